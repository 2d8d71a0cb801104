/*
 * Holds a static getQuery accessor that returns null; the private constructor blocks
 * instantiation.
 */
package com.tordatia.cleancloud.core.common;

public class QueryHolder
{
  private QueryHolder() {}
  
  public static QueryClient getQuery()
  {
    return null;
  }
}
