/*
 * Holds one string as a JCE struct with the same layout as JceStringHolder: tag 0, empty by
 * default. newInit returns a new empty instance.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class JceStringHolderAlt extends JceStruct {
    public String value;

    @Override
    public JceStruct newInit() {
        return new JceStringHolderAlt();
    }

    public JceStringHolderAlt() {
        this.value = "";
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Tag 0 is read as required, matching the tag that writeTo uses.
        this.value = jis.readString(0, true);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        jos.write(this.value, 0);
    }
}
