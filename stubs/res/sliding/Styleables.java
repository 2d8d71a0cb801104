package res.sliding;

/** Stand-in for the sliding-switch library's styleable: the switch reads no layout attributes here. */
public final class Styleables {
    public static final int[] SlidingButton = new int[0];

    private Styleables() {
    }
}
