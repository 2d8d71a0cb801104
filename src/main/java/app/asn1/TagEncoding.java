package app.asn1;

/**
 * Declaration order fixes ordinal() and compareTo(); reordering constants changes both.
 */
public enum TagEncoding {
    NORMAL, // Normal tag style, i.e. values are encoded directly with type-specific format.
    EXPLICIT,
    IMPLICIT,
}
