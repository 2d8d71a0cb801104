/*
 * A struct with an optional int code at tag 0 and an optional message at tag 1, moved to and from
 * JCE streams.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SimpleInfoStruct extends JceStruct
{
    public int code;
    public String message;

    public SimpleInfoStruct()
    {
        code = 0;
        message = "";
    }

    public JceStruct newInit()
    {
        return new SimpleInfoStruct();
    }

    public void readFrom(JceInputStream inputstream)
    {
        code = inputstream.read(code, 0, false);
        message = inputstream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // A code of 0 and a null message are omitted; an empty message is still written.
        if(code != 0)
            jceoutputstream.write(code, 0);
        if(message != null)
            jceoutputstream.write(message, 1);
    }
}
