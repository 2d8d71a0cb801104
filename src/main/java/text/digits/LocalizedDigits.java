package text.digits;

import pool.StringBuilderPool;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class LocalizedDigits {
    /**
     * Together with zeroDigit, this caches the zero digit of the last locale passed to
     * zeroDigitFor.
     */
    private static Locale defaultLocale = Locale.getDefault();

    private static char zeroDigit = (new DecimalFormatSymbols(defaultLocale)).getZeroDigit();

    /**
     * Formats an integer padded with zeros to at least minimumWidth characters, the minus sign
     * included. e.g., when minimumWidth=2, 5 -> "05", 123 -> "123", -1 -> "-1".
     */
    private static String formatPadded(int minimumWidth, int n) {
        StringBuilder b = (StringBuilder) StringBuilderPool.getInstance().acquire();

        if (n < 0) {
            b.append('-');
            n = -n;
            // the minus sign counts towards the width
            minimumWidth--;
        }

        if (n >= 10000) {
            // Fast path for really big numbers
            String nStr = Integer.toString(n);
            int nStrLen = nStr.length();
            for (int i = nStrLen; i < minimumWidth; i++) {
                b.append('0');
            }
            b.append(nStr);
        } else {
            // zeroCount is the digit count of n, so the loop pads up to the width, e.g. width 4
            // and n=42 give two zeros, "0042".
            final int zeroCount;
            if (n >= 1000) {
                zeroCount = 4;
            } else if (n >= 100) {
                zeroCount = 3;
            } else if (n >= 10) {
                zeroCount = 2;
            } else {
                zeroCount = 1;
            }
            for (int i = zeroCount; i < minimumWidth; i++) {
                b.append('0');
            }
            b.append(n);
        }
        String result = b.toString();
        // The builder goes back to the pool only after toString, since the pool may hand it out
        // again.
        StringBuilderPool.getInstance().release(b);
        return result;
    }

    /**
     * Formats an {@code int} with the digits of the default locale, without padding.
     */
    public static String formatInt(int n) {
        // A width of -1 never pads, since every number has at least one digit.
        return formatIntWithPadding(-1, n);
    }

    /**
     * Formats an {@code int} with the digits of the default locale, padded with zeros to at least
     * minimumWidth characters.
     */
    public static String formatIntWithPadding(int minimumWidth, int value) {
        Locale locale = Locale.getDefault();

        char digitZero = zeroDigitFor(locale);
        String raw = formatPadded(minimumWidth, value);

        // The digits are already ASCII, so the remapping pass is skipped.
        if (digitZero == '0') return raw;

        return localizeDigits(digitZero, raw);
    }

    private static char zeroDigitFor(Locale locale) {
        if (locale == null) {
            throw new NullPointerException("locale == null");
        }
        // Rather than creating a DecimalFormatSymbols every time, the zero digit
        // of the last locale asked for is cached.
        if (!locale.equals(defaultLocale)) {
            zeroDigit = (new DecimalFormatSymbols(locale)).getZeroDigit();
            defaultLocale = locale;
        }
        return zeroDigit;
    }

    private static String localizeDigits(char digitZero, String src) {
        int srcLen = src.length();
        // Each ASCII digit is shifted by the distance of the locale's zero from '0', so '7'
        // becomes digitZero + 7; this assumes the locale's digits are contiguous, and the minus
        // sign is copied unchanged.
        int deltaWithZero = digitZero - '0';

        StringBuilder result = (StringBuilder) StringBuilderPool.getInstance().acquire();
        for (int i = 0; i < srcLen; ++i) {
            char srcChar = src.charAt(i);
            if (srcChar >= '0' && srcChar <= '9') srcChar += deltaWithZero;
            result.append(srcChar);
        }

        String resultData = result.toString();
        StringBuilderPool.getInstance().release(result);
        return resultData;
    }

}
