/*
 * Mutable pair holding one string key and its string value, both as public fields.
 */
package pelmelix.core;

public class KeyValue {

    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
