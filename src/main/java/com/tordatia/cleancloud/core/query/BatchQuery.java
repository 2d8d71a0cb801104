/*
 * Declares a batched query contract: startBatch and queryBatch take a collection of Param values
 * plus a BatchListener, which receives result codes, item collections and errors and can report
 * cancellation. BatchItem pairs one Param with its BatchResult, batch id, retry count, success
 * flag and an extra object. BatchPhase and BatchStatus supply integer codes, and BatchTag carries
 * a name. The cloneable holders copy themselves through Object.clone.
 */
package com.tordatia.cleancloud.core.query;

import java.util.Collection;

public abstract interface BatchQuery<Param, Result>
{
  public abstract boolean applyFlag(boolean flag);
  
  public abstract void cancel();
  
  public abstract int countPending(long time, boolean flag);
  
  public abstract String getName();
  
  public abstract boolean isSupported(String name);
  
  public abstract boolean queryBatch(Collection<Param> params, BatchListener<Param, Result> listener);
  
  public abstract void release();
  
  public abstract Collection<BatchItem<Param, Result>> startBatch(Collection<Param> params, boolean flag, BatchListener<Param, Result> listener);
  
  public static abstract interface BatchListener<Param, Result>
  {
    public abstract boolean isCancelled();
    
    public abstract void onBatchResult(int code, Collection<BatchQuery.BatchItem<Param, Result>> items, boolean flag);
    
    public abstract void onError(int code);
  }
  
  /**
   * Phase codes run from 0 to 3 in the order init, scan, upload, finish.
   */
  public static class BatchPhase
  {
    public static final int PHASE_FINISH = 3;
    public static final int PHASE_INIT = 0;
    public static final int PHASE_SCAN = 1;
    public static final int PHASE_UPLOAD = 2;
  }
  
  public static class BatchTag
    implements Cloneable
  {
    public String name;
  }
  
  public static class BatchStatus
  {
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
  }
  
  public static class BatchResult<Result>
    implements Cloneable
  {
    public Result data = null;
    public String message = "";
    public int resultCode = 0;
    
    @Override
    public Object clone()
    {
      try
      {
        // The copy is shallow, so data still refers to the same Result object as the original.
        return super.clone();
      }
      catch (Throwable thrown)
      {
        throw sneakyThrow(thrown);
      }
    }
    
    // rethrows the original throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
      // The cast to the type parameter T is unchecked and erased at runtime, so a checked
      // exception passes through while the compiler sees only a RuntimeException return.
      throw (T) thrown;
    }
  }
  
  public static class BatchItem<Param, Result>
    implements Cloneable
  {
    public int batchId;
    public Object extra;
    public Param param;
    public BatchQuery.BatchResult<Result> result;
    public int retryCount = 0;
    public boolean success;
    
    @Override
    public Object clone()
    {
      return copy();
    }
    
    /**
     * The copy is shallow: param, extra and the BatchResult object are shared with the original,
     * while batchId, retryCount and success are copied as values.
     */
    public BatchItem<Param, Result> copy()
    {
      try
      {
        return (BatchItem<Param, Result>)super.clone();
      }
      catch (Throwable thrown)
      {
        throw sneakyThrow(thrown);
      }
    }
    
    // rethrows the original throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }
}
