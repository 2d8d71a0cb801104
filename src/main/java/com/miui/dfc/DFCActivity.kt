/*
 * Hosts the clean screen. On first creation it copies totals and items from DFCDupFilesManager
 * into a DFCCleanFragment, then copies the manager's data map into resultMap and resets the
 * manager. resultMap is saved as JSON across recreation and read back as JSONObject values.
 * Fragments can take over Back through setBackHandler. jumpResultFragment swaps in the result
 * screen and clears that hook.
 */
package com.miui.dfc

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.MenuItem
import com.miui.dfc.bean.DfcCleanItem
import com.miui.dfc.fragment.DFCCleanFragment
import com.miui.optimizecenter.common.base.BaseActivity
import app.result.ui.ResultFragment
import app.actionbar.ActivityHelper
import org.json.JSONObject
import java.util.ArrayList

class DFCActivity : BaseActivity() {
    private var backPressHandler: (() -> Unit)? = null
    val resultMap = mutableMapOf<String, Any>()

    /**
     * This must run before restoreState, which resets the manager, and onCreate keeps that order.
     */
    private fun buildFragmentArguments(): Bundle {
        return Bundle().apply {
            putLong(
                "key_total_file_count", DFCDupFilesManager.instance.totalFileCount
            )
            putInt(
                "key_total_group_count", DFCDupFilesManager.instance.totalGroupCount
            )
            putLong("key_total_size", DFCDupFilesManager.instance.totalSize)
            putParcelableArrayList(
                "key_data",
                ArrayList<DfcCleanItem>(DFCDupFilesManager.instance.cleanItems)
            )
            putString("from", intent.getStringExtra("from"))
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        resultMap.clear()
        if (savedInstanceState == null) {
            resultMap.putAll(DFCDupFilesManager.instance.dataMap)
            DFCDupFilesManager.instance.reset()
        } else {
            // An empty default means nothing was saved, so resultMap stays empty.
            val content = savedInstanceState.getString("map_data", "")
            if (content.isNotEmpty()) {
                // getJSONObject throws if a saved value was not itself a JSON object, so only
                // map-like entries survive a restore.
                val json = JSONObject(content)
                json.keys().forEach { key ->
                    resultMap[key] = json.getJSONObject(key)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("DFC_DFCActivity", "onCreate")
        // On recreation the fragment manager brings back the existing fragment, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                android.R.id.content, DFCCleanFragment().apply {
                    arguments = buildFragmentArguments()
                }).commit()
        }
        ActivityHelper.setupActionBar(this)
        restoreState(savedInstanceState)
        DfcResultDataManager.getInstance().preload()
    }

    fun jumpResultFragment(compressedGroupCount: Long, compressedSize: Long) {
        Log.i("DFC_DFCActivity", "jumpResultFragment")
        // This drops the clean fragment's hook, so Back on the result screen falls through to the
        // default handling.
        backPressHandler = null
        supportFragmentManager.beginTransaction().replace(
            android.R.id.content, ResultFragment().apply {
                arguments = Bundle().apply {
                    putLong("key_group_count", compressedGroupCount)
                    putLong("key_total_size", compressedSize)
                }
            }).commit()
    }

    fun setBackHandler(handler: (() -> Unit)?) {
        backPressHandler = handler
    }

    override fun onBackPressed() {
        val handler = backPressHandler
        if (handler == null) {
            super.onBackPressed()
        } else {
            handler()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up goes through the same Back logic, so a registered handler intercepts it too.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both save overloads write the same key, so either path is restored by restoreState.
        outState.putString("map_data", JSONObject(resultMap as Map<*, *>).toString())
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putString("map_data", JSONObject(resultMap as Map<*, *>).toString())
    }

    override fun needChangePadding(): Boolean {
        return false
    }

    companion object {

    }
}
