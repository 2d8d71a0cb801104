/*
 * A Parcelable.Creator whose inherited methods both throw UnsupportedOperationException.
 */
package app.parcel;

public class CursorStateCreator extends ParcelCreatorStub { }
