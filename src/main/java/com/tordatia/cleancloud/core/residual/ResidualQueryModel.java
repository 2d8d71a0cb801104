/*
 * Groups plain data holders for residual directory queries: a path with a timestamp, and a query
 * item carrying package name, md5, path, sub-paths, path rules and extra info.
 */
package com.tordatia.cleancloud.core.residual;

import com.tordatia.cleancloud.IKResidualCloudQuery;

import java.util.ArrayList;

public class ResidualQueryModel
{
  static class TimedPath
  {
    public String path;
    public long time;
  }
  
  public static class ResidualQueryItem
  {
    public String packageName;
    public String md5;
    public String path;
    public boolean isDirectory;
    public String label;
    public ArrayList<String> subPaths;
    public ArrayList<IKResidualCloudQuery.PathRule> rules;
    public IKResidualCloudQuery.ExtraInfo extra;
  }
}
