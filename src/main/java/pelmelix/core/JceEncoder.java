/*
 * Encodes values into a growable ByteBuffer in a tagged binary format: each value starts with a
 * head byte holding a type code and a tag, followed by its payload. write dispatches on the
 * runtime type to the typed writers, and integral values shrink to the smallest type that fits
 * them (long to int to short to byte, with zero as a bodiless type 12). Containers write their
 * length as an int at tag 0 and then each element recursively; maps write key and value pairs at
 * tags 0 and 1. Structs are framed by type 10 and type 11 heads around their own writeTo. Each
 * writer calls ensureCapacity before it puts bytes.
 */
package pelmelix.core;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JceEncoder
{

    public ByteBuffer buffer;

    public void ensureCapacity(int len)
    {
        // Grows to twice the sum of the needed length and the current capacity, and copies the
        // bytes written so far; e.g. capacity 16 with 2 bytes left and len 6 gives a 44-byte
        // buffer holding the old 14 bytes.
        if(buffer.remaining() < len)
        {
            ByteBuffer bytebuffer = ByteBuffer.allocate((len + buffer.capacity()) * 2);
            // array() works because every buffer here comes from ByteBuffer.allocate, which is
            // array-backed.
            bytebuffer.put(buffer.array(), 0, buffer.position());
            buffer = bytebuffer;
        }
    }

    public void writeByte(byte b, int tag)
    {
        // Three bytes cover a two-byte head (tags 15 to 255) plus the value byte.
        ensureCapacity(3);
        // Zero is written as type 12 with no payload, so a zero byte costs only its head.
        if(b == 0)
            writeHead((byte)12, tag);
        else
        {
            writeHead((byte)0, tag);
            buffer.put(b);
        }
    }

    public void writeShort(short i, int j)
    {
        ensureCapacity(4);
        // Values in byte range go through writeByte, so 100 becomes type 0 plus one byte and 0
        // becomes a lone type 12 head; only larger values use type 1 plus two bytes.
        if(i >= -128 && i <= 127)
            writeByte((byte)i, j);
        else
        {
            writeHead((byte)1, j);
            buffer.putShort(i);
        }
    }

    public void writeInt(int i, int j)
    {
        ensureCapacity(6);
        // Ints in short range are narrowed further; e.g. 300 is stored as a two-byte short and 5
        // as a single byte, while 40000 needs type 2 plus four bytes.
        if(i >= -32768 && i <= 32767)
            writeShort((short)i, j);
        else
        {
            writeHead((byte)2, j);
            buffer.putInt(i);
        }
    }

    public void writeLong(long l, int i)
    {
        ensureCapacity(10);
        // Longs in int range go through writeInt and may shrink down to a single byte.
        if(l >= -2147483648L && l <= 2147483647L)
            writeInt((int)l, i);
        else
        {
            writeHead((byte)3, i);
            buffer.putLong(l);
        }
    }

    public void writeFloat(float f, int i)
    {
        ensureCapacity(6);
        // Floats are never narrowed: a float is always type 4 plus four bytes.
        writeHead((byte)4, i);
        buffer.putFloat(f);
    }

    public void writeString(String s, int i)
    {
        byte bytes[] = null;
        try
        {
            // The length written below counts encoded GBK bytes, not chars; the platform charset
            // is used only if GBK is unsupported.
            bytes = s.getBytes("GBK");
        }
        catch(UnsupportedEncodingException e)
        {
            bytes = s.getBytes();
        }
        // Ten spare bytes cover the widest head plus a four-byte length.
        ensureCapacity(bytes.length + 10);
        // Up to 255 bytes use type 6 with a one-byte length; longer strings use type 7 with a
        // four-byte length, e.g. 300 bytes give a head, int 300, then the bytes.
        if(bytes.length > 255)
        {
            writeHead((byte)7, i);
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        } else
        {
            writeHead((byte)6, i);
            // The cast keeps the low 8 bits, which hold any length up to 255.
            buffer.put((byte)bytes.length);
            buffer.put(bytes);
        }
    }

    public void writeMap(Map map, int i)
    {
        ensureCapacity(8);
        writeHead((byte)8, i);
        // A null map is written as size 0 rather than omitted.
        writeInt(map != null ? map.size() : 0, 0);
        if(map != null)
        {
            Map.Entry entry;
            // The loop's update clause writes each value at tag 1 right after its key at tag 0, so
            // key and value stay adjacent.
            for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); write(entry.getValue(), 1))
            {
                entry = (Map.Entry)iterator.next();
                write(entry.getKey(), 0);
            }

        }
    }

    public void writeBytes(byte bytes[], int i)
    {
        ensureCapacity(8 + bytes.length);
        // Byte arrays are type 13, then a nested type 0 head at tag 0, then the length and the raw
        // bytes; e.g. 3 bytes at tag 1 become 0x1D, 0x00, 0x00, 0x03, then the 3 bytes, because
        // the length 3 shrinks to a single byte.
        writeHead((byte)13, i);
        writeHead((byte)0, 0);
        writeInt(bytes.length, 0);
        buffer.put(bytes);
    }

    public void writeCollection(Collection collection, int i)
    {
        ensureCapacity(8);
        writeHead((byte)9, i);
        // A null collection is written as size 0; every element goes at tag 0.
        writeInt(collection != null ? collection.size() : 0, 0);
        if(collection != null)
        {
            Object obj;
            for(Iterator iterator = collection.iterator(); iterator.hasNext(); write(obj, 0))
                obj = iterator.next();

        }
    }

    public void writeStruct(EncodableStruct struct, int i)
    {
        // The struct writes its fields into this same encoder between the two heads, and capacity
        // is checked again afterwards because those writes may have used up the space.
        ensureCapacity(2);
        writeHead((byte)10, i);
        struct.writeTo(this);
        ensureCapacity(2);
        writeHead((byte)11, 0);
    }

    public void write(Object obj, int i)
    {
        // Boolean is written as byte 1 or 0, and List is matched before the generic array and
        // Collection branches.
        if(obj instanceof Byte)
            writeByte(((Byte)obj).byteValue(), i);
        else
        if(obj instanceof Boolean)
            writeByte(((Boolean)obj).booleanValue() ? (byte)1 : 0, i);
        else
        if(obj instanceof Short)
            writeShort(((Short)obj).shortValue(), i);
        else
        if(obj instanceof Integer)
            writeInt(((Integer)obj).intValue(), i);
        else
        if(obj instanceof Long)
            writeLong(((Long)obj).longValue(), i);
        else
        if(obj instanceof Float)
            writeFloat(((Float)obj).floatValue(), i);
        else
        if(obj instanceof Double)
        {
            // Doubles are written inline as type 5 plus eight bytes, with no narrowing.
            double d = ((Double)obj).doubleValue();
            ensureCapacity(10);
            writeHead((byte)5, i);
            buffer.putDouble(d);
        }
        else
        if(obj instanceof String)
            writeString((String)obj, i);
        else
        if(obj instanceof Map)
            writeMap((Map)obj, i);
        else
        if(obj instanceof List)
            writeCollection((List)obj, i);
        else
        if(obj instanceof EncodableStruct)
            writeStruct((EncodableStruct)obj, i);
        else
        if(obj instanceof byte[])
            writeBytes((byte[])obj, i);
        else
        if(obj instanceof boolean[])
        {
            // Primitive arrays are laid out like lists: type 9, int length at tag 0, then each
            // element at tag 0, with booleans as bytes 1 and 0.
            boolean values[] = (boolean[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            int index = 0;
            int length = values.length;
            while(index < length) 
            {
                writeByte(values[index] ? (byte)1 : 0, 0);
                index++;
            }
        }
        else
        if(obj instanceof short[])
        {
            short values[] = (short[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            short array[] = values;
            int length = array.length;
            for(int index = 0; index < length;)
            {
                short value = array[index];
                writeShort(value, 0);
                index++;
            }

        }
        else
        if(obj instanceof int[])
        {
            int values[] = (int[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            int array[] = values;
            int length = array.length;
            for(int index = 0; index < length;)
            {
                int value = array[index];
                writeInt(value, 0);
                index++;
            }

        }
        else
        if(obj instanceof long[])
        {
            long values[] = (long[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            long array[] = values;
            int length = array.length;
            for(int index = 0; index < length;)
            {
                long value = array[index];
                writeLong(value, 0);
                index++;
            }

        }
        else
        if(obj instanceof float[])
        {
            float values[] = (float[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            float array[] = values;
            int length = array.length;
            for(int index = 0; index < length;)
            {
                float f = array[index];
                writeFloat(f, 0);
                index++;
            }

        }
        else
        if(obj instanceof double[])
        {
            double values[] = (double[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            double array[] = values;
            int length = array.length;
            for(int index = 0; index < length;)
            {
                double value = array[index];
                // Each double element gets its own type 5 head at tag 0, the same layout as a
                // single Double.
                ensureCapacity(10);
                writeHead((byte)5, 0);
                buffer.putDouble(value);
                index++;
            }

        }
        else
        if(obj.getClass().isArray())
        {
            // This branch is reached only by non-primitive arrays, because the primitive array
            // types are tested first; each element recurses through write at tag 0.
            Object values[] = (Object[])obj;
            ensureCapacity(8);
            writeHead((byte)9, i);
            writeInt(values.length, 0);
            Object array[] = values;
            int length = array.length;
            for(int index = 0; index < length;)
            {
                Object element = array[index];
                write(element, 0);
                index++;
            }

        }
        else
        if(obj instanceof Collection)
            writeCollection((Collection)obj, i);
        else
        throw new EncodeException(StringBuilders.of("write object error: unsupport type. ").append(obj.getClass()).toString());
    }

    public JceEncoder(int i)
    {
        // Starting capacity only; ensureCapacity replaces the buffer as writes need more room.
        buffer = ByteBuffer.allocate(i);
    }

    public void writeHead(byte type, int tag)
    {
        // Tags below 15 share the type byte's high nibble; larger ones follow in a separate byte
        if(tag < 15)
        {
            // The tag fills the high nibble; e.g. type 2 at tag 3 gives head byte 0x32.
            type |= (byte)(tag << 4);
            buffer.put(type);
        }
        else
        if(tag < 256)
        {
            // A high nibble of 0xF marks that the tag follows in the next byte; e.g. type 6 at tag
            // 20 gives 0xF6 then 0x14.
            type |= 0xf0;
            buffer.put(type);
            buffer.put((byte)tag);
        }
        else
        {
            throw new EncodeException((new StringBuilder()).append("tag is too large: ").append(tag).toString());
        }
    }
}
