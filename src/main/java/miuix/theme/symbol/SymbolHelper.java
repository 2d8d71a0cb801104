/*
 * Supplies a set of ready-made strings, each holding one code point, and turns the system font
 * weight adjustment into a numeric font weight. The string constants are built once, when the
 * class is first initialised, and are read through the class name because every member is static.
 * Weight lookup runs in two steps: getFontWeightAdjustment reads a raw adjustment from a
 * Configuration, and mapAdjustmentToWeight clamps it and maps it piecewise-linearly onto a weight;
 * getFontWeight chains the two. No mutable state is kept, so the methods can be called in any
 * order and their results depend only on their arguments and the running API level.
 */
package miuix.theme.symbol;

import android.content.res.Configuration;
import android.os.Build;

/**
 * Abstract, but it declares no abstract methods and no instance members, so all use goes through
 * its static fields and methods without creating an object.
 */
public abstract class SymbolHelper {
    /**
     * Each code point here is above 65535, so Character.toChars returns a two-char surrogate pair;
     * every constant therefore has length() 2 while standing for one code point. The number in
     * each field name is the exact code point the field holds, and each initializer is independent
     * of the others.
     */
    public static final String glyph983040 = String.valueOf(Character.toChars(983040));
    public static final String glyph983041 = String.valueOf(Character.toChars(983041));
    public static final String glyph983042 = String.valueOf(Character.toChars(983042));
    public static final String glyph983043 = String.valueOf(Character.toChars(983043));
    public static final String glyph983044 = String.valueOf(Character.toChars(983044));
    public static final String glyph983045 = String.valueOf(Character.toChars(983045));
    public static final String glyph983046 = String.valueOf(Character.toChars(983046));
    public static final String glyph983047 = String.valueOf(Character.toChars(983047));
    public static final String glyph983048 = String.valueOf(Character.toChars(983048));
    public static final String glyph983049 = String.valueOf(Character.toChars(983049));
    public static final String glyph983050 = String.valueOf(Character.toChars(983050));
    public static final String glyph983051 = String.valueOf(Character.toChars(983051));
    public static final String glyph983052 = String.valueOf(Character.toChars(983052));
    public static final String glyph983053 = String.valueOf(Character.toChars(983053));
    public static final String glyph983054 = String.valueOf(Character.toChars(983054));
    public static final String glyph983055 = String.valueOf(Character.toChars(983055));
    public static final String glyph983056 = String.valueOf(Character.toChars(983056));
    public static final String glyph983057 = String.valueOf(Character.toChars(983057));
    public static final String glyph983058 = String.valueOf(Character.toChars(983058));
    public static final String glyph983059 = String.valueOf(Character.toChars(983059));
    public static final String glyph983060 = String.valueOf(Character.toChars(983060));
    public static final String glyph983061 = String.valueOf(Character.toChars(983061));
    public static final String glyph983062 = String.valueOf(Character.toChars(983062));
    public static final String glyph983063 = String.valueOf(Character.toChars(983063));
    public static final String glyph983064 = String.valueOf(Character.toChars(983064));
    public static final String glyph983065 = String.valueOf(Character.toChars(983065));
    public static final String glyph983066 = String.valueOf(Character.toChars(983066));
    public static final String glyph983067 = String.valueOf(Character.toChars(983067));
    public static final String glyph983068 = String.valueOf(Character.toChars(983068));
    public static final String glyph983069 = String.valueOf(Character.toChars(983069));
    public static final String glyph983070 = String.valueOf(Character.toChars(983070));
    /**
     * Declaration order is not numeric, as this constant sits between 983070 and 983071. Because
     * no initializer reads another field, the order only affects the sequence in which the static
     * initializer runs, never any value.
     */
    public static final String glyph983099 = String.valueOf(Character.toChars(983099));
    public static final String glyph983071 = String.valueOf(Character.toChars(983071));
    public static final String glyph983072 = String.valueOf(Character.toChars(983072));
    public static final String glyph983073 = String.valueOf(Character.toChars(983073));
    public static final String glyph983074 = String.valueOf(Character.toChars(983074));
    public static final String glyph983075 = String.valueOf(Character.toChars(983075));
    public static final String glyph983076 = String.valueOf(Character.toChars(983076));
    public static final String glyph983077 = String.valueOf(Character.toChars(983077));
    public static final String glyph983078 = String.valueOf(Character.toChars(983078));
    public static final String glyph983079 = String.valueOf(Character.toChars(983079));
    public static final String glyph983080 = String.valueOf(Character.toChars(983080));
    public static final String glyph983081 = String.valueOf(Character.toChars(983081));
    public static final String glyph983082 = String.valueOf(Character.toChars(983082));
    public static final String glyph983083 = String.valueOf(Character.toChars(983083));
    public static final String glyph983084 = String.valueOf(Character.toChars(983084));
    public static final String glyph983085 = String.valueOf(Character.toChars(983085));
    public static final String glyph983086 = String.valueOf(Character.toChars(983086));
    /**
     * A later run, 983144 up to 983186, is declared here before the 983087 run below; lookups by
     * field name are unaffected by where a constant is placed.
     */
    public static final String glyph983144 = String.valueOf(Character.toChars(983144));
    public static final String glyph983145 = String.valueOf(Character.toChars(983145));
    public static final String glyph983146 = String.valueOf(Character.toChars(983146));
    public static final String glyph983147 = String.valueOf(Character.toChars(983147));
    public static final String glyph983148 = String.valueOf(Character.toChars(983148));
    public static final String glyph983149 = String.valueOf(Character.toChars(983149));
    public static final String glyph983150 = String.valueOf(Character.toChars(983150));
    public static final String glyph983151 = String.valueOf(Character.toChars(983151));
    public static final String glyph983152 = String.valueOf(Character.toChars(983152));
    public static final String glyph983153 = String.valueOf(Character.toChars(983153));
    public static final String glyph983154 = String.valueOf(Character.toChars(983154));
    public static final String glyph983155 = String.valueOf(Character.toChars(983155));
    public static final String glyph983156 = String.valueOf(Character.toChars(983156));
    public static final String glyph983157 = String.valueOf(Character.toChars(983157));
    public static final String glyph983158 = String.valueOf(Character.toChars(983158));
    public static final String glyph983159 = String.valueOf(Character.toChars(983159));
    public static final String glyph983160 = String.valueOf(Character.toChars(983160));
    public static final String glyph983161 = String.valueOf(Character.toChars(983161));
    public static final String glyph983162 = String.valueOf(Character.toChars(983162));
    public static final String glyph983163 = String.valueOf(Character.toChars(983163));
    public static final String glyph983164 = String.valueOf(Character.toChars(983164));
    public static final String glyph983165 = String.valueOf(Character.toChars(983165));
    public static final String glyph983166 = String.valueOf(Character.toChars(983166));
    public static final String glyph983167 = String.valueOf(Character.toChars(983167));
    public static final String glyph983168 = String.valueOf(Character.toChars(983168));
    public static final String glyph983169 = String.valueOf(Character.toChars(983169));
    public static final String glyph983170 = String.valueOf(Character.toChars(983170));
    public static final String glyph983171 = String.valueOf(Character.toChars(983171));
    public static final String glyph983172 = String.valueOf(Character.toChars(983172));
    public static final String glyph983173 = String.valueOf(Character.toChars(983173));
    public static final String glyph983174 = String.valueOf(Character.toChars(983174));
    public static final String glyph983175 = String.valueOf(Character.toChars(983175));
    public static final String glyph983176 = String.valueOf(Character.toChars(983176));
    public static final String glyph983177 = String.valueOf(Character.toChars(983177));
    public static final String glyph983178 = String.valueOf(Character.toChars(983178));
    public static final String glyph983179 = String.valueOf(Character.toChars(983179));
    public static final String glyph983180 = String.valueOf(Character.toChars(983180));
    public static final String glyph983181 = String.valueOf(Character.toChars(983181));
    public static final String glyph983182 = String.valueOf(Character.toChars(983182));
    public static final String glyph983183 = String.valueOf(Character.toChars(983183));
    public static final String glyph983184 = String.valueOf(Character.toChars(983184));
    public static final String glyph983185 = String.valueOf(Character.toChars(983185));
    public static final String glyph983186 = String.valueOf(Character.toChars(983186));
    /**
     * 983187 and 983188 are declared further down, so this run jumps from 983186 straight to
     * 983189.
     */
    public static final String glyph983189 = String.valueOf(Character.toChars(983189));
    public static final String glyph983190 = String.valueOf(Character.toChars(983190));
    /**
     * Numbering drops back here to 983087, continuing the earlier run that stopped at 983086.
     */
    public static final String glyph983087 = String.valueOf(Character.toChars(983087));
    public static final String glyph983088 = String.valueOf(Character.toChars(983088));
    public static final String glyph983089 = String.valueOf(Character.toChars(983089));
    public static final String glyph983090 = String.valueOf(Character.toChars(983090));
    public static final String glyph983091 = String.valueOf(Character.toChars(983091));
    public static final String glyph983092 = String.valueOf(Character.toChars(983092));
    public static final String glyph983093 = String.valueOf(Character.toChars(983093));
    public static final String glyph983094 = String.valueOf(Character.toChars(983094));
    public static final String glyph983095 = String.valueOf(Character.toChars(983095));
    public static final String glyph983096 = String.valueOf(Character.toChars(983096));
    public static final String glyph983097 = String.valueOf(Character.toChars(983097));
    public static final String glyph983098 = String.valueOf(Character.toChars(983098));
    public static final String glyph983100 = String.valueOf(Character.toChars(983100));
    public static final String glyph983101 = String.valueOf(Character.toChars(983101));
    public static final String glyph983102 = String.valueOf(Character.toChars(983102));
    public static final String glyph983103 = String.valueOf(Character.toChars(983103));
    public static final String glyph983104 = String.valueOf(Character.toChars(983104));
    public static final String glyph983105 = String.valueOf(Character.toChars(983105));
    public static final String glyph983106 = String.valueOf(Character.toChars(983106));
    public static final String glyph983107 = String.valueOf(Character.toChars(983107));
    public static final String glyph983108 = String.valueOf(Character.toChars(983108));
    public static final String glyph983109 = String.valueOf(Character.toChars(983109));
    public static final String glyph983110 = String.valueOf(Character.toChars(983110));
    public static final String glyph983111 = String.valueOf(Character.toChars(983111));
    public static final String glyph983112 = String.valueOf(Character.toChars(983112));
    /**
     * These two fill the gap between 983186 and 983189 left in the run above.
     */
    public static final String glyph983187 = String.valueOf(Character.toChars(983187));
    public static final String glyph983188 = String.valueOf(Character.toChars(983188));
    public static final String glyph983113 = String.valueOf(Character.toChars(983113));
    public static final String glyph983114 = String.valueOf(Character.toChars(983114));
    public static final String glyph983115 = String.valueOf(Character.toChars(983115));
    public static final String glyph983116 = String.valueOf(Character.toChars(983116));
    public static final String glyph983117 = String.valueOf(Character.toChars(983117));
    public static final String glyph983118 = String.valueOf(Character.toChars(983118));
    public static final String glyph983119 = String.valueOf(Character.toChars(983119));
    public static final String glyph983120 = String.valueOf(Character.toChars(983120));
    public static final String glyph983121 = String.valueOf(Character.toChars(983121));
    public static final String glyph983122 = String.valueOf(Character.toChars(983122));
    public static final String glyph983123 = String.valueOf(Character.toChars(983123));
    public static final String glyph983124 = String.valueOf(Character.toChars(983124));
    public static final String glyph983125 = String.valueOf(Character.toChars(983125));
    public static final String glyph983126 = String.valueOf(Character.toChars(983126));
    public static final String glyph983127 = String.valueOf(Character.toChars(983127));
    public static final String glyph983128 = String.valueOf(Character.toChars(983128));
    public static final String glyph983129 = String.valueOf(Character.toChars(983129));
    public static final String glyph983130 = String.valueOf(Character.toChars(983130));
    public static final String glyph983131 = String.valueOf(Character.toChars(983131));
    public static final String glyph983132 = String.valueOf(Character.toChars(983132));
    public static final String glyph983133 = String.valueOf(Character.toChars(983133));
    public static final String glyph983134 = String.valueOf(Character.toChars(983134));
    public static final String glyph983135 = String.valueOf(Character.toChars(983135));
    public static final String glyph983136 = String.valueOf(Character.toChars(983136));
    public static final String glyph983137 = String.valueOf(Character.toChars(983137));
    public static final String glyph983138 = String.valueOf(Character.toChars(983138));
    public static final String glyph983139 = String.valueOf(Character.toChars(983139));
    public static final String glyph983140 = String.valueOf(Character.toChars(983140));
    public static final String glyph983141 = String.valueOf(Character.toChars(983141));
    public static final String glyph983142 = String.valueOf(Character.toChars(983142));
    public static final String glyph983143 = String.valueOf(Character.toChars(983143));
    /**
     * The final run begins here; between 983194 and 983196 the class declares no constant for
     * 983195.
     */
    public static final String glyph983191 = String.valueOf(Character.toChars(983191));
    public static final String glyph983192 = String.valueOf(Character.toChars(983192));
    public static final String glyph983193 = String.valueOf(Character.toChars(983193));
    public static final String glyph983194 = String.valueOf(Character.toChars(983194));
    public static final String glyph983196 = String.valueOf(Character.toChars(983196));
    public static final String glyph983197 = String.valueOf(Character.toChars(983197));
    public static final String glyph983198 = String.valueOf(Character.toChars(983198));
    public static final String glyph983199 = String.valueOf(Character.toChars(983199));
    public static final String glyph983200 = String.valueOf(Character.toChars(983200));
    public static final String glyph983201 = String.valueOf(Character.toChars(983201));
    public static final String glyph983202 = String.valueOf(Character.toChars(983202));
    public static final String glyph983203 = String.valueOf(Character.toChars(983203));
    public static final String glyph983204 = String.valueOf(Character.toChars(983204));
    public static final String glyph983205 = String.valueOf(Character.toChars(983205));
    public static final String glyph983206 = String.valueOf(Character.toChars(983206));
    public static final String glyph983207 = String.valueOf(Character.toChars(983207));
    public static final String glyph983208 = String.valueOf(Character.toChars(983208));
    public static final String glyph983209 = String.valueOf(Character.toChars(983209));
    public static final String glyph983210 = String.valueOf(Character.toChars(983210));
    public static final String glyph983211 = String.valueOf(Character.toChars(983211));
    public static final String glyph983212 = String.valueOf(Character.toChars(983212));
    public static final String glyph983213 = String.valueOf(Character.toChars(983213));
    public static final String glyph983214 = String.valueOf(Character.toChars(983214));
    /**
     * 983215 is the highest code point defined in the class; the lowest is 983040.
     */
    public static final String glyph983215 = String.valueOf(Character.toChars(983215));

