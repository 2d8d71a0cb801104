/*
 * Holds the fields of one cloud clean report and turns them into an ampersand-joined key=value
 * query string; clone gives a shallow copy that shares the dirMd5 string.
 */
package com.tordatia.cleancloud.core.report;

public class CloudReportParams
  implements Cloneable
{
  public static final String RULE_RESULT_TAG = "cm_cloud_local_rule_result";
  public byte functionId;
  public int signId;
  public byte cleanType;
  public byte isClean;
  public int fileCount;
  public int fileSize;
  public byte signSource;
  public byte firstClean;
  public byte isTest;
  public String dirMd5;
  
  @Override
  public Object clone()
  {
    CloudReportParams copy = null;
    try
    {
      copy = (CloudReportParams)super.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    // Because the class implements Cloneable, the catch branch is not reached in practice and the
    // copy is returned from the try block.
    return copy;
  }
  
  public String toQueryString()
  {
    // Byte fields print as signed decimals, so functionId 1 and signId 42 produce
    // "functionid=1&signid=42". A null dirMd5 prints as "null".
    return "functionid=" + this.functionId + "&signid=" + this.signId + "&cleantype=" + this.cleanType + "&isclean=" + this.isClean + "&filecount=" + this.fileCount + "&filesize=" + this.fileSize + "&signsrc=" + this.signSource + "&firstclean=" + this.firstClean + "&istest=" + this.isTest + "&dirmd5=" + this.dirMd5;
  }
  
  public static class ReportType
  {
    public static final byte TYPE_SCAN = 1;
    public static final byte TYPE_CLEAN = 2;
    public static final byte TYPE_UPLOAD = 3;
  }
}
