/*
 * Masks an int down to bit pairs 3–4 (0x18) or 5–6 (0x60) without shifting.
 */
package pelmelix.core;

public abstract class BitMaskUtils {

    public static final int extractBits3And4(int paramInt) {
        // For example, 0x1F gives 0x18 and 0x0F gives 0x08; the result stays in place rather than
        // being shifted down.
        return paramInt & 0x18;
    }

    public static final int extractBits5And6(int paramInt) {
        // For example, 0xFF gives 0x60 and 0x20 gives 0x20.
        return paramInt & 0x60;
    }
}
