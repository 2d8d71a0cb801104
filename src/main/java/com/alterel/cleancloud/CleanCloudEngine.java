/*
 * Declares the contract for a cleaning engine together with the plain data holders and integer
 * constant groups its methods exchange. An implementation is started and stopped, reports its
 * version and status, and scans a collection while reporting through a CleanCallback. It also
 * answers lookups and removals by path string. ResidualItem and its ResidualExtra describe found
 * entries, while the nested constant classes name flag bits, scan types and states, levels, modes
 * and result codes.
 */
package com.alterel.cleancloud;

import android.text.TextUtils;

import java.util.Collection;

public abstract interface CleanCloudEngine
{
  public abstract void release();

  public abstract String getVersion();

  public abstract boolean isRunning();

  public abstract void start();

  public abstract void stop();

  public abstract String getStatus();

  public abstract int setLimit(long paramLong, boolean paramBoolean);

  public abstract boolean scan(Collection paramCollection, CleanCallback paramCleanCallback, boolean paramBoolean1, boolean paramBoolean2);

  public abstract ResidualItem[] getGroups(String paramString, boolean paramBoolean1, boolean paramBoolean2);

  public abstract boolean containsPath(String paramString);

  public abstract boolean removeEntry(String paramString);

  /**
   * Handed to scan; it receives progress ints and a final result carrying a collection, and
   * answers isCancelled when asked.
   */
  public static abstract interface CleanCallback
  {
    public abstract void onProgress(int paramInt);

    public abstract boolean isCancelled();

    public abstract void onResult(int paramInt1, Collection paramCollection, boolean paramBoolean);
  }

  public static class ItemGroup
  {
    public Collection items;
    public int count = 0;
    public int index = -1;
  }

  /**
   * Plain mutable record of one found entry; every field is public and set directly by whoever
   * builds it.
   */
  public static class ResidualItem
    implements Cloneable
  {
    public String name;
    public int type;
    public int subType;
    public String signId;
    public String pathString;
    public int cleanType = 0;
    public int privacyOrFlag;
    public ResidualExtra extra;
    public int sourceType = 0;
    public int level = 0;
    public boolean isPathStringExist;
    public int mode = 0;
    public int refCount = 0;
    public int privacyType = -1;

    public int order = 0;

    public String toString() {
      // Prints pathString when it is non-null and non-empty, else name, e.g. a null pathString
      // with name "x" shows "mPath/String:x".
      String retStr = "[signId:" + this.signId + ", " + "mPath/" + "String:" + (!TextUtils.isEmpty(this.pathString) ? this.pathString : this.name) + ", " + "mPrivacyType:" + this.privacyType + ", " + "mCleanType:" + this.cleanType + ", " + "mIsPathStringExist:" + this.isPathStringExist + "]";

      return retStr;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same extra object and strings with
     * item; null is returned if cloning throws, and a null item throws NullPointerException, which
     * is not caught here.
     */
    public static ResidualItem copyOf(ResidualItem item) {
      ResidualItem ret = null;
      try {
        ret = (ResidualItem)item.clone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
      return ret;
    }
  }

  public static class ResidualExtra implements Cloneable {
    public String name = "";
    public String value = "";
    public boolean enabled;
    public boolean hasValue = false;
  }

  /**
   * A freshly built request has a null target, group, label and extra, so callers must fill these
   * before use.
   */
  public static class CleanRequest
  {
    public int cleanType = -1;
    public PathInfo target;
    public String label;
    public int state = 0;
    public ItemGroup group;
    public boolean dryRun = false;
    public boolean forced = false;
    public Object extra = null;
  }

  public static class PathInfo
  {
    public String path;
    public int count;
  }

  public static class ScanStats
  {
    public long totalSize;
    public long usedSize;
    public long freeSize;
    public int fileCount;
    public int dirCount;
    public int errorCount;
    public int skipCount;
    public int cleanCount;
    public int groupCount;
    public boolean complete;
  }

  /**
   * Each flag is a separate bit, so they combine by OR: flags 5 sets local and cache, and
   * isRemoteFlagSet(5) is false because 5 & 2 is 0.
   */
  public static class CleanFlags
  {
    public static final int FLAG_LOCAL = 1;
    public static final int FLAG_REMOTE = 2;
    public static final int FLAG_CACHE = 4;

    public static boolean isLocalFlagSet(int flag) {
      return (flag & FLAG_LOCAL) != 0;
    }

    public static boolean isRemoteFlagSet(int flag) {
      return (flag & FLAG_REMOTE) != 0;
    }

    public static boolean isCacheFlagSet(int flag) {
      return (flag & FLAG_CACHE) != 0;
    }
  }

  public static class ScanFlags
  {
    public static final int FLAG_FULL = 2;
    public static final int FLAG_SKIP = 1;
  }

  public static class ScanTypes
  {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIR = 2;
    public static final int TYPE_PACKAGE = 3;
    public static final int TYPE_REGISTRY = 4;
  }

  public static class ScanState
  {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CLEANING = 2;
    public static final int STATE_DONE = 3;
  }

  public static class CleanLevel
  {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 3;
  }

  public static class CleanMode
  {
    public static final int MODE_SAFE = 0;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_DEEP = 3;
  }

  public static class CleanResultCode
  {
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_PARTIAL = 1;
    public static final int RESULT_DENIED = 2;
    public static final int RESULT_ERROR = 3;
    public static final int RESULT_ABORTED = 4;
  }
}
