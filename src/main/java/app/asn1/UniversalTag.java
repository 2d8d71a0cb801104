/*
 * Enumerates ASN.1 value kinds, plus ANY, CHOICE and an unencoded container.
 */
package app.asn1;

public enum UniversalTag {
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
   UNENCODED_CONTAINER;
}
