package util.collection;

import java.util.HashMap;

/**
 * Localized strings of one table, by value id.
 */
public class CacheMap extends HashMap<Object, Object> {
}
