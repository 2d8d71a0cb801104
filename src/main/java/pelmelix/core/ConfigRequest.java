/*
 * Holds a request record that reads from and writes to a tagged JCE stream, with tags 0 to 9
 * following the field order. readFrom uses the static cache_ values as type templates for the
 * lists and the nested struct. writeTo leaves out optional fields that still hold their
 * constructor defaults, so a reader that finds a tag missing keeps its own default.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ConfigRequest extends JceStruct {
    /**
     * These prototypes are used only by readFrom, to tell the stream what element types to build;
     * each list gets one sample element in the static block.
     */
    static ArrayList cache_names = new ArrayList();
    static ArrayList cache_items;
    static ConfigExtra cache_extra;

    public int resultCode;
    public int pageSize;
    public ArrayList names;
    public ArrayList items;
    public int offset;
    public boolean enabled;
    public boolean verbose;
    public int timeoutSec;
    public int retryCount;
    public ConfigExtra extra;

    static {
        // The sample integer marks names as a list of integers, and the sample ConfigItem below
        // marks items as a list of ConfigItem.
        cache_names.add(0);
        cache_items = new ArrayList();
        ConfigItem item = new ConfigItem();
        cache_items.add(item);
        cache_extra = new ConfigExtra();
    }

    /**
     * These defaults must stay in step with the checks in writeTo; changing one without the other
     * makes an unset field get written, or a set field get dropped.
     */
    public ConfigRequest() {
        this.resultCode = 0;
        this.pageSize = 0;
        this.names = null;
        this.items = null;
        this.offset = 0;
        this.enabled = true;
        this.verbose = true;
        this.timeoutSec = 120;
        this.retryCount = 10;
        this.extra = null;
    }

    @Override
    public JceStruct newInit() {
        return new ConfigRequest();
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Only tag 0 is required, so reading fails without it; every other tag is optional and
        // keeps the current field value when absent.
        this.resultCode = stream.read(this.resultCode, 0, true);
        this.pageSize = stream.read(this.pageSize, 1, false);
        this.names = (ArrayList) stream.read(cache_names, 2, false);
        this.items = (ArrayList) stream.read(cache_items, 3, false);
        this.offset = stream.read(this.offset, 4, false);
        this.enabled = stream.read(this.enabled, 5, false);
        this.verbose = stream.read(this.verbose, 6, false);
        this.timeoutSec = stream.read(this.timeoutSec, 7, false);
        this.retryCount = stream.read(this.retryCount, 8, false);
        this.extra = (ConfigExtra) stream.read(cache_extra, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.resultCode, 0);
        // Zero is the default here, so it is left out; offset works the same way, and timeoutSec
        // and retryCount are compared against 120 and 10.
        if (this.pageSize != 0) {
            stream.write(this.pageSize, 1);
        }

        if (this.names != null) {
            stream.write(this.names, 2);
        }

        if (this.items != null) {
            stream.write(this.items, 3);
        }

        if (this.offset != 0) {
            stream.write(this.offset, 4);
        }

        // Both booleans are written on every call, because their default of true is never
        // compared.
        stream.write(this.enabled, 5);
        stream.write(this.verbose, 6);
        if (this.timeoutSec != 120) {
            stream.write(this.timeoutSec, 7);
        }

        if (this.retryCount != 10) {
            stream.write(this.retryCount, 8);
        }

        if (this.extra != null) {
            stream.write(this.extra, 9);
        }
    }
}
