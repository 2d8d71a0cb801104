/*
 * Fixed build values; shortId keeps the last four digits, so 203001 gives 3001.
 */
package com.alterel;

public class CleanConstants {
    public static final String configToken = "YOUR_SDK_KEY";
    public static final int buildCode = 203001;
    public static final short shortId = (short) (buildCode % 10000);
}
