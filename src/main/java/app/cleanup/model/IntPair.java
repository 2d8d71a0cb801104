/*
 * Mutable pair of ints with equality over both fields; copy gives a separate instance that the
 * caller can change freely.
 */
package app.cleanup.model;

/**
 * A divider row of the video clean list: its height and, as width, its colour.
 */
public class IntPair {
   private int height;
   private int width;

   /**
    * Width is left at zero.
    */
   public IntPair(int height) {
      this.height = height;
   }

   public IntPair(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public IntPair copy() {
      return new IntPair(this.width, this.height);
   }

   public int getHeight() {
      return this.height;
   }

   public int getWidth() {
      return this.width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         app.cleanup.model.IntPair pair = (app.cleanup.model.IntPair)other;
         // Width is compared first and height only when the widths match.
         return this.width != pair.width ? false : this.height == pair.height;
      } else {
         return false;
      }
   }
}
