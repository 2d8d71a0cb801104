/*
 * A Parcelable.Creator whose inherited methods both throw UnsupportedOperationException.
 */
package app.parcel;

public class ToolbarCreator extends ParcelCreatorStub { }
