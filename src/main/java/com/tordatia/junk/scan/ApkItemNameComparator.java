/*
 * Orders APK name entries alphabetically without regard to case, so "Maps" and "maps" compare as
 * equal; the raw compare casts both arguments, so any other object type throws ClassCastException.
 */
package com.tordatia.junk.scan;

import java.util.Comparator;

class ApkItemNameComparator implements Comparator {
   final ApkScanTask task;

   ApkItemNameComparator(ApkScanTask task) {
      this.task = task;
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareNames((ApkScanTask.ApkNameEntry)first, (ApkScanTask.ApkNameEntry)second);
   }

   public int compareNames(ApkScanTask.ApkNameEntry first, ApkScanTask.ApkNameEntry second) {
      String firstName = first.name;
      String secondName = second.name;
      return firstName.compareToIgnoreCase(secondName);
   }
}