    /**
     * Returns the raw adjustment, not a weight, and does no clamping, so a parsed negative or very
     * large number is passed on unchanged. A null config throws NullPointerException on either
     * path, from the field read or from toString().
     */
    public static int getFontWeightAdjustment(Configuration config) {
        int adjustment;

        // The SDK check comes first so that, on releases before API 31, the && short-circuits and
        // the fontWeightAdjustment field, which those releases lack, is never read. A value of 0
        // or below also drops to the string fallback, so this branch only ever returns a positive
        // adjustment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && config.fontWeightAdjustment > 0) {
            adjustment = config.fontWeightAdjustment;
        } else {
            // Fall back to reading the value from the configuration's string form, defaulting to 50.
            adjustment = 50;
            // The text form of the configuration is searched for a key; before API 31 this is the
            // only source this method reads, and at API 31 or later it is used only when the field
            // is not positive.
            String configText = config.toString();
            int keyIndex = configText.indexOf("key_var_font_scale=");
            // When the key is absent, indexOf returns -1 and the default is returned without any
            // parsing.
            if (keyIndex != -1) {
                try {
                    // 19 is the length of "key_var_font_scale=", so start points at the first
                    // character after the equals sign. Since the key was found, start is at most
                    // the string length and the later substring cannot go out of range.
                    int start = keyIndex + 19;
                    // The value is taken to run up to the first closing brace after the key, so
                    // "key_var_font_scale=70}" yields "70"; if no brace follows, end is -1 and the
                    // default is kept.
                    int end = configText.indexOf("}", start);
                    if (end != -1) {
                        // parseInt accepts an optional leading sign, so "-5" parses to -5; any
                        // other text, such as a space or another field before the brace, or an
                        // empty value, throws NumberFormatException, which the empty catch
                        // swallows, leaving the default in place.
                        adjustment = Integer.parseInt(configText.substring(start, end));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Every path reaches this single return, whether the value came from the field, from
        // parsing, or from the default.
        return adjustment;
    }

    /**
     * Example: before API 31 with no key in the configuration text, the adjustment is 50 and the
     * result is 330; a parsed 75 gives 415.
     */
    public static int getFontWeight(Configuration config) {
        int adjustment = getFontWeightAdjustment(config);
        return mapAdjustmentToWeight(adjustment);
    }

    // Maps an adjustment of 0..100 linearly onto weights 250..330..500, with 50 at 330.
    public static int mapAdjustmentToWeight(int adjustment) {
        int weight;
        // Out-of-range inputs are clamped to the end weights rather than extrapolated: -5 gives
        // 250 and 150 gives 500, so callers never see a weight outside 250..500.
        if (adjustment < 0) {
            weight = 250;
        } else if (adjustment > 100) {
            weight = 500;
        } else if (adjustment == 50) {
            weight = 330;
        } else {
            // The arithmetic is done in float, so the fractional part of the slope survives until
            // the final cast.
            float fraction;
            float base;
            // Below 50 the slope is 80 / 50 = 1.6 per step from 250; for example 25 gives 25 * 1.6
            // = 40, so 290, and 0 gives exactly 250.
            if (adjustment < 50) {
                fraction = adjustment * 1.0f * 80.0f / 50.0f;
                base = 250.0f;
            } else {
                fraction = (adjustment - 50) * 1.0f * 170.0f / 50.0f;
                base = 330.0f;
            }
            // The cast truncates toward zero, so 33 gives 250 + 52.8 = 302.8 and returns 302, and
            // 51 gives 330 + 3.4 = 333.4 and returns 333. Both sums are positive, so truncation
            // always rounds down here.
            weight = (int) (base + fraction);
        }

        // The result for every input lies between 250 and 500 inclusive and rises or stays equal
        // as the adjustment rises.
        return weight;
    }
}
