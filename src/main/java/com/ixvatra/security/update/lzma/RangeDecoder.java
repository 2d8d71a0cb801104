/*
 * Decodes the LZMA range coder, turning bytes from a buffered InputStream into bits with either
 * fixed odds or adaptive 11-bit probabilities kept in int arrays the caller owns. range and code
 * are state shared by every method, and each step shifts in a new byte once range drops below
 * 2^24. Bit-tree helpers build numbers, literal bytes and match lengths on top of this, so calls
 * must follow the order in which the stream was encoded.
 */
package com.ixvatra.security.update.lzma;

import java.io.IOException;
import java.io.InputStream;

class RangeDecoder {
    InputStream input;
    
    int range;
    int code;
    
    static final int TOP_SHIFT = 24;
    static final int TOP_VALUE = (1 << TOP_SHIFT);
    static final int TOP_MASK = 0xFF000000;
    
    static final int BIT_MODEL_BITS = 11;
    static final int BIT_MODEL_TOTAL = (1 << BIT_MODEL_BITS); // 2048;
    static final int MOVE_BITS = 5;

    int bufferPos;
    int bufferLimit;
    byte[] buffer = new byte[16 * 1024];
    
    static final int NUM_STATES = 4;
    static final int LEN_LOW_SYMBOLS = 1 << 4;
    static final int LEN_LOW_BITS = 3;
    static final int LEN_MID_BITS = 3;
    static final int LEN_HIGH_BITS = 8;
    static final int POS_SLOT_BITS = 8;
    static final int LITERAL_BITS = 8;
    static final int LITERAL_SIZE = 1 << LITERAL_BITS;

    static final int STATE_LITERAL = 0;
    static final int STATE_MATCH = 1;
    static final int STATE_REP = 2;

    static final int DIST_ALIGN_START = 130;
    static final int DIST_END = 258;
    static final int LEN_PROBS_SIZE = 514;

    /**
     * A range of -1 is 0xFFFFFFFF; of the five bytes read, four left shifts push the first out of
     * the 32-bit code.
     */
    RangeDecoder(final InputStream stream) {
        input = stream;
        code = 0;
        range = -1;
        for (int i = 0; i < 5; i++) {
            code = (code << 8) | readByte();
        }
    }

    /**
     * bufferLimit is the next index to return and bufferPos the byte count from the last refill; a
     * read giving no bytes becomes an LzmaException, rethrown unchecked because this method
     * declares none.
     */
    int readByte() {
        if (bufferPos == bufferLimit) {
            try {
                bufferPos = input.read(buffer);
                bufferLimit = 0;
                if (bufferPos < 1) {
                    throw new LzmaException("LZMA : Data Error");
                }
            } catch (IOException e) {
                throw RangeDecoder.<RuntimeException>sneakyThrow(e);
            }
        }
        return buffer[bufferLimit++] & 0xFF;

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    int decodeDirectBits(final int numBits) {
        int result = 0;

        for (int i = numBits; i > 0; i--) {
            range >>>= 1;
            // t is the sign bit of code minus range; when it is 0, range is subtracted from code
            // and a 1 bit is emitted, all without a branch.
            int t = (code - range) >>> 31;
            code -= range & (t - 1);
            result = (result << 1) | (1 - t);

            if ((range & TOP_MASK) == 0) {
                code = (code << 8) | readByte();
                range <<= 8;
            }
        }
        return result;
    }

    int decodeBit(final int[] probs, final int index) {
        int prob = probs[index];
        // Example: with range 0xFFFFFFFF and prob 1024 (even odds), bound is 0x1FFFFF*1024 =
        // 0x7FFFFC00; a 0 bit raises prob by 32 to 1056, a 1 bit lowers it by 32 to 992.
        int bound = (range >>> BIT_MODEL_BITS) * prob;
        int bit;
        if ((code & 0xFFFFFFFFL) < (bound & 0xFFFFFFFFL)) {
            range = bound;
            probs[index] = prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS);
            bit = 0;
        } else {
            range -= bound;
            code -= bound;
            probs[index] = prob - (prob >>> MOVE_BITS);
            bit = 1;
        }

        if ((range & TOP_MASK) == 0) {
            code = (code << 8) | readByte();
            range <<= 8;
        }

        return bit;
    }

    int bitTreeDecode(final int[] probs, final int index, final int numBits) {
        int result = 1;
        for (int bitIndex = numBits; bitIndex > 0; --bitIndex) {
            // result doubles and adds each bit, walking tree nodes 1 to 2^numBits-1; for example,
            // 3 bits 1,0,1 give 1, 3, 6, 13, and the method returns 13-8 = 5.
            result += result + decodeBit(probs, index + result);
        }
        return result - (1 << numBits);
    }

    int bitTreeReverseDecode(final int[] probs, final int index,
            final int numBits) {
        int result = 0;
        for (int m = 1, bitIndex = 0; bitIndex < numBits; bitIndex++) {
            int bit = decodeBit(probs, index + m);
            m <<= 1;
            m += bit;
            // Same tree walk as bitTreeDecode, but the bits fill the result lowest first, so 1,0,1
            // give 5.
            result |= bit << bitIndex;
        }
        return result;
    }

    byte decodeLiteral(final int[] probs, final int index) {
        int symbol = 1;
        do {
            symbol = (symbol << 1) | decodeBit(probs, index + symbol);
        } while (symbol < LITERAL_SIZE);
        // symbol ends in 256..511, and the byte cast drops its leading 1.
        return (byte) symbol;

    }

    byte decodeMatchedLiteral(final int[] probs, final int index,
            byte matchByteValue) {
        int matchByte = matchByteValue;
        int symbol = 1;
        do {
            int matchBit = (matchByte >> 7) & 1;
            matchByte <<= 1;
            // Each bit of the match byte selects the 0x100 or 0x200 probability block; after the
            // first decoded bit that differs from it, the remaining bits use the plain literal
            // block.
            int bit = decodeBit(probs, index + ((1 + matchBit) << 8) + symbol);
            symbol = (symbol << 1) | bit;
            if (matchBit != bit) {
                while (symbol < LITERAL_SIZE) {
                    symbol = (symbol << 1) | decodeBit(probs, index + symbol);
                }
                break;
            }
        } while (symbol < LITERAL_SIZE);
        return (byte) symbol;

    }

    /**
     * Choice bits at index+0 and index+1 pick the low tree (0..7), the mid tree (8..15), or the
     * shared 8-bit high tree at index+258 (16..271); the low and mid trees have 8 slots per
     * posState, starting at index+2 and index+130.
     */
    int decodeLength(final int[] probs, final int index, int posState) {
        if (decodeBit(probs, index + 0) == 0) {
            return bitTreeDecode(probs, index + 2 + (posState << 3),
                    LEN_LOW_BITS);
        } else if (decodeBit(probs, index + 1) == 0) {
            return (1 << LEN_LOW_BITS)
                    + bitTreeDecode(probs, index + 130 + (posState << 3),
                            LEN_MID_BITS);
        } else {
            return (1 << LEN_LOW_BITS) + (1 << LEN_MID_BITS)
                    + bitTreeDecode(probs, index + 258, LEN_HIGH_BITS);
        }
    }

}
