/*
 * Holds static, process-wide flags for the UI or service role and for debug mode. The require
 * methods throw a RuntimeException when the current role does not match. The service role is the
 * starting state.
 */
package com.ixvatra.security;

public class ProcessRole {

	private static boolean uiProcess = false;
	private static boolean serviceProcess = true;
	private static boolean debugMode = false;

	
	public static void logMessage(String message) {
	}

	public static boolean isUiProcess() {
		return uiProcess;
	}
	
	public static boolean isServiceProcess() {
		return serviceProcess;
	}

	/**
	 * Sets both flags together so that the two roles stay mutually exclusive.
	 */
	public static void setServiceProcess() {
		uiProcess = false;
		serviceProcess = true;
	}
	
	public static void requireUiProcess() {
		if (!uiProcess) {
			throw new RuntimeException("Must run in UI Process");
		}
	}

	public static void requireServiceProcess() {
		if (!serviceProcess) {
			throw new RuntimeException("Must run in Service Process");
		}
	}

	public static boolean isDebugMode() {
		return debugMode;
	}
	
}
