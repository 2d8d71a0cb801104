/*
 * Immutable wrapper around one long, bytes, fixed at construction.
 */
package app.cleanup.model;

public class SizeHolder {
   public final long bytes;

   public SizeHolder(long bytes) {
      this.bytes = bytes;
   }
}
