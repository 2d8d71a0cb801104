package pinyin;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens, one per character: a Chinese character gets its pinyin (lower case,
 * no tones), a letter or digit is its own pinyin, anything else has none.
 */
public class PinyinHelper {
    private static PinyinHelper sInstance;

    private final Transliterator mTransliterator;

    public static class PinyinToken {
        public String source;
        public String pinyin;
    }

    private PinyinHelper(Context context) {
        Transliterator transliterator = null;
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTransliterator = transliterator;
    }

    public static synchronized PinyinHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PinyinHelper(context);
        }
        return sInstance;
    }

    public ArrayList<PinyinToken> getTokens(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            String source = new String(Character.toChars(codePoint));
            PinyinToken token = new PinyinToken();
            token.source = source;
            if (Character.isLetterOrDigit(codePoint) && codePoint < 0x80) {
                token.pinyin = source.toLowerCase(Locale.ROOT);
            } else if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN && mTransliterator != null) {
                token.pinyin = mTransliterator.transliterate(source).trim().toLowerCase(Locale.ROOT);
            }
            tokens.add(token);
            i += Character.charCount(codePoint);
        }
        return tokens;
    }
}
