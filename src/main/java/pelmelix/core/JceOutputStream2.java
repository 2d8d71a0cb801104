/*
 * Serializes values into a growable ByteBuffer in a tagged binary layout: each field starts with a
 * head that packs a tag and a type code, followed by the value. Integer writers narrow to the
 * smallest width that holds the value, so writeLong can cascade down to writeByte. writeObject
 * dispatches by runtime type and recurses for maps, lists, arrays and nested JceSerializable
 * structs. Writers reserve space through ensureCapacity, and the encoded bytes lie in buffer from
 * 0 to its position.
 */
package pelmelix.core;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JceOutputStream2 {
    /**
     * Public, and replaced by ensureCapacity when it grows, so a reference taken earlier stops
     * seeing later writes.
     */
    public ByteBuffer buffer;

    public JceOutputStream2(int size) {
        this.buffer = ByteBuffer.allocate(size);
    }

    /**
     * Grows to twice (capacity + _plus) and copies bytes 0 to position. Example: capacity 16,
     * position 14 and _plus 6 leave 2 remaining, so the new buffer holds 44 bytes with the 14
     * copied ones.
     */
    public void ensureCapacity(int _plus) {
        if (this.buffer.remaining() < _plus) {
            int _newsize = (this.buffer.capacity() + _plus) * 2;
            ByteBuffer bf = ByteBuffer.allocate(_newsize);
            bf.put(this.buffer.array(), 0, this.buffer.position());
            this.buffer = bf;
        }
    }

    public void writeByte(byte b, int tag) {
        // Reserves 3 bytes: a two-byte head plus one value byte.
        ensureCapacity(3);
        if (b == 0) {
            // zero value is encoded by the head type alone
            writeHead((byte) 12, tag);
        } else {
            writeHead((byte) 0, tag);
            this.buffer.put(b);
        }
    }

    public void writeShort(short n, int tag) {
        ensureCapacity(4);
        // Values in byte range fall through to writeByte with the same tag, so 0 still becomes a
        // bare type-12 head.
        if (n >= -128 && n <= 127) {
            writeByte((byte) n, tag);
            return;
        }
        writeHead((byte) 1, tag);
        this.buffer.putShort(n);
    }

    public void writeInt(int n, int tag) {
        ensureCapacity(6);
        if (n >= -32768 && n <= 32767) {
            writeShort((short) n, tag);
            return;
        }
        writeHead((byte) 2, tag);
        this.buffer.putInt(n);
    }

    public void writeLong(long n, int tag) {
        ensureCapacity(10);
        // Example: writeLong(5, 1) passes through writeInt and writeShort to writeByte and emits
        // 0x10 0x05; only values outside int range take the type-3 eight-byte form.
        if (n >= -2147483648L && n <= 2147483647L) {
            writeInt((int) n, tag);
            return;
        }
        writeHead((byte) 3, tag);
        this.buffer.putLong(n);
    }

    public void writeFloat(float n, int tag) {
        ensureCapacity(6);
        writeHead((byte) 4, tag);
        this.buffer.putFloat(n);
    }

    public void writeString(String s, int tag) {
        byte[] sBytes;
        try {
            // Encoded as GBK, falling back to the platform default charset if GBK is unavailable;
            // the length is counted in encoded bytes, not characters.
            sBytes = s.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            sBytes = s.getBytes();
        }
        ensureCapacity(sBytes.length + 10);
        // Up to 255 bytes use type 6 with a one-byte length, and longer strings use type 7 with a
        // four-byte length. The reserve above covers the two-byte head plus either length field.
        if (sBytes.length > 255) {
            writeHead((byte) 7, tag);
            this.buffer.putInt(sBytes.length);
            this.buffer.put(sBytes);
            return;
        }
        writeHead((byte) 6, tag);
        this.buffer.put((byte) sBytes.length);
        this.buffer.put(sBytes);
    }

    public void writeMap(Map<?, ?> m, int tag) {
        ensureCapacity(8);
        // Layout: type-8 head, entry count as an int at tag 0, then each key at tag 0 and each
        // value at tag 1; a null map writes a count of 0 and no entries.
        writeHead((byte) 8, tag);
        writeInt(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<?, ?> en : m.entrySet()) {
                writeObject(en.getKey(), 0);
                writeObject(en.getValue(), 1);
            }
        }
    }

    public void writeBytes(byte[] bs, int tag) {
        // Layout: type-13 head, a type-0 head at tag 0, the length as an int at tag 0, then the
        // raw bytes.
        ensureCapacity(bs.length + 8);
        writeHead((byte) 13, tag);
        writeHead((byte) 0, 0);
        writeInt(bs.length, 0);
        this.buffer.put(bs);
    }

    public void writeCollection(Collection<?> li, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        // A null collection writes a count of 0, and each element is written at tag 0.
        writeInt(li == null ? 0 : li.size(), 0);
        if (li != null) {
            for (Object obj : li) {
                writeObject(obj, 0);
            }
        }
    }

    /**
     * Brackets the struct's own fields between a type-10 head with the given tag and a type-11 end
     * head at tag 0; writeTo writes into this same stream.
     */
    public void writeSerializable(JceSerializable serializable, int tag) {
        ensureCapacity(2);
        writeHead((byte) 10, tag);
        serializable.writeTo(this);
        ensureCapacity(2);
        writeHead((byte) 11, 0);
    }

    /**
     * Checks run in order, so a List is written as a list before the JceSerializable check, and
     * Boolean becomes byte 1 or 0. Primitive and object arrays become type-9 lists with each
     * element at tag 0, and an unmatched type throws EncodeException.
     */
    public void writeObject(Object obj, int tag) {
        if (obj instanceof Byte) {
            writeByte(((Byte) obj).byteValue(), tag);
            return;
        }
        if (obj instanceof Boolean) {
            writeByte(((Boolean) obj).booleanValue() ? (byte) 1 : (byte) 0, tag);
            return;
        }
        if (obj instanceof Short) {
            writeShort(((Short) obj).shortValue(), tag);
            return;
        }
        if (obj instanceof Integer) {
            writeInt(((Integer) obj).intValue(), tag);
            return;
        }
        if (obj instanceof Long) {
            writeLong(((Long) obj).longValue(), tag);
            return;
        }
        if (obj instanceof Float) {
            writeFloat(((Float) obj).floatValue(), tag);
            return;
        }
        if (obj instanceof Double) {
            // Double has no dedicated writer and is written inline as a type-5 head plus eight
            // bytes.
            double n = ((Double) obj).doubleValue();
            ensureCapacity(10);
            writeHead((byte) 5, tag);
            this.buffer.putDouble(n);
            return;
        }
        if (obj instanceof String) {
            writeString((String) obj, tag);
            return;
        }
        if (obj instanceof Map) {
            writeMap((Map) obj, tag);
            return;
        }
        if (obj instanceof List) {
            writeCollection((List) obj, tag);
            return;
        }
        if (obj instanceof JceSerializable) {
            writeSerializable((JceSerializable) obj, tag);
            return;
        }
        if (obj instanceof byte[]) {
            writeBytes((byte[]) obj, tag);
            return;
        }
        if (obj instanceof boolean[]) {
            boolean[] temp = (boolean[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp.length, 0);
            for (boolean b : temp) {
                writeByte(b ? (byte) 1 : (byte) 0, 0);
            }
            return;
        }
        if (obj instanceof short[]) {
            short[] temp2 = (short[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp2.length, 0);
            for (short i : temp2) {
                writeShort(i, 0);
            }
            return;
        }
        if (obj instanceof int[]) {
            int[] temp3 = (int[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp3.length, 0);
            for (int i2 : temp3) {
                writeInt(i2, 0);
            }
            return;
        }
        if (obj instanceof long[]) {
            long[] temp4 = (long[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp4.length, 0);
            for (long j : temp4) {
                writeLong(j, 0);
            }
            return;
        }
        if (obj instanceof float[]) {
            float[] temp5 = (float[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp5.length, 0);
            for (float f : temp5) {
                writeFloat(f, 0);
            }
            return;
        }
        if (obj instanceof double[]) {
            double[] temp6 = (double[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp6.length, 0);
            for (double d : temp6) {
                ensureCapacity(10);
                writeHead((byte) 5, 0);
                this.buffer.putDouble(d);
            }
            return;
        }
        // Other arrays are cast to Object[], and each element goes through writeObject at tag 0.
        if (obj.getClass().isArray()) {
            Object[] temp7 = (Object[]) obj;
            ensureCapacity(8);
            writeHead((byte) 9, tag);
            writeInt(temp7.length, 0);
            for (Object o : temp7) {
                writeObject(o, 0);
            }
            return;
        }
        if (obj instanceof Collection) {
            writeCollection((Collection) obj, tag);
            return;
        }
        throw new EncodeException("write object error: unsupport type. " + obj.getClass());
    }

    /**
     * Tags below 15 share one byte with the type, so tag 3 with type 2 gives 0x32. Tags 15 to 255
     * use a 0xF0|type byte followed by the tag byte, e.g. tag 20 with type 6 gives 0xF6 0x14, and
     * larger tags throw EncodeException.
     */
    public void writeHead(byte type, int tag) {
        if (tag < 15) {
            this.buffer.put((byte) ((tag << 4) | type));
            return;
        }
        if (tag >= 256) {
            throw new EncodeException("tag is too large: " + tag);
        }
        this.buffer.put((byte) (type | 0xf0));
        this.buffer.put((byte) tag);
    }
}
