package app.asn1;

/**
 * ASN.1 value types.
 */
public enum UniversalTagType {
    /**
     * Constant order fixes ordinal() values; reordering changes them for every constant after.
     */
    ANY,
    CHOICE,
    INTEGER,
    OBJECT_IDENTIFIER,
    OCTET_STRING,
    SEQUENCE,
    SEQUENCE_OF,
    SET_OF,
    BIT_STRING,
    UTC_TIME,
    GENERALIZED_TIME,
    BOOLEAN,
    UNENCODED_CONTAINER,// A type that does not encode its container
}
