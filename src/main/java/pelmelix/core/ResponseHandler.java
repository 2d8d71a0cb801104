/*
 * Declares a result-handler contract over ArrayList batches, with setters for a code, a listener
 * and RequestData, plus a Packet pairing a JceStruct body with an int type.
 */
package pelmelix.core;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public interface ResponseHandler {

    abstract class ListProvider {
        public abstract ArrayList provideList();
    }

    public interface Marker {
    }

    void flush();

    boolean onResult(ArrayList list);

    void setCode(int code);

    void setListener(Marker marker);

    void setRequest(RequestData request);

    int size();

    public class Packet {
        public JceStruct body = null;
        public int type = 0;
    }
}
