/*
 * Checked IOException subtype, thrown when the LZMA range decoder runs out of input.
 */
package com.ixvatra.security.update.lzma;

import java.io.IOException;

/**
 * 解压过程异常
 */
public class LzmaException extends IOException {

    public LzmaException() {

    }

    public LzmaException(String msg) {
        super(msg);
    }

}
