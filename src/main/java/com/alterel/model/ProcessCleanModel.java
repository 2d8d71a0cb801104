/*
 * Serializable result of a process clean that holds the memory released, the number of processes
 * killed and a result code. The result code starts as UNKNOW until setResultCode changes it; the
 * two numbers start at zero.
 */
package com.alterel.model;

import java.io.Serializable;

public class ProcessCleanModel implements Serializable {
	public static enum CLEAN_RESULT {
		UNKNOW, // 未初始化
		FAIL, // 失败
		TIMELIMIT, // 上次清理时间太近
		ZERO_PROCESS, // 没有杀死进程
		SUCCESS, // 成功
	};

	/**
	 * A fixed serialVersionUID lets serialized instances stay readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -2089291366515665201L;
	private float mReleaseMemory;
	private int mKillProcessesCount;
	private CLEAN_RESULT mResultCode;

	public ProcessCleanModel() {
		mResultCode = CLEAN_RESULT.UNKNOW;
	}

	public int getKillProcessesCount() {
		return mKillProcessesCount;
	}

	public float getReleaseMemory() {
		return mReleaseMemory;
	}

	public CLEAN_RESULT getResultCode() {
		return mResultCode;
	}

	public void setKillProcessesCount(int KillProcessesCount) {
		this.mKillProcessesCount = KillProcessesCount;
	}

	public void setReleaseMemory(float ReleaseMemory) {
		this.mReleaseMemory = ReleaseMemory;
	}

	public void setResultCode(CLEAN_RESULT ResultCode) {
		this.mResultCode = ResultCode;
	}
}
