/*
 * Process-wide logger reached through a lazily created singleton, whose creation time in seconds
 * names an append-only text file in external storage. writeLog appends one CRLF-terminated line
 * per call, but log and logVerbose have empty bodies, so messages passed to them are dropped.
 */
package com.ixvatra.security.update.zip;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UpdateLogger {
    private static UpdateLogger instance = null;

    long startTime = 0;

    private UpdateLogger() {
        startTime = System.currentTimeMillis() / 1000;
    }

    public static UpdateLogger getInstance() {
        if (instance == null) {
            instance = new UpdateLogger();
        }
        return instance;
    }

    @SuppressWarnings("unused")
    private void writeLog(String message) {
        String line = message + "\r\n";

        // The name uses seconds rather than milliseconds, because startTime was divided by 1000.
        String filename = Environment.getExternalStorageDirectory() + "/"
                + "auto_up_" + startTime + ".txt";
        File srcfile = new File(filename);

        OutputStream output = null;

        try {
            output = new FileOutputStream(srcfile, true);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        try {

            output.write(line.getBytes());
            output.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void log(String message) {

    }

    public void logVerbose(String message) {

    }

}
