/*
 * Parcelable.Creator with no code of its own; both methods throw.
 */
package app.parcel;

public class PreferenceCreator extends ParcelCreatorStub { }
