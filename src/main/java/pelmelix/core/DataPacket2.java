/*
 * A response-style struct with a required int code at tag 0, an optional byte payload at tag 1 and
 * an optional version at tag 2, moved to and from JCE streams.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DataPacket2 extends JceStruct
{

    public int code;
    public byte data[];
    public int version;
    /**
     * One-byte sample array passed to read so that tag 1 is decoded as a byte array.
     */
    static byte zeroByte[];

    public DataPacket2()
    {
        code = 0;
        data = null;
        version = 0;
    }

    public JceStruct newInit()
    {
        return new DataPacket2();
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Tag 0 is read as required, so a stream without a code fails to decode instead of keeping
        // 0.
        code = jceinputstream.read(code, 0, true);
        data = jceinputstream.read(zeroByte, 1, false);
        version = jceinputstream.read(version, 2, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(code, 0);
        // A null payload and a version of 0 are omitted from the stream.
        if(data != null)
            jceoutputstream.write(data, 1);
        if(version != 0)
            jceoutputstream.write(version, 2);
    }

    static 
    {
        zeroByte = new byte[1];
        zeroByte[0] = 0;
    }
}
