package res.sliding;

/** Stand-in for the sliding-switch library's style ids: no default style resource here. */
public final class Styles {
    public static final int Widget_SlidingButton_DayNight = 0;

    private Styles() {
    }
}
