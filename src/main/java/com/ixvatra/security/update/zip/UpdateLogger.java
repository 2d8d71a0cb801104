package com.ixvatra.security.update.zip;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * log and logVerbose discard their input, so every log call in this package has no effect.
 */
public class UpdateLogger {
    private static UpdateLogger instance = null;

    long startTime = 0;

    private UpdateLogger() {
        // Seconds since the epoch, fixed per instance, so all writeLog output of one instance goes
        // to one file.
        startTime = System.currentTimeMillis() / 1000;
    }

    public static UpdateLogger getInstance() {
        if (instance == null) {
            instance = new UpdateLogger();
        }
        return instance;
    }

    @SuppressWarnings("unused")
    private void writeLog(String str) {
        // Appends CRLF-terminated lines to a file in external storage.
        String str1 = str + "\r\n";

        String filename = Environment.getExternalStorageDirectory() + "/"
                + "auto_up_" + startTime + ".txt";
        File srcfile = new File(filename);

        OutputStream output = null;

        try {
            output = new FileOutputStream(srcfile, true);
        } catch (FileNotFoundException e2) {

            e2.printStackTrace();
        }
        try {

            output.write(str1.getBytes());
            output.flush();

        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    public void log(String str) {

    }

    public void logVerbose(String str) {

    }

}
