/*
 * Checked exception that carries only a message, handed to Exception's constructor.
 */
package com.miui.optimizecenter.similarimage.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String message) {
        super(message);
    }
}
