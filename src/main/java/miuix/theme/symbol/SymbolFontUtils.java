/*
 * Builds a large set of public String constants, each holding exactly one supplementary Unicode
 * code point given by the decimal number in its field name, and derives a numeric font weight from
 * an Android Configuration. The constants are computed once, when the class is initialized, and
 * being final they never change afterwards; none of the methods reads them. getFontWeight chains
 * the other two methods. getFontWeightAdjustment pulls an adjustment value from the configuration,
 * either from its fontWeightAdjustment field on newer platforms or by scanning its toString
 * output. scaleFontWeight then clamps that value and maps it onto a weight from 250 to 500. The
 * methods keep no state between calls, so they can be called in any order.
 */
package miuix.theme.symbol;

import android.content.res.Configuration;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract while holding only static members, so it cannot be created with new and
 * callers reach every member through the class name. Initializing the class runs all the field
 * initializers below, in the order they are written. The first access to any member, even a call
 * to getFontWeight, therefore pays for building every glyph string.
 */
public abstract class SymbolFontUtils {
    /**
     * Every code point here is above 65535, so Character.toChars returns a two-element array
     * holding a high and a low surrogate. The resulting String has length() 2 while codePointCount
     * reports 1. Code that measures, slices or iterates these strings by char must keep the pair
     * together, because splitting it leaves an unpaired surrogate. Example: glyph983040 holds code
     * point 983040 as two chars. This first run goes from 983040 to 983070 with no gaps.
     */
    public static final String glyph983040 = String.valueOf(Character.toChars(983040));
    /**
     * String.valueOf(...) is a method call, so none of these fields is a compile-time constant.
     * They are not inlined into other classes, and they cannot serve as case labels in a switch
     * over strings. Their values exist only once class initialization has run.
     */
    public static final String glyph983041 = String.valueOf(Character.toChars(983041));
    /**
     * Character.toChars throws IllegalArgumentException for any value outside 0 to 1114111; every
     * literal in this class lies inside that range. A literal outside it would make class
     * initialization fail with ExceptionInInitializerError. After that, every member of the class,
     * including the font-weight methods, would fail with NoClassDefFoundError.
     */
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
     * Declared out of numeric order, between 983070 and 983071. Each initializer depends only on
     * its own literal, so the textual order of these fields has no effect on any value. To check
     * whether a code point already has a constant, search for its number rather than relying on
     * where it would sit in sequence.
     */
    public static final String glyph983099 = String.valueOf(Character.toChars(983099));
    /**
     * The run resumes at 983071 and continues without gaps to 983086. Together with 983087 to
     * 983098 further down and 983099 above, every value from 983040 through 983112 has a field
     * somewhere in the class.
     */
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
     * Jumps ahead to 983144, and this run covers 983144 to 983186 consecutively. The values 983087
     * to 983143 that sit between are declared later in the class, not left out.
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
     * The step from 983186 to 983189 is not a real hole, because 983187 and 983188 are declared
     * further down, between 983112 and 983113.
     */
    public static final String glyph983189 = String.valueOf(Character.toChars(983189));
    public static final String glyph983190 = String.valueOf(Character.toChars(983190));
    /**
     * Back to 983087 through 983098. The next value, 983099, is the field declared out of place
     * near the top, which is why this run stops one short of the next one.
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
    /**
     * Runs from 983100 to 983112 with no gaps, continuing directly from 983099.
     */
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
     * These are the two values skipped where the run ending at 983186 jumps to 983189. With them,
     * every code point from 983144 through 983190 is covered.
     */
    public static final String glyph983187 = String.valueOf(Character.toChars(983187));
    public static final String glyph983188 = String.valueOf(Character.toChars(983188));
    /**
     * 983113 through 983143 in order. This closes the stretch between 983112 and 983144, so 983040
     * through 983194 are all present at this point in the class.
     */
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
     * Resumes after 983190 with 983191 to 983194.
     */
    public static final String glyph983191 = String.valueOf(Character.toChars(983191));
    public static final String glyph983192 = String.valueOf(Character.toChars(983192));
    public static final String glyph983193 = String.valueOf(Character.toChars(983193));
    public static final String glyph983194 = String.valueOf(Character.toChars(983194));
    /**
     * Starts at 983196. No field in the class holds 983195, so from 983040 up to 983236 that value
     * is the only one without a constant. Code needing it would have to build the string with
     * Character.toChars itself.
     */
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
    public static final String glyph983215 = String.valueOf(Character.toChars(983215));
    /**
     * 983976 stands alone here. Its neighbours 983977 to 983997 are declared much later, so across
     * the class 983976 through 983997 form one complete run.
     */
    public static final String glyph983976 = String.valueOf(Character.toChars(983976));
    /**
     * 983238 to 983319 consecutively, 82 values. 983237 has no field anywhere in the class, so the
     * constants step from 983236, declared further down, straight to 983238.
     */
    public static final String glyph983238 = String.valueOf(Character.toChars(983238));
    public static final String glyph983239 = String.valueOf(Character.toChars(983239));
    public static final String glyph983240 = String.valueOf(Character.toChars(983240));
    public static final String glyph983241 = String.valueOf(Character.toChars(983241));
    public static final String glyph983242 = String.valueOf(Character.toChars(983242));
    public static final String glyph983243 = String.valueOf(Character.toChars(983243));
    public static final String glyph983244 = String.valueOf(Character.toChars(983244));
    public static final String glyph983245 = String.valueOf(Character.toChars(983245));
    public static final String glyph983246 = String.valueOf(Character.toChars(983246));
    public static final String glyph983247 = String.valueOf(Character.toChars(983247));
    public static final String glyph983248 = String.valueOf(Character.toChars(983248));
    public static final String glyph983249 = String.valueOf(Character.toChars(983249));
    public static final String glyph983250 = String.valueOf(Character.toChars(983250));
    public static final String glyph983251 = String.valueOf(Character.toChars(983251));
    public static final String glyph983252 = String.valueOf(Character.toChars(983252));
    public static final String glyph983253 = String.valueOf(Character.toChars(983253));
    public static final String glyph983254 = String.valueOf(Character.toChars(983254));
    public static final String glyph983255 = String.valueOf(Character.toChars(983255));
    public static final String glyph983256 = String.valueOf(Character.toChars(983256));
    public static final String glyph983257 = String.valueOf(Character.toChars(983257));
    public static final String glyph983258 = String.valueOf(Character.toChars(983258));
    public static final String glyph983259 = String.valueOf(Character.toChars(983259));
    public static final String glyph983260 = String.valueOf(Character.toChars(983260));
    public static final String glyph983261 = String.valueOf(Character.toChars(983261));
    public static final String glyph983262 = String.valueOf(Character.toChars(983262));
    public static final String glyph983263 = String.valueOf(Character.toChars(983263));
    public static final String glyph983264 = String.valueOf(Character.toChars(983264));
    public static final String glyph983265 = String.valueOf(Character.toChars(983265));
    public static final String glyph983266 = String.valueOf(Character.toChars(983266));
    public static final String glyph983267 = String.valueOf(Character.toChars(983267));
    public static final String glyph983268 = String.valueOf(Character.toChars(983268));
    public static final String glyph983269 = String.valueOf(Character.toChars(983269));
    public static final String glyph983270 = String.valueOf(Character.toChars(983270));
    public static final String glyph983271 = String.valueOf(Character.toChars(983271));
    public static final String glyph983272 = String.valueOf(Character.toChars(983272));
    public static final String glyph983273 = String.valueOf(Character.toChars(983273));
    public static final String glyph983274 = String.valueOf(Character.toChars(983274));
    public static final String glyph983275 = String.valueOf(Character.toChars(983275));
    public static final String glyph983276 = String.valueOf(Character.toChars(983276));
    public static final String glyph983277 = String.valueOf(Character.toChars(983277));
    public static final String glyph983278 = String.valueOf(Character.toChars(983278));
    public static final String glyph983279 = String.valueOf(Character.toChars(983279));
    public static final String glyph983280 = String.valueOf(Character.toChars(983280));
    public static final String glyph983281 = String.valueOf(Character.toChars(983281));
    public static final String glyph983282 = String.valueOf(Character.toChars(983282));
    public static final String glyph983283 = String.valueOf(Character.toChars(983283));
    public static final String glyph983284 = String.valueOf(Character.toChars(983284));
    public static final String glyph983285 = String.valueOf(Character.toChars(983285));
    public static final String glyph983286 = String.valueOf(Character.toChars(983286));
    public static final String glyph983287 = String.valueOf(Character.toChars(983287));
    public static final String glyph983288 = String.valueOf(Character.toChars(983288));
    public static final String glyph983289 = String.valueOf(Character.toChars(983289));
    public static final String glyph983290 = String.valueOf(Character.toChars(983290));
    public static final String glyph983291 = String.valueOf(Character.toChars(983291));
    public static final String glyph983292 = String.valueOf(Character.toChars(983292));
    public static final String glyph983293 = String.valueOf(Character.toChars(983293));
    public static final String glyph983294 = String.valueOf(Character.toChars(983294));
    public static final String glyph983295 = String.valueOf(Character.toChars(983295));
    public static final String glyph983296 = String.valueOf(Character.toChars(983296));
    public static final String glyph983297 = String.valueOf(Character.toChars(983297));
    public static final String glyph983298 = String.valueOf(Character.toChars(983298));
    public static final String glyph983299 = String.valueOf(Character.toChars(983299));
    public static final String glyph983300 = String.valueOf(Character.toChars(983300));
    public static final String glyph983301 = String.valueOf(Character.toChars(983301));
    public static final String glyph983302 = String.valueOf(Character.toChars(983302));
    public static final String glyph983303 = String.valueOf(Character.toChars(983303));
    public static final String glyph983304 = String.valueOf(Character.toChars(983304));
    public static final String glyph983305 = String.valueOf(Character.toChars(983305));
    public static final String glyph983306 = String.valueOf(Character.toChars(983306));
    public static final String glyph983307 = String.valueOf(Character.toChars(983307));
    public static final String glyph983308 = String.valueOf(Character.toChars(983308));
    public static final String glyph983309 = String.valueOf(Character.toChars(983309));
    public static final String glyph983310 = String.valueOf(Character.toChars(983310));
    public static final String glyph983311 = String.valueOf(Character.toChars(983311));
    public static final String glyph983312 = String.valueOf(Character.toChars(983312));
    public static final String glyph983313 = String.valueOf(Character.toChars(983313));
    public static final String glyph983314 = String.valueOf(Character.toChars(983314));
    public static final String glyph983315 = String.valueOf(Character.toChars(983315));
    public static final String glyph983316 = String.valueOf(Character.toChars(983316));
    public static final String glyph983317 = String.valueOf(Character.toChars(983317));
    public static final String glyph983318 = String.valueOf(Character.toChars(983318));
    public static final String glyph983319 = String.valueOf(Character.toChars(983319));
    /**
     * No constant exists for 983320, and this run picks up at 983321 and ends at 983352. Nothing
     * from 983353 to 983360 is declared anywhere in the class.
     */
    public static final String glyph983321 = String.valueOf(Character.toChars(983321));
    public static final String glyph983322 = String.valueOf(Character.toChars(983322));
    public static final String glyph983323 = String.valueOf(Character.toChars(983323));
    public static final String glyph983324 = String.valueOf(Character.toChars(983324));
    public static final String glyph983325 = String.valueOf(Character.toChars(983325));
    public static final String glyph983326 = String.valueOf(Character.toChars(983326));
    public static final String glyph983327 = String.valueOf(Character.toChars(983327));
    public static final String glyph983328 = String.valueOf(Character.toChars(983328));
    public static final String glyph983329 = String.valueOf(Character.toChars(983329));
    public static final String glyph983330 = String.valueOf(Character.toChars(983330));
    public static final String glyph983331 = String.valueOf(Character.toChars(983331));
    public static final String glyph983332 = String.valueOf(Character.toChars(983332));
    public static final String glyph983333 = String.valueOf(Character.toChars(983333));
    public static final String glyph983334 = String.valueOf(Character.toChars(983334));
    public static final String glyph983335 = String.valueOf(Character.toChars(983335));
    public static final String glyph983336 = String.valueOf(Character.toChars(983336));
    public static final String glyph983337 = String.valueOf(Character.toChars(983337));
    public static final String glyph983338 = String.valueOf(Character.toChars(983338));
    public static final String glyph983339 = String.valueOf(Character.toChars(983339));
    public static final String glyph983340 = String.valueOf(Character.toChars(983340));
    public static final String glyph983341 = String.valueOf(Character.toChars(983341));
    public static final String glyph983342 = String.valueOf(Character.toChars(983342));
    public static final String glyph983343 = String.valueOf(Character.toChars(983343));
    public static final String glyph983344 = String.valueOf(Character.toChars(983344));
    public static final String glyph983345 = String.valueOf(Character.toChars(983345));
    public static final String glyph983346 = String.valueOf(Character.toChars(983346));
    public static final String glyph983347 = String.valueOf(Character.toChars(983347));
    public static final String glyph983348 = String.valueOf(Character.toChars(983348));
    public static final String glyph983349 = String.valueOf(Character.toChars(983349));
    public static final String glyph983350 = String.valueOf(Character.toChars(983350));
    public static final String glyph983351 = String.valueOf(Character.toChars(983351));
    public static final String glyph983352 = String.valueOf(Character.toChars(983352));
    /**
     * Short runs with holes: 983361 and 983362 here, 983366 and 983367 next. The missing 983363 to
     * 983365 and 983368 to 983369 are declared near the end of the class, so 983361 through 983369
     * are all present. 983370 has no field; 983371 sits near the end.
     */
    public static final String glyph983361 = String.valueOf(Character.toChars(983361));
    public static final String glyph983362 = String.valueOf(Character.toChars(983362));
    public static final String glyph983366 = String.valueOf(Character.toChars(983366));
    public static final String glyph983367 = String.valueOf(Character.toChars(983367));
    /**
     * 983372 and 983373 follow 983371 from the end of the class. 983374 and 983375 have no field,
     * so the next constant is 983376.
     */
    public static final String glyph983372 = String.valueOf(Character.toChars(983372));
    public static final String glyph983373 = String.valueOf(Character.toChars(983373));
    /**
     * 983376 to 983386 in order. The values up to 983454 continue below, partly split between here
     * and the end of the class.
     */
    public static final String glyph983376 = String.valueOf(Character.toChars(983376));
    public static final String glyph983377 = String.valueOf(Character.toChars(983377));
    public static final String glyph983378 = String.valueOf(Character.toChars(983378));
    public static final String glyph983379 = String.valueOf(Character.toChars(983379));
    public static final String glyph983380 = String.valueOf(Character.toChars(983380));
    public static final String glyph983381 = String.valueOf(Character.toChars(983381));
    public static final String glyph983382 = String.valueOf(Character.toChars(983382));
    public static final String glyph983383 = String.valueOf(Character.toChars(983383));
    public static final String glyph983384 = String.valueOf(Character.toChars(983384));
    public static final String glyph983385 = String.valueOf(Character.toChars(983385));
    public static final String glyph983386 = String.valueOf(Character.toChars(983386));
    /**
     * 983388, 983390 and 983391 stand apart because 983387, 983389 and 983392 are declared at the
     * end of the class. Counting those, every value from 983376 through 983454 is present.
     */
    public static final String glyph983388 = String.valueOf(Character.toChars(983388));
    public static final String glyph983390 = String.valueOf(Character.toChars(983390));
    public static final String glyph983391 = String.valueOf(Character.toChars(983391));
    /**
     * 62 consecutive values, 983393 to 983454. The next constant after this run is 983476, so
     * 983455 to 983475 have no fields.
     */
    public static final String glyph983393 = String.valueOf(Character.toChars(983393));
    public static final String glyph983394 = String.valueOf(Character.toChars(983394));
    public static final String glyph983395 = String.valueOf(Character.toChars(983395));
    public static final String glyph983396 = String.valueOf(Character.toChars(983396));
    public static final String glyph983397 = String.valueOf(Character.toChars(983397));
    public static final String glyph983398 = String.valueOf(Character.toChars(983398));
    public static final String glyph983399 = String.valueOf(Character.toChars(983399));
    public static final String glyph983400 = String.valueOf(Character.toChars(983400));
    public static final String glyph983401 = String.valueOf(Character.toChars(983401));
    public static final String glyph983402 = String.valueOf(Character.toChars(983402));
    public static final String glyph983403 = String.valueOf(Character.toChars(983403));
    public static final String glyph983404 = String.valueOf(Character.toChars(983404));
    public static final String glyph983405 = String.valueOf(Character.toChars(983405));
    public static final String glyph983406 = String.valueOf(Character.toChars(983406));
    public static final String glyph983407 = String.valueOf(Character.toChars(983407));
    public static final String glyph983408 = String.valueOf(Character.toChars(983408));
    public static final String glyph983409 = String.valueOf(Character.toChars(983409));
    public static final String glyph983410 = String.valueOf(Character.toChars(983410));
    public static final String glyph983411 = String.valueOf(Character.toChars(983411));
    public static final String glyph983412 = String.valueOf(Character.toChars(983412));
    public static final String glyph983413 = String.valueOf(Character.toChars(983413));
    public static final String glyph983414 = String.valueOf(Character.toChars(983414));
    public static final String glyph983415 = String.valueOf(Character.toChars(983415));
    public static final String glyph983416 = String.valueOf(Character.toChars(983416));
    public static final String glyph983417 = String.valueOf(Character.toChars(983417));
    public static final String glyph983418 = String.valueOf(Character.toChars(983418));
    public static final String glyph983419 = String.valueOf(Character.toChars(983419));
    public static final String glyph983420 = String.valueOf(Character.toChars(983420));
    public static final String glyph983421 = String.valueOf(Character.toChars(983421));
    public static final String glyph983422 = String.valueOf(Character.toChars(983422));
    public static final String glyph983423 = String.valueOf(Character.toChars(983423));
    public static final String glyph983424 = String.valueOf(Character.toChars(983424));
    public static final String glyph983425 = String.valueOf(Character.toChars(983425));
    public static final String glyph983426 = String.valueOf(Character.toChars(983426));
    public static final String glyph983427 = String.valueOf(Character.toChars(983427));
    public static final String glyph983428 = String.valueOf(Character.toChars(983428));
    public static final String glyph983429 = String.valueOf(Character.toChars(983429));
    public static final String glyph983430 = String.valueOf(Character.toChars(983430));
    public static final String glyph983431 = String.valueOf(Character.toChars(983431));
    public static final String glyph983432 = String.valueOf(Character.toChars(983432));
    public static final String glyph983433 = String.valueOf(Character.toChars(983433));
    public static final String glyph983434 = String.valueOf(Character.toChars(983434));
    public static final String glyph983435 = String.valueOf(Character.toChars(983435));
    public static final String glyph983436 = String.valueOf(Character.toChars(983436));
    public static final String glyph983437 = String.valueOf(Character.toChars(983437));
    public static final String glyph983438 = String.valueOf(Character.toChars(983438));
    public static final String glyph983439 = String.valueOf(Character.toChars(983439));
    public static final String glyph983440 = String.valueOf(Character.toChars(983440));
    public static final String glyph983441 = String.valueOf(Character.toChars(983441));
    public static final String glyph983442 = String.valueOf(Character.toChars(983442));
    public static final String glyph983443 = String.valueOf(Character.toChars(983443));
    public static final String glyph983444 = String.valueOf(Character.toChars(983444));
    public static final String glyph983445 = String.valueOf(Character.toChars(983445));
    public static final String glyph983446 = String.valueOf(Character.toChars(983446));
    public static final String glyph983447 = String.valueOf(Character.toChars(983447));
    public static final String glyph983448 = String.valueOf(Character.toChars(983448));
    public static final String glyph983449 = String.valueOf(Character.toChars(983449));
    public static final String glyph983450 = String.valueOf(Character.toChars(983450));
    public static final String glyph983451 = String.valueOf(Character.toChars(983451));
    public static final String glyph983452 = String.valueOf(Character.toChars(983452));
    public static final String glyph983453 = String.valueOf(Character.toChars(983453));
    public static final String glyph983454 = String.valueOf(Character.toChars(983454));
    /**
     * 983476 to 983480, then the isolated values 983483, 983485 and 983499. 983481, 983482, 983484
     * and 983486 to 983498 have no fields.
     */
    public static final String glyph983476 = String.valueOf(Character.toChars(983476));
    public static final String glyph983477 = String.valueOf(Character.toChars(983477));
    public static final String glyph983478 = String.valueOf(Character.toChars(983478));
    public static final String glyph983479 = String.valueOf(Character.toChars(983479));
    public static final String glyph983480 = String.valueOf(Character.toChars(983480));
    public static final String glyph983483 = String.valueOf(Character.toChars(983483));
    public static final String glyph983485 = String.valueOf(Character.toChars(983485));
    public static final String glyph983499 = String.valueOf(Character.toChars(983499));
    /**
     * 983502 through 983539 in order. 983540 has no field, so the next pair is 983541 and 983542.
     */
    public static final String glyph983502 = String.valueOf(Character.toChars(983502));
    public static final String glyph983503 = String.valueOf(Character.toChars(983503));
    public static final String glyph983504 = String.valueOf(Character.toChars(983504));
    public static final String glyph983505 = String.valueOf(Character.toChars(983505));
    public static final String glyph983506 = String.valueOf(Character.toChars(983506));
    public static final String glyph983507 = String.valueOf(Character.toChars(983507));
    public static final String glyph983508 = String.valueOf(Character.toChars(983508));
    public static final String glyph983509 = String.valueOf(Character.toChars(983509));
    public static final String glyph983510 = String.valueOf(Character.toChars(983510));
    public static final String glyph983511 = String.valueOf(Character.toChars(983511));
    public static final String glyph983512 = String.valueOf(Character.toChars(983512));
    public static final String glyph983513 = String.valueOf(Character.toChars(983513));
    public static final String glyph983514 = String.valueOf(Character.toChars(983514));
    public static final String glyph983515 = String.valueOf(Character.toChars(983515));
    public static final String glyph983516 = String.valueOf(Character.toChars(983516));
    public static final String glyph983517 = String.valueOf(Character.toChars(983517));
    public static final String glyph983518 = String.valueOf(Character.toChars(983518));
    public static final String glyph983519 = String.valueOf(Character.toChars(983519));
    public static final String glyph983520 = String.valueOf(Character.toChars(983520));
    public static final String glyph983521 = String.valueOf(Character.toChars(983521));
    public static final String glyph983522 = String.valueOf(Character.toChars(983522));
    public static final String glyph983523 = String.valueOf(Character.toChars(983523));
    public static final String glyph983524 = String.valueOf(Character.toChars(983524));
    public static final String glyph983525 = String.valueOf(Character.toChars(983525));
    public static final String glyph983526 = String.valueOf(Character.toChars(983526));
    public static final String glyph983527 = String.valueOf(Character.toChars(983527));
    public static final String glyph983528 = String.valueOf(Character.toChars(983528));
    public static final String glyph983529 = String.valueOf(Character.toChars(983529));
    public static final String glyph983530 = String.valueOf(Character.toChars(983530));
    public static final String glyph983531 = String.valueOf(Character.toChars(983531));
    public static final String glyph983532 = String.valueOf(Character.toChars(983532));
    public static final String glyph983533 = String.valueOf(Character.toChars(983533));
    public static final String glyph983534 = String.valueOf(Character.toChars(983534));
    public static final String glyph983535 = String.valueOf(Character.toChars(983535));
    public static final String glyph983536 = String.valueOf(Character.toChars(983536));
    public static final String glyph983537 = String.valueOf(Character.toChars(983537));
    public static final String glyph983538 = String.valueOf(Character.toChars(983538));
    public static final String glyph983539 = String.valueOf(Character.toChars(983539));
    public static final String glyph983541 = String.valueOf(Character.toChars(983541));
    public static final String glyph983542 = String.valueOf(Character.toChars(983542));
    /**
     * 983544 to 983559, after a hole at 983543. 983560 and 983561 have no field. The next run is
     * 983562 to 983571, which 983572 near the end of the class extends.
     */
    public static final String glyph983544 = String.valueOf(Character.toChars(983544));
    public static final String glyph983545 = String.valueOf(Character.toChars(983545));
    public static final String glyph983546 = String.valueOf(Character.toChars(983546));
    public static final String glyph983547 = String.valueOf(Character.toChars(983547));
    public static final String glyph983548 = String.valueOf(Character.toChars(983548));
    public static final String glyph983549 = String.valueOf(Character.toChars(983549));
    public static final String glyph983550 = String.valueOf(Character.toChars(983550));
    public static final String glyph983551 = String.valueOf(Character.toChars(983551));
    public static final String glyph983552 = String.valueOf(Character.toChars(983552));
    public static final String glyph983553 = String.valueOf(Character.toChars(983553));
    public static final String glyph983554 = String.valueOf(Character.toChars(983554));
    public static final String glyph983555 = String.valueOf(Character.toChars(983555));
    public static final String glyph983556 = String.valueOf(Character.toChars(983556));
    public static final String glyph983557 = String.valueOf(Character.toChars(983557));
    public static final String glyph983558 = String.valueOf(Character.toChars(983558));
    public static final String glyph983559 = String.valueOf(Character.toChars(983559));
    public static final String glyph983562 = String.valueOf(Character.toChars(983562));
    public static final String glyph983563 = String.valueOf(Character.toChars(983563));
    public static final String glyph983564 = String.valueOf(Character.toChars(983564));
    public static final String glyph983565 = String.valueOf(Character.toChars(983565));
    public static final String glyph983566 = String.valueOf(Character.toChars(983566));
    public static final String glyph983567 = String.valueOf(Character.toChars(983567));
    public static final String glyph983568 = String.valueOf(Character.toChars(983568));
    public static final String glyph983569 = String.valueOf(Character.toChars(983569));
    public static final String glyph983570 = String.valueOf(Character.toChars(983570));
    public static final String glyph983571 = String.valueOf(Character.toChars(983571));
    /**
     * 983609 stands alone. No other code point between 983573 and 983799 has a constant.
     */
    public static final String glyph983609 = String.valueOf(Character.toChars(983609));
    /**
     * 983800 to 983809 here, then 983812 and 983813, then 983816 to 983826. The missing 983810,
     * 983811, 983814 and 983815 are declared at the end, so 983800 through 983826 are complete.
     */
    public static final String glyph983800 = String.valueOf(Character.toChars(983800));
    public static final String glyph983801 = String.valueOf(Character.toChars(983801));
    public static final String glyph983802 = String.valueOf(Character.toChars(983802));
    public static final String glyph983803 = String.valueOf(Character.toChars(983803));
    public static final String glyph983804 = String.valueOf(Character.toChars(983804));
    public static final String glyph983805 = String.valueOf(Character.toChars(983805));
    public static final String glyph983806 = String.valueOf(Character.toChars(983806));
    public static final String glyph983807 = String.valueOf(Character.toChars(983807));
    public static final String glyph983808 = String.valueOf(Character.toChars(983808));
    public static final String glyph983809 = String.valueOf(Character.toChars(983809));
    public static final String glyph983812 = String.valueOf(Character.toChars(983812));
    public static final String glyph983813 = String.valueOf(Character.toChars(983813));
    public static final String glyph983816 = String.valueOf(Character.toChars(983816));
    public static final String glyph983817 = String.valueOf(Character.toChars(983817));
    public static final String glyph983818 = String.valueOf(Character.toChars(983818));
    public static final String glyph983819 = String.valueOf(Character.toChars(983819));
    public static final String glyph983820 = String.valueOf(Character.toChars(983820));
    public static final String glyph983821 = String.valueOf(Character.toChars(983821));
    public static final String glyph983822 = String.valueOf(Character.toChars(983822));
    public static final String glyph983823 = String.valueOf(Character.toChars(983823));
    public static final String glyph983824 = String.valueOf(Character.toChars(983824));
    public static final String glyph983825 = String.valueOf(Character.toChars(983825));
    public static final String glyph983826 = String.valueOf(Character.toChars(983826));
    /**
     * Isolated 983904, then 983919 to 983926 in order. The values between them have no fields.
     */
    public static final String glyph983904 = String.valueOf(Character.toChars(983904));
    public static final String glyph983919 = String.valueOf(Character.toChars(983919));
    public static final String glyph983920 = String.valueOf(Character.toChars(983920));
    public static final String glyph983921 = String.valueOf(Character.toChars(983921));
    public static final String glyph983922 = String.valueOf(Character.toChars(983922));
    public static final String glyph983923 = String.valueOf(Character.toChars(983923));
    public static final String glyph983924 = String.valueOf(Character.toChars(983924));
    public static final String glyph983925 = String.valueOf(Character.toChars(983925));
    public static final String glyph983926 = String.valueOf(Character.toChars(983926));
    /**
     * 983977 to 983997, continuing from 983976, which is declared much earlier in the class.
     */
    public static final String glyph983977 = String.valueOf(Character.toChars(983977));
    public static final String glyph983978 = String.valueOf(Character.toChars(983978));
    public static final String glyph983979 = String.valueOf(Character.toChars(983979));
    public static final String glyph983980 = String.valueOf(Character.toChars(983980));
    public static final String glyph983981 = String.valueOf(Character.toChars(983981));
    public static final String glyph983982 = String.valueOf(Character.toChars(983982));
    public static final String glyph983983 = String.valueOf(Character.toChars(983983));
    public static final String glyph983984 = String.valueOf(Character.toChars(983984));
    public static final String glyph983985 = String.valueOf(Character.toChars(983985));
    public static final String glyph983986 = String.valueOf(Character.toChars(983986));
    public static final String glyph983987 = String.valueOf(Character.toChars(983987));
    public static final String glyph983988 = String.valueOf(Character.toChars(983988));
    public static final String glyph983989 = String.valueOf(Character.toChars(983989));
    public static final String glyph983990 = String.valueOf(Character.toChars(983990));
    public static final String glyph983991 = String.valueOf(Character.toChars(983991));
    public static final String glyph983992 = String.valueOf(Character.toChars(983992));
    public static final String glyph983993 = String.valueOf(Character.toChars(983993));
    public static final String glyph983994 = String.valueOf(Character.toChars(983994));
    public static final String glyph983995 = String.valueOf(Character.toChars(983995));
    public static final String glyph983996 = String.valueOf(Character.toChars(983996));
    public static final String glyph983997 = String.valueOf(Character.toChars(983997));
    /**
     * 984024 to 984052 in order. 984053 follows at the end of the class, making 984024 through
     * 984053 complete; it is also the largest code point held by any constant here.
     */
    public static final String glyph984024 = String.valueOf(Character.toChars(984024));
    public static final String glyph984025 = String.valueOf(Character.toChars(984025));
    public static final String glyph984026 = String.valueOf(Character.toChars(984026));
    public static final String glyph984027 = String.valueOf(Character.toChars(984027));
    public static final String glyph984028 = String.valueOf(Character.toChars(984028));
    public static final String glyph984029 = String.valueOf(Character.toChars(984029));
    public static final String glyph984030 = String.valueOf(Character.toChars(984030));
    public static final String glyph984031 = String.valueOf(Character.toChars(984031));
    public static final String glyph984032 = String.valueOf(Character.toChars(984032));
    public static final String glyph984033 = String.valueOf(Character.toChars(984033));
    public static final String glyph984034 = String.valueOf(Character.toChars(984034));
    public static final String glyph984035 = String.valueOf(Character.toChars(984035));
    public static final String glyph984036 = String.valueOf(Character.toChars(984036));
    public static final String glyph984037 = String.valueOf(Character.toChars(984037));
    public static final String glyph984038 = String.valueOf(Character.toChars(984038));
    public static final String glyph984039 = String.valueOf(Character.toChars(984039));
    public static final String glyph984040 = String.valueOf(Character.toChars(984040));
    public static final String glyph984041 = String.valueOf(Character.toChars(984041));
    public static final String glyph984042 = String.valueOf(Character.toChars(984042));
    public static final String glyph984043 = String.valueOf(Character.toChars(984043));
    public static final String glyph984044 = String.valueOf(Character.toChars(984044));
    public static final String glyph984045 = String.valueOf(Character.toChars(984045));
    public static final String glyph984046 = String.valueOf(Character.toChars(984046));
    public static final String glyph984047 = String.valueOf(Character.toChars(984047));
    public static final String glyph984048 = String.valueOf(Character.toChars(984048));
    public static final String glyph984049 = String.valueOf(Character.toChars(984049));
    public static final String glyph984050 = String.valueOf(Character.toChars(984050));
    public static final String glyph984051 = String.valueOf(Character.toChars(984051));
    public static final String glyph984052 = String.valueOf(Character.toChars(984052));
    /**
     * 983216 to 983236, the continuation of the run that ended at 983215 far above. It is declared
     * here out of sequence, which has no effect on any value.
     */
    public static final String glyph983216 = String.valueOf(Character.toChars(983216));
    public static final String glyph983217 = String.valueOf(Character.toChars(983217));
    public static final String glyph983218 = String.valueOf(Character.toChars(983218));
    public static final String glyph983219 = String.valueOf(Character.toChars(983219));
    public static final String glyph983220 = String.valueOf(Character.toChars(983220));
    public static final String glyph983221 = String.valueOf(Character.toChars(983221));
    public static final String glyph983222 = String.valueOf(Character.toChars(983222));
    public static final String glyph983223 = String.valueOf(Character.toChars(983223));
    public static final String glyph983224 = String.valueOf(Character.toChars(983224));
    public static final String glyph983225 = String.valueOf(Character.toChars(983225));
    public static final String glyph983226 = String.valueOf(Character.toChars(983226));
    public static final String glyph983227 = String.valueOf(Character.toChars(983227));
    public static final String glyph983228 = String.valueOf(Character.toChars(983228));
    public static final String glyph983229 = String.valueOf(Character.toChars(983229));
    public static final String glyph983230 = String.valueOf(Character.toChars(983230));
    public static final String glyph983231 = String.valueOf(Character.toChars(983231));
    public static final String glyph983232 = String.valueOf(Character.toChars(983232));
    public static final String glyph983233 = String.valueOf(Character.toChars(983233));
    public static final String glyph983234 = String.valueOf(Character.toChars(983234));
    public static final String glyph983235 = String.valueOf(Character.toChars(983235));
    public static final String glyph983236 = String.valueOf(Character.toChars(983236));
    /**
     * From here to the last constant are values that fill holes in runs declared above. 983371
     * fills the hole between 983369 and 983372, and 983387, 983389 and 983392 complete 983376
     * through 983454. 983572 extends 983562 to 983571, 983810, 983811, 983814 and 983815 complete
     * 983800 through 983826, and 984053 extends 984024 to 984052.
     */
    public static final String glyph983371 = String.valueOf(Character.toChars(983371));
    public static final String glyph983387 = String.valueOf(Character.toChars(983387));
    public static final String glyph983389 = String.valueOf(Character.toChars(983389));
    public static final String glyph983392 = String.valueOf(Character.toChars(983392));
    public static final String glyph983572 = String.valueOf(Character.toChars(983572));
    public static final String glyph983810 = String.valueOf(Character.toChars(983810));
    public static final String glyph983811 = String.valueOf(Character.toChars(983811));
    public static final String glyph983814 = String.valueOf(Character.toChars(983814));
    public static final String glyph983815 = String.valueOf(Character.toChars(983815));
    public static final String glyph984053 = String.valueOf(Character.toChars(984053));
    /**
     * 983363 to 983365 and 983368 to 983369 complete the stretch 983361 through 983369 begun
     * earlier.
     */
    public static final String glyph983363 = String.valueOf(Character.toChars(983363));
    public static final String glyph983364 = String.valueOf(Character.toChars(983364));
    public static final String glyph983365 = String.valueOf(Character.toChars(983365));
    public static final String glyph983368 = String.valueOf(Character.toChars(983368));
    public static final String glyph983369 = String.valueOf(Character.toChars(983369));
    /**
     * Two final runs with no other neighbours in the class: 983845 to 983849 and 983855 to 983857.
     * 983844, 983850 to 983854 and 983858 have no fields.
     */
    public static final String glyph983845 = String.valueOf(Character.toChars(983845));
    public static final String glyph983846 = String.valueOf(Character.toChars(983846));
    public static final String glyph983847 = String.valueOf(Character.toChars(983847));
    public static final String glyph983848 = String.valueOf(Character.toChars(983848));
    public static final String glyph983849 = String.valueOf(Character.toChars(983849));
    public static final String glyph983855 = String.valueOf(Character.toChars(983855));
    public static final String glyph983856 = String.valueOf(Character.toChars(983856));
    public static final String glyph983857 = String.valueOf(Character.toChars(983857));
    private static final Map glyphCache = new HashMap();
    private static boolean initialized = false;

