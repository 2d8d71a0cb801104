/*
 * A request struct holding page size, keyword, page number, token, type, flags and sort type,
 * which it reads from and writes to a JCE stream under tags 0 to 6. readFrom and writeTo use the
 * same tag for each field, so a struct written by one reads back field for field through the
 * other.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ConfigRequest2 extends JceStruct
{
    public int flags;
    public String keyword;
    public int pageNum;
    public int pageSize;
    public String token;
    public int type;
    public int sortType;

    public ConfigRequest2()
    {
        // 20 is also the value writeTo treats as the default, so a page size of 20 is never
        // written to the stream.
        pageSize = 20;
        keyword = "";
        pageNum = 0;
        token = "";
        type = 0;
        flags = 0;
        sortType = 0;
    }

    public JceStruct newInit()
    {
        return new ConfigRequest2();
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Each optional int read passes the field's current value as the fallback, so a tag
        // missing from the stream leaves the constructor default in place.
        pageSize = jceinputstream.read(pageSize, 0, false);
        keyword = jceinputstream.readString(1, false);
        pageNum = jceinputstream.read(pageNum, 2, false);
        token = jceinputstream.readString(3, false);
        type = jceinputstream.read(type, 4, false);
        flags = jceinputstream.read(flags, 5, false);
        sortType = jceinputstream.read(sortType, 6, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Fields equal to their defaults are skipped (page size 20, zero ints, null strings);
        // empty strings are still written because only null is checked.
        if(20 != pageSize)
            jceoutputstream.write(pageSize, 0);
        if(keyword != null)
            jceoutputstream.write(keyword, 1);
        if(pageNum != 0)
            jceoutputstream.write(pageNum, 2);
        if(token != null)
            jceoutputstream.write(token, 3);
        // type is written even when it is 0, unlike the other int fields.
        jceoutputstream.write(type, 4);
        if(flags != 0)
            jceoutputstream.write(flags, 5);
        if(sortType != 0)
            jceoutputstream.write(sortType, 6);
    }
}
