package res.sliding;

/** Stand-in for the sliding-switch library's attribute ids: no theme default style here. */
public final class Attrs {
    public static final int slidingButtonStyle = 0;

    private Attrs() {
    }
}
