/*
 * Block cipher over 32-bit little-endian words, with helpers that pack bytes into ints and back.
 * encrypt appends a length word so decrypt can trim the padding. ResponseDecoder uses decrypt with
 * getDefaultKey.
 */
package pelmelix.core;

public abstract class TeaCipher {

    /**
     * Packs bytes four at a time, little-endian. Leftover bytes go into one more word, so out
     * needs room for ceil(length / 4) ints; for example, 5 bytes fill out[0] and then set out[1] =
     * data[4].
     */
    public static void bytesToInts(byte[] data, int[] out) {
        int count = data.length >> 2;
        int i = 0;
        int pos = 0;
        for (; i < count; i++) {
            out[i] = (data[pos] & 255) | ((data[pos + 1] & 255) << 8) | ((data[pos + 2] & 255) << 16) | ((data[pos + 3] & 255) << 24);
            pos += 4;
        }
        // The partial word starts from data[pos]; each following byte is shifted 8 bits higher.
        if (pos < data.length) {
            int next = pos + 1;
            out[i] = data[pos] & 255;
            int shift = 8;
            while (next < data.length) {
                out[i] = out[i] | ((data[next] & 255) << shift);
                shift += 8;
                next++;
            }
        }
    }

    /**
     * Writes min(count, out.length / 4) whole words. Then, if words remain and out has room, it
     * writes the low bytes of the next word; for example, out length 5 and count 2 writes 4 bytes
     * of ints[0] and 1 byte of ints[1].
     */
    public static void intsToBytes(int[] ints, int count, byte[] out) {
        int length = out.length >> 2;
        if (length > count) {
            length = count;
        }
        int i = 0;
        int pos = 0;
        while (i < length) {
            out[pos] = (byte) (ints[i] & 255);
            out[pos + 1] = (byte) ((ints[i] >>> 8) & 255);
            pos += 3;
            out[pos - 1] = (byte) ((ints[i] >>> 16) & 255);
            out[pos] = (byte) ((ints[i] >>> 24) & 255);
            i++;
            pos++;
        }
        if (count > length && pos < out.length) {
            pos++;
            out[pos - 1] = (byte) (ints[i] & 255);
            int shift = 8;
            while (shift <= 24 && pos < out.length) {
                out[pos] = (byte) ((ints[i] >>> shift) & 255);
                shift += 8;
                pos++;
            }
        }
    }

    // XXTEA encryption; the plaintext length is stored in the last word.
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return null;
        }
        // Word count includes the length word; for example, 5 bytes give 1 + 2 = 3 words and 8
        // bytes give 2 + 1 = 3.
        int n = data.length % 4 == 0 ? (data.length >>> 2) + 1 : (data.length >>> 2) + 2;
        int[] v = new int[n];
        bytesToInts(data, v);
        int last = n - 1;
        v[last] = data.length;
        // The key is padded with zero words to at least 4, since the mix indexes k with values 0
        // to 3.
        int keyLength = key.length % 4 == 0 ? key.length >>> 2 : (key.length >>> 2) + 1;
        if (keyLength < 4) {
            keyLength = 4;
        }
        int[] k = new int[keyLength];
        for (int i = 0; i < keyLength; i++) {
            k[i] = 0;
        }
        bytesToInts(key, k);
        int z = v[last];
        // Round count falls as blocks grow; for example, 3 words give 52 / 3 + 6 = 23 rounds.
        int rounds = (52 / n) + 6;
        int sum = 0;
        while (rounds-- > 0) {
            // Subtracting 1640531527 is the same, modulo 2^32, as adding the standard delta
            // 0x9E3779B9.
            sum -= 1640531527;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < last; p++) {
                int y = v[p + 1];
                z = v[p] + ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((y ^ sum) + (z ^ k[(p & 3) ^ e])));
                v[p] = z;
            }
            int y = v[0];
            z = v[last] + ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((y ^ sum) + (z ^ k[(p & 3) ^ e])));
            v[last] = z;
        }
        // The output is all n words, length word included, so it is always a multiple of 4 bytes
        // and at least 8.
        byte[] result = new byte[(n << 2)];
        intsToBytes(v, n, result);
        return result;
    }

    /**
     * Reverses encrypt and returns only the original plaintext bytes, or null if the input or
     * recovered length is invalid.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        // Requires at least two words, matching the smallest encrypt output.
        if (data == null || key == null || data.length == 0 || data.length % 4 != 0 || data.length < 8) {
            return null;
        }
        int[] v = new int[(data.length >>> 2)];
        bytesToInts(data, v);
        int keyLength = key.length % 4 == 0 ? key.length >>> 2 : (key.length >>> 2) + 1;
        if (keyLength < 4) {
            keyLength = 4;
        }
        int[] k = new int[keyLength];
        for (int i = 0; i < keyLength; i++) {
            k[i] = 0;
        }
        bytesToInts(key, k);
        int last = v.length - 1;
        int y = v[0];
        int rounds = (52 / v.length) + 6;
        // Sum starts at the value encrypt ended with, rounds times the delta with wraparound, and
        // steps back to zero, undoing rounds in reverse.
        for (int sum = rounds * -1640531527; sum != 0; sum -= -1640531527) {
            int e = (sum >>> 2) & 3;
            int p;
            for (p = last; p > 0; p--) {
                int z = v[p - 1];
                y = v[p] - (((y ^ sum) + (z ^ k[(p & 3) ^ e])) ^ (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))));
                v[p] = y;
            }
            int z = v[last];
            y = v[0] - (((y ^ sum) + (z ^ k[(p & 3) ^ e])) ^ (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))));
            v[0] = y;
        }
        // The last word holds the plaintext length written by encrypt.
        int length = v[last];
        // The length must fit in the data words; for example, 12 input bytes give last = 2, so at
        // most 8.
        if (length < 0 || length > last << 2) {
            return null;
        }
        byte[] result = new byte[length];
        // Passing last as the count stops at the data words, and result's size trims the trailing
        // padding.
        intsToBytes(v, last, result);
        return result;
    }

    /**
     * Returns a new 16-byte array each call, so callers cannot alter a shared copy.
     */
    public static byte[] getDefaultKey() {
        // placeholder key
        return new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
