/*
 * Represents an asset failure in one of two forms: a wrapped cause with a description, or a server
 * error carrying its type, code, retry flag and retry time.
 */
package com.xiaomi.opensdk.pdc.asset;

import com.xiaomi.opensdk.pdc.Constants;

public class AssetException extends Exception {
    private static final long serialVersionUID = 1L;
    public String description;
    public Constants.ErrorType errorType;
    public long retrytime;
    public boolean retriable;
    public int errorCode;
    
    public AssetException(String description, Throwable throwable) {
        super(throwable);
        this.description = description;
    }
    
    /**
     * No cause is set here, so toString shows only the class name and description.
     */
    public AssetException(String description, Constants.ErrorType errorType, int errorCode,
            boolean retriable, long retrytime) {
        this.description = description;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.retriable = retriable;
        this.retrytime = retrytime;
    }

    @Override
    public String toString() {
        String message = null;
        message = this.getClass().getSimpleName();
        Throwable cause = this.getCause();
        if (cause != null) {
            message += "[" + cause.getClass().getSimpleName();
            if (cause.getMessage() != null) {
                message += ":" + cause.getMessage();
            }
            message += "]";
        }
        // For a cause with a null message and description "x", this yields
        // "AssetException[CauseName],  x" (two spaces after the comma).
        if (description != null) {
            message += ",  " + description;
        }
        return message;
    }
}