    /**
     * Returns the raw adjustment with no clamping; getFontWeight passes it through scaleFontWeight
     * to get a weight. The result comes from the first source that works, in this order: the
     * platform field when positive, a number parsed from the configuration's text, or the fallback
     * 50. A null configuration throws NullPointerException, either when the field is read or at
     * configuration.toString(). Both points lie outside the try block, so the catch does not cover
     * them.
     */
    public static int getFontWeightAdjustment(Configuration configuration) {
        // fontWeightAdjustment is read only when SDK_INT is at least Build.VERSION_CODES.S;
        // because && short-circuits, older devices never touch the field. Only strictly positive
        // values are returned here. Zero or a negative value falls through to the text scan, so on
        // a newer device a field value of 0 can still be replaced by a key_var_font_scale entry in
        // the string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && configuration.fontWeightAdjustment > 0) {
            // Returned as is, so a value above 100 reaches scaleFontWeight unchanged and is
            // clamped there to 500.
            return configuration.fontWeightAdjustment;
        }
        // Otherwise read the value from the configuration's string form, defaulting to 50
        String configText = configuration.toString();
        // indexOf returns the first match only, so if the text held the marker twice the first
        // occurrence wins. Example: for text ending in "...key_var_font_scale=70}", index points
        // at the k of the marker, and the digits 70 are read below.
        int index = configText.indexOf("key_var_font_scale=");
        if (index == -1) {
            // With no marker the neutral value 50 is returned, which scaleFontWeight maps straight
            // to 330.
            return 50;
        }
        // The try wraps substring and Integer.parseInt, so malformed text after the marker gives
        // 50 instead of throwing out of the method.
        try {
            // 19 is the length of "key_var_font_scale=", so start is the index just past the
            // equals sign. If the marker text in the indexOf call changes, this offset must change
            // with it. Otherwise the parse starts in the wrong place and usually falls back to 50.
            int start = index + 19;
            // The value is taken to end at the first closing brace after start. Anything before
            // that brace, as in "70, other=1}" or a trailing space, becomes part of the substring
            // and makes parseInt throw, so the method returns 50.
            int end = configText.indexOf("}", start);
            if (end == -1) {
                // A marker with no closing brace after it yields 50; the code does not parse to
                // the end of the string.
                return 50;
            }
            // parseInt accepts an optional sign, so "-20" yields -20 and "120" yields 120. Neither
            // is clamped here; scaleFontWeight maps them to 250 and 500. An empty substring, as in
            // "key_var_font_scale=}", throws and gives 50. A number outside the int range also
            // throws instead of wrapping.
            return Integer.parseInt(configText.substring(start, end));
        } catch (Exception e) {
            return 50;
        }
    }

    /**
     * The adjustment is clamped and scaled into the range 250 to 500. With no usable adjustment
     * the chain gives 50 and therefore 330; an adjustment of 100 gives 500 and one of 0 gives 250.
     * The configuration must be non-null, as for getFontWeightAdjustment.
     */
    public static int getFontWeight(Configuration configuration) {
        return scaleFontWeight(getFontWeightAdjustment(configuration));
    }

    // Maps an adjustment of 0..100 linearly onto weights 250..330 (below 50) and 330..500 (above 50)
    public static int scaleFontWeight(int value) {
        // start and end bound the segment that the value falls in. They are assigned only on the
        // two interpolation paths, after all the early returns.
        float start, end;
        // Clamping happens before any arithmetic, so extreme inputs such as Integer.MIN_VALUE or
        // Integer.MAX_VALUE never reach the float math and cannot overflow. Every negative value
        // gives the lowest weight, 250.
        if (value < 0) {
            return 250;
        }
        // Any value above 100, such as 300, gives the top weight 500, the same result as exactly
        // 100.
        if (value > 100) {
            return 500;
        }
        // Shortcut for the midpoint. Both formulas below also give 330 at 50 (250 + 50 * 80 / 50,
        // and 330 + 0), so the two segments meet without a jump and this branch does not change
        // any result.
        if (value == 50) {
            return 330;
        }
        // Lower segment: 80 weight units spread over 50 steps, 1.6 per step. Example: 25 gives 250
        // + 25 * 80 / 50 = 290, and 49 gives 250 + 78.4 = 328.4.
        if (value < 50) {
            start = 250.0f;
            end = 330.0f;
            // The int cast truncates toward zero; since every result here is positive, that is the
            // same as rounding down, so 328.4 becomes 328. At 0 the result is exactly 250,
            // matching the clamp for negative input.
            return (int)(start + (float)value * (end - start) / 50.0f);
        }
        // Upper segment: 170 weight units over the 50 steps from 50 to 100, 3.4 per step. Example:
        // 75 gives 330 + 25 * 170 / 50 = 415, 51 gives 333.4, truncated to 333, and 100 gives
        // exactly 500, matching the clamp above.
        start = 330.0f;
        end = 500.0f;
        // Subtracting 50 first makes the upper segment start at 330, the weight where the lower
        // segment ends. The slope of 3.4 per step is more than twice the 1.6 below, so each step
        // above 50 changes the weight more than twice as much as a step below it.
        return (int)(start + ((float)value - 50.0f) * (end - start) / 50.0f);
    }
}
