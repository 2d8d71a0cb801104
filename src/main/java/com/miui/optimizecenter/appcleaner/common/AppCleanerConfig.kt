/*
 * Holds the resource ids and strings that configure one cleaner screen. It is filled through a
 * chained Builder, whose setters each store one value and return the same builder. build() copies
 * every builder field into a new config through the constructor. The fields stay mutable
 * afterwards, so a caller can still change a config after it is built.
 */
package com.miui.optimizecenter.appcleaner.common

import android.util.SparseIntArray

class AppCleanerConfig {
    /**
     * The type allows null, but assigning null throws a NullPointerException through !!, so the
     * array never becomes null.
     */
    var scanningItemRes: SparseIntArray? = SparseIntArray()
        set(value) {
            field = value!!
        }
    var dialogMsg: Int
    var dialogTitle: Int
    var dialogOk: Int
    var dialogCancel: Int
    var activityTitle: Int
    var mainColorResId: Int
    var scanFinishStatusIcon: Int
    var statCategory: String?
    var scanType: Int
    var resultSummaryResId: Int
    var action: String?

    constructor(builder: Builder) {
        scanningItemRes = builder.scanningItemRes
        dialogMsg = builder.dialogMsg
        dialogTitle = builder.dialogTitle
        dialogOk = builder.dialogOk
        dialogCancel = builder.dialogCancel
        activityTitle = builder.activityTitle
        mainColorResId = builder.mainColorResId
        scanFinishStatusIcon = builder.scanFinishStatusIcon
        statCategory = builder.statCategory
        scanType = builder.scanType
        resultSummaryResId = builder.resultSummaryResId
        action = builder.action
    }

    class Builder {
        /**
         * Starts as an empty array, so configs built without scanningItemRes() get no entries.
         */
        var scanningItemRes = SparseIntArray()
        var dialogMsg: Int = 0
        var dialogTitle: Int = 0
        var dialogOk: Int = 0
        var dialogCancel: Int = 0
        var activityTitle: Int = 0
        var mainColorResId: Int = 0
        var scanFinishStatusIcon: Int = 0
        var statCategory: String? = null
        var scanType: Int = 0
        var resultSummaryResId: Int = 0
        var action: String? = null

        /**
         * Replaces the whole array reference instead of merging entries into the existing one.
         */
        fun scanningItemRes(items: SparseIntArray): Builder {
            this.scanningItemRes = items
            return this
        }

        fun dialogMsg(dialogMsg: Int): Builder {
            this.dialogMsg = dialogMsg
            return this
        }

        fun dialogTitle(dialogTitle: Int): Builder {
            this.dialogTitle = dialogTitle
            return this
        }

        fun dialogOk(dialogOk: Int): Builder {
            this.dialogOk = dialogOk
            return this
        }

        fun dialogCancel(dialogCancel: Int): Builder {
            this.dialogCancel = dialogCancel
            return this
        }

        fun activityTitle(activityTitle: Int): Builder {
            this.activityTitle = activityTitle
            return this
        }

        /**
         * Despite its name, this sets mainColorResId, which is the value the config exposes as
         * mainColorResId.
         */
        fun scanTextColor(mainColorResId: Int): Builder {
            this.mainColorResId = mainColorResId
            return this
        }

        fun scanFinishStatusIcon(scanFinishStatusIcon: Int): Builder {
            this.scanFinishStatusIcon = scanFinishStatusIcon
            return this
        }

        fun statCategory(statCategory: String?): Builder {
            this.statCategory = statCategory
            return this
        }

        fun scanType(scanType: Int): Builder {
            this.scanType = scanType
            return this
        }

        /**
         * Sets resultSummaryResId; any setter left uncalled leaves its int at 0 or its string at
         * null.
         */
        fun resultSummary(resultSummaryResId: Int): Builder {
            this.resultSummaryResId = resultSummaryResId
            return this
        }

        fun action(action: String?): Builder {
            this.action = action
            return this
        }


        /**
         * Each call returns a new config, but configs built from one builder share its
         * scanningItemRes array.
         */
        fun build(): AppCleanerConfig {
            return AppCleanerConfig(this)
        }
    }
}
