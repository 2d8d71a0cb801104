/*
 * Mutable value holding a count, a limit and an enabled flag. copy makes an independent snapshot,
 * and equals compares all three fields.
 */
package app.cleanup.model;

public class Settings2 {
   private int count;
   private boolean enabled;
   private int limit;

   /**
    * Leaves count and limit at 0 and enabled false.
    */
   public Settings2() {
   }

   public Settings2(int count, int limit, boolean enabled) {
      this.count = count;
      this.limit = limit;
      this.enabled = enabled;
   }

   public Settings2 copy() {
      return new Settings2(this.count, this.limit, this.enabled);
   }

   public int getCount() {
      return this.count;
   }

   public int getLimit() {
      return this.limit;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }

   /**
    * A null or a different class gives false; otherwise count, limit and enabled must all match,
    * checked in that order.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         Settings2 settings = (Settings2)other;
         if (this.count != settings.count) {
            return false;
         } else if (this.limit != settings.limit) {
            return false;
         } else {
            return this.enabled == settings.enabled;
         }
      } else {
         return false;
      }
   }
}
