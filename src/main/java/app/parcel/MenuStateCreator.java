/*
 * A Parcelable.Creator whose inherited methods both throw UnsupportedOperationException.
 */
package app.parcel;

public class MenuStateCreator extends ParcelCreatorStub { }
