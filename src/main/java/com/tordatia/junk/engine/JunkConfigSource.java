/*
 * Configuration source with typed lookups addressed two ways, by an integer code or by a section
 * name plus item name, each given a default value. It also offers list-valued access by code.
 */
package com.tordatia.junk.engine;

import com.drarivik.cleaner.bean.JunkInfoBase;

import java.util.List;

public abstract interface JunkConfigSource {

    /**
     * The codes are not numbered by their names: the sequence skips 2, so KEY_TWO is 3 and each
     * later name sits one above its ordinal. Always pass the constant, not a guessed number.
     */
    public static final int KEY_ONE = 1;

    public static final int KEY_TWO = 3;

    public static final int KEY_THREE = 4;

    public static final int KEY_FOUR = 5;

    public static final int KEY_FIVE = 6;

    public static final int KEY_SIX = 7;

    public static final int KEY_SEVEN = 8;

    public static final int KEY_EIGHT = 9;

    public static final int KEY_NINE = 10;

    public static final int KEY_TEN = 11;

    public static final int KEY_ELEVEN = 12;

    public static final int KEY_TWELVE = 13;

    public static final int KEY_THIRTEEN = 14;

    public static final int KEY_FOURTEEN = 15;

    /**
     * The KEY constants above are int codes of the kind these by-code getters take.
     */
    public int getIntByCode(int code, int defaultValue);

    public int getIntValue(String sectionName, String itemName, int defaultValue);

    public long getLongByCode(int code, long defaultValue);

    public long getLongValue(String sectionName, String itemName, long defaultValue);

    public String getStringByCode(int code, String defaultValue);

    public String getStringValue(String sectionName, String itemName, String defaultValue);

    /**
     * Same section and item addressing as getStringValue, plus a stringArray flag and a varargs
     * argument array handed to the implementation.
     */
    public String getLocalStringValue(String sectionName, String itemName, String defaultValue, boolean stringArray,
                                      Object... argArray);

    /**
     * The list accessors are not symmetric for one code: reading yields JunkInfoBase entries,
     * while writing takes plain strings.
     */
    public List<JunkInfoBase> getJunkListByCode(int code) ;

    public void setStringListByCode(int code, List<String> values);

    public boolean getBooleanByCode(int code, boolean defaultValue);

    public boolean getBooleanValue(String sectionName, String itemName, boolean defaultValue);

}
