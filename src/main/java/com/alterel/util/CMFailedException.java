/*
 * Unchecked exception offering the four usual RuntimeException constructors, each passing message
 * and cause straight to the superclass.
 */
package com.alterel.util;

public class CMFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CMFailedException() {
		super();
	}

	public CMFailedException(String detailMessage) {
		super(detailMessage);
	}

	public CMFailedException(Throwable throwable) {
		super(throwable);
	}

	public CMFailedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
