/*
 * A response struct with a required result code, seq, version and item list at tags 0 to 3, plus
 * an optional extraFlags at tag 4 and an optional enabled flag at tag 5, moved to and from JCE
 * streams.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ResponseStruct extends JceStruct
{

    /**
     * Sample list holding one byte array, which tells the reader to decode tag 3 as a list of byte
     * arrays.
     */
    static ArrayList defaultList;
    public ArrayList items;
    public int resultCode;
    public int version;
    public int seq;
    public int extraFlags;
    public boolean enabled;

    public ResponseStruct()
    {
        resultCode = 0;
        seq = 0;
        version = 0;
        items = null;
        extraFlags = 0;
        enabled = false;
    }

    public JceStruct newInit()
    {
        return new ResponseStruct();
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 to 3 are read as required, so a stream missing any of them fails to decode rather
        // than keeping the defaults.
        resultCode = jceinputstream.read(resultCode, 0, true);
        seq = jceinputstream.read(seq, 1, true);
        version = jceinputstream.read(version, 2, true);
        items = (ArrayList)jceinputstream.read(defaultList, 3, true);
        extraFlags = jceinputstream.read(extraFlags, 4, false);
        enabled = jceinputstream.read(enabled, 5, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(resultCode, 0);
        jceoutputstream.write(seq, 1);
        jceoutputstream.write(version, 2);
        // items is written unconditionally, unlike the optional fields below.
        jceoutputstream.write(items, 3);
        // An extraFlags of 0 and an enabled of false are omitted, which matches their read
        // fallbacks.
        if(extraFlags != 0)
            jceoutputstream.write(extraFlags, 4);
        if(enabled)
            jceoutputstream.write(enabled, 5);
    }

    static 
    {
        defaultList = new ArrayList();
        byte element[] = new byte[1];
        element[0] = 0;
        defaultList.add(element);
    }
}
