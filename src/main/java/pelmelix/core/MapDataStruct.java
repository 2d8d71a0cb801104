/*
 * A struct with three optional maps at tags 0 to 2 and a signature string at tag 3, moved to and
 * from JCE streams. Null maps are omitted when writing.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class MapDataStruct extends JceStruct
{
    public Map extras;
    public Map headers;
    public Map params;
    public String signature;
    /**
     * The static sample maps each hold one empty-string key and value; read uses them as type
     * samples so that keys and values are decoded as strings.
     */
    static Map defaultMapA;
    static Map defaultMapB;
    static Map defaultMapC;

    public MapDataStruct()
    {
        extras = null;
        headers = null;
        params = null;
        signature = "";
    }

    public JceStruct newInit()
    {
        return new MapDataStruct();
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        extras = (Map)jceinputstream.read(defaultMapA, 0, false);
        headers = (Map)jceinputstream.read(defaultMapB, 1, false);
        params = (Map)jceinputstream.read(defaultMapC, 2, false);
        signature = jceinputstream.readString(3, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Each field is written only when non-null, so the default empty signature is still sent.
        if(extras != null)
            jceoutputstream.write(extras, 0);
        if(headers != null)
            jceoutputstream.write(headers, 1);
        if(params != null)
            jceoutputstream.write(params, 2);
        if(signature != null)
            jceoutputstream.write(signature, 3);
    }

    static 
    {
        defaultMapA = new HashMap();
        defaultMapA.put("", "");
        defaultMapB = new HashMap();
        defaultMapB.put("", "");
        defaultMapC = new HashMap();
        defaultMapC.put("", "");
    }
}
