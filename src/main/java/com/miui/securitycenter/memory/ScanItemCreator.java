/*
 * Parcelable creator that rebuilds a ScanItem through its Parcel constructor and allocates
 * ScanItem arrays.
 */
package com.miui.securitycenter.memory;

import android.os.Parcel;
import android.os.Parcelable;

class ScanItemCreator implements Parcelable.Creator<ScanItem> {
   @Override
   public ScanItem createFromParcel(Parcel in) {
      return new ScanItem(in);
   }

   @Override
   public ScanItem[] newArray(int size) {
      return new ScanItem[size];
   }
}
