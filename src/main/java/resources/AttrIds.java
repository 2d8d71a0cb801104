/*
 * Holds one integer attribute identifier, dvbStyleAttr, as a shared constant.
 */
package resources;

public abstract class AttrIds {
  public static final int dvbStyleAttr = 2130969786;
}
