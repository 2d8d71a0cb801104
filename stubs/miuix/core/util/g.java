// Stands in for the maker's miuix core I/O helper (called under its obfuscated name g): closes a
// stream quietly.
package miuix.core.util;

import java.io.Closeable;
import java.io.IOException;

public class g {

    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // closing quietly
        }
    }
}
