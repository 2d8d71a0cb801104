/*
 * Holds one type_txt row and converts between cursor rows and values for writing. The two-argument
 * fromCursor fills an object from the positions in a TextIndex, skipping any column whose index is
 * negative. The three-argument one returns only the t2 and the text for one language. convert
 * builds ContentValues for TextDao.updateTexts, and equals and hashCode compare all four fields,
 * which lets TextDao.diffByType2 remove matching rows from a HashSet.
 */
package com.galrator.v2.rule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

public class Text {

    private int type2;
    private String en;
    private String zh_CN;
    private String multi;

    /**
     * Columns with a negative index keep their defaults: 0 for type2 and null for the strings.
     */
    public static Text fromCursor(Cursor cursor, TextIndex index) {
        Text text = new Text();
        {
            int iType2 = index.type2Index;
            if (iType2 >= 0) {
                text.setType2(cursor.getInt(iType2));
            }
        }
        {
            int iEn = index.enIndex;
            if (iEn >= 0) {
                text.setEn(cursor.getString(iEn));
            }
        }
        {
            int i = index.zh_CNIndex;
            if (i >= 0) {
                text.setZh_CN(cursor.getString(i));
            }
        }
        return text;
    }

    /**
     * Returns null when the t2 column is absent or the chosen text is null or empty. For example,
     * tag "zh_CN" reads the zh_CN column, and any other tag, such as "fr", reads en.
     */
    public static Pair<Integer, String> fromCursor(Cursor cursor, TextIndex index, String languageTag) {
        Integer type2 = null;
        {
            int iType2 = index.type2Index;
            if (iType2 >= 0) {
                type2 = cursor.getInt(iType2);
            }
        }
        if (type2 == null) {
            return null;
        }
        String text = null;
        {
            int textIndex;
            if ("zh_CN".equals(languageTag)) {
                textIndex = index.zh_CNIndex;
            } else {
                textIndex = index.enIndex;
            }
            if (textIndex >= 0) {
                text = cursor.getString(textIndex);
            }
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new Pair<>(type2, text);
    }

    /**
     * Keys are the type_txt column names, so the values can go straight to SQLiteDatabase.replace.
     */
    public ContentValues convert() {
        ContentValues cv = new ContentValues(3);
        cv.put("t2", type2);
        cv.put("en", en);
        cv.put("zh_CN", zh_CN);
        return cv;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Text that = (Text) o;
        if (type2 != that.type2) {
            return false;
        }
        if (en != null ? !en.equals(that.en) : that.en != null) {
            return false;
        }
        if (zh_CN != null ? !zh_CN.equals(that.zh_CN) : that.zh_CN != null) {
            return false;
        }
        return multi != null ? multi.equals(that.multi) : that.multi == null;
    }

    public String getEn() {
        return en;
    }

    public String getMulti() {
        return multi;
    }

    public int getType2() {
        return type2;
    }

    public String getZh_CN() {
        return zh_CN;
    }

    /**
     * Combines the same four fields as equals, so equal objects hash alike inside the HashSet that
     * diffByType2 uses.
     */
    @Override
    public int hashCode() {
        int result = type2;
        result = 31 * result + (en != null ? en.hashCode() : 0);
        result = 31 * result + (zh_CN != null ? zh_CN.hashCode() : 0);
        result = 31 * result + (multi != null ? multi.hashCode() : 0);
        return result;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public void setZh_CN(String zh_CN) {
        this.zh_CN = zh_CN;
    }
}
