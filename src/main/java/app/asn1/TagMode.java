/*
 * Names the three ASN.1 tagging modes: normal, explicit and implicit.
 */
package app.asn1;

public enum TagMode {
   NORMAL,
   EXPLICIT,
   IMPLICIT;
}
