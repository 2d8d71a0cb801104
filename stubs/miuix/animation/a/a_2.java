package miuix.animation.a;

/**
 * Stand-in for the maker's animation config (called here as a_2); the stand-in animations use
 * fixed durations, so it carries nothing.
 */
public final class a_2 {
}
