/*
 * Provides hex encoding, a null-or-empty check and a recursive wildcard matcher: wildcardMatch
 * handles empty inputs and matchAt walks both strings.
 */
package com.ixvatra.security.update;

public class StringUtil {
    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * Emits two lowercase digits per byte, high nibble first: byte 0x3A gives "3a". A null array
     * gives null.
     */
    public static String toHex(byte[] value) {
        if (null == value) {
            return null;
        }
        
        int len = value.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(HEX_DIGITS.charAt((value[i] & 0xF0) >>> 4));
            sb.append(HEX_DIGITS.charAt(value[i] & 0x0F));
        }
        
        return sb.toString();
    }
    
	//null或空字符串返回true
	public static boolean isEmpty(String thisString) {
		return thisString == null || thisString.length() <= 0;
	}

	/**
	 * 通配符匹配：'*' 匹配任意长度的字符串，'?' 匹配零个或一个字符
	 */
	public static boolean wildcardMatch(String pattern, String str) {
		if (isEmpty(pattern) && isEmpty(str))
			return true;
		if (isEmpty(pattern) || isEmpty(str))
			return false;

		int pLen = pattern.length();
		int mLen = str.length();
		return matchAt(pattern, 0, pLen, str, 0, mLen);
	}

	private static boolean matchAt(String pattern, int posPattern, int pLen,
			String str, int posStr, int mLen) {
		while (posStr < mLen && posPattern < pLen) {
			char ch = pattern.charAt(posPattern);
			// '?' first tries matching zero characters by recursing without consuming str, then
			// consumes one; "a?c" matches "ac" through that recursive call.
			if (ch == '?') {
				++posPattern;
				if (matchAt(pattern, posPattern, pLen, str, posStr, mLen))
					return true;
				++posStr;
			} else if (ch == '*') {
				// Any '*' or '?' that follows a '*' is absorbed, because the '*' already covers
				// it.
				while (++posPattern < pLen) {
					ch = pattern.charAt(posPattern);
					if (ch != '*' && ch != '?')
						break;
				}
				if (posPattern >= pLen)
					return true;
				// Tries the rest of the pattern at each later position of str: "*.db" against
				// "x.db" succeeds once posStr reaches 1.
				while (posStr < mLen) {
					if (matchAt(pattern, posPattern, pLen, str, posStr, mLen)) {
						return true;
					}
					++posStr;
				}
				return false;
			} else {
				if (ch != str.charAt(posStr))
					return false;
				++posPattern;
				++posStr;
			}
		}
		if (posStr < mLen) {
			return false;
		}
		// Once str is used up, the match holds only if the rest of the pattern is wildcards, which
		// can match nothing.
		while (posPattern < pLen) {
			char ch = pattern.charAt(posPattern);
			if (ch == '*' || ch == '?')
				++posPattern;
			else
				break;
		}
		return posPattern >= pLen;
	}
}
