/*
 * Contract for an engine that takes batches of parameters and produces QueryItems, each holding
 * its param, priority, attempt count, finished flag and a QueryResult with an ErrorCode, message
 * and data. Callers hand work over through submitBatch or queryBatch together with a
 * QueryCallback, which the engine can poll for cancellation and which receives per-batch
 * completion and finished-count progress. Nested constant classes give the error codes and item
 * states as plain ints.
 */
package com.tordatia.cleancloud.core.query;

import java.util.Collection;

public interface QueryEngine<Param, Result> {

	public static class QueryTag implements Cloneable
	{
	    public String tag;
	}
	
	public static class ErrorCode {
        public static final int ERROR_NONE = 0;
		public static final int ERROR_NETWORK = 1;
		public static final int ERROR_TIMEOUT = 2;
		public static final int ERROR_UNKNOWN = 3;
	}

	public static class ItemState {
		public static final int STATE_NONE = 0;
		public static final int STATE_RUNNING = 1;
		public static final int STATE_DONE = 2;
		public static final int STATE_FAILED = 3;
	}

	public static class QueryResult<Result> implements Cloneable {
		public int code = ErrorCode.ERROR_NONE;
		public String message = "";
		public Result data = null;

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	public static class QueryItem<Param, Result> implements Cloneable {
		public Param param;
		public boolean finished;
		public int priority;
		public int attempts = 0;
        public Object extra;
		public QueryResult<Result> result;

		/**
		 * Shallow copy through Object.clone: param, extra and result are shared with the original,
		 * so changing fields of the copy's QueryResult also changes the original's.
		 */
		public QueryItem<Param, Result> copy() throws CloneNotSupportedException {
			return (QueryItem<Param, Result>)super.clone();
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return copy();
		}
	}

	public interface QueryCallback<Param, Result> {
		boolean isCancelled();
		void onBatchComplete(int batchId, Collection<QueryItem<Param, Result>> items, boolean internal);
		void onProgress(int finishedCount);
	}

	String getName();

	int computeBatchCount(long timeout, boolean isAlloc);

	boolean acceptsPath(String tag);

	Collection<QueryItem<Param, Result>> submitBatch(Collection<Param> params, boolean block, QueryCallback<Param, Result> callback);

	boolean queryBatch(Collection<Param> params, QueryCallback<Param, Result> callback);

	void start();

	void cancel();

	boolean setAsync(boolean flag);
}
