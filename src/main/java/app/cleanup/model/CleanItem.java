/*
 * Holds the display and launch data for one clean entry: title and summary text, icon, intent
 * action, a key naming the entry and a size. Every field stays null or zero until its setter is
 * called, and no setter checks its input.
 */
package app.cleanup.model;

import android.graphics.drawable.Drawable;

public class CleanItem {
   private String action;
   private Drawable icon;
   private String key;
   /**
    * A long, so sizes beyond the int range need no conversion.
    */
   private long size;
   private CharSequence summary;
   private CharSequence title;

   public String getAction() {
      return this.action;
   }

   public Drawable getIcon() {
      return this.icon;
   }

   public String getKey() {
      return this.key;
   }

   public long getSize() {
      return this.size;
   }

   public CharSequence getSummary() {
      return this.summary;
   }

   public CharSequence getTitle() {
      return this.title;
   }

   public void setAction(String action) {
      this.action = action;
   }

   public void setIcon(Drawable icon) {
      this.icon = icon;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public void setSummary(CharSequence summary) {
      this.summary = summary;
   }

   public void setTitle(CharSequence title) {
      this.title = title;
   }
}
