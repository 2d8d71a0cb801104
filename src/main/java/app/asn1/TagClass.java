package app.asn1;

/**
 * ASN1 tag classes as defined in X.690
 */
public enum TagClass {
    /**
     * The four X.690 classes come first; AUTOMATIC has no X.690 counterpart.
     */
    UNIVERSAL,
    APPLICATION,
    CONTEXT_SPECIFIC,
    PRIVATE,
    
    /**
     * Class should be derived automatically from the context.
     */
    AUTOMATIC,
}
