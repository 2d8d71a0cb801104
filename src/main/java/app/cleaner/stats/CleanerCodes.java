/*
 * Holds two fixed lists of dotted event codes that StatReporter.getCategoryLabel checks by
 * membership to pick a category label for each event. Both lists come from Arrays.asList, so they
 * have a fixed size: add and remove throw UnsupportedOperationException.
 */
package app.cleaner.stats;

import java.util.Arrays;
import java.util.List;

public class CleanerCodes {
    /**
     * Codes that getCategoryLabel maps to its first label. Every code that getItemCode returns,
     * and the code used by recordHomeExpose, is in this list, mostly as exposed and clicked pairs.
     */
    public static final List<String> garbageCodes = Arrays.asList(
            "767.15.0.1.19003",
            "767.15.1.1.19004",
            "767.15.1.1.19005",
            "767.15.2.1.19006",
            "767.15.2.1.19007",
            "767.15.3.1.19009",
            "767.15.3.1.19011",
            "767.15.4.1.19016",
            "767.15.4.1.19014",
            "767.15.5.1.19018",
            "767.15.5.1.19019",
            "767.15.6.1.19025",
            "767.15.6.1.19027",
            "767.15.7.1.19029",
            "767.15.7.1.19030",
            "767.15.8.1.19032",
            "767.15.8.1.19033",
            "767.15.9.1.19034",
            "767.15.9.1.19035",
            "767.15.10.1.19036",
            "767.15.10.1.19037"
    );

    /**
     * Codes that getCategoryLabel maps to its second label. No code built inside StatReporter is
     * in this list, so these are matched only when passed in as a tip argument.
     */
    public static final List<String> appCodes = Arrays.asList(
            "767.3.0.1.18532",
            "767.3.0.1.18533",
            "767.4.0.1.18534",
            "767.4.0.1.18535",
            "767.4.1.1.18536",
            "767.4.1.1.18539",
            "767.5.0.1.18540",
            "767.5.0.1.18541",
            "767.2.1.1.18542",
            "767.2.1.1.18543",
            "767.2.2.1.18544",
            "767.2.2.1.18545"
    );
}
