/*
 * Hosts the duplicate-file cleaning flow. On a fresh start it shows DFCCleanFragment with a
 * snapshot of DFCDupFilesManager's results, and jumpResultFragment later swaps in
 * DFCResultFragment. The map of JSON records is taken from the manager before reset() on first
 * creation and rebuilt from saved state after recreation. Fragments can take over Back through
 * backPressedCallback.
 */
package miui.dfc

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.MenuItem
import androidx.annotation.UiThread
import com.miui.common.base.BaseActivity
import h7.b0_2
import miui.dfc.bean.DfcCleanItem
import miui.dfc.fragment.DFCCleanFragment
import miui.dfc.fragment.DFCResultFragment
import org.json.JSONObject
import util.ActivityUtils

class DFCActivity : BaseActivity() {

    /**
     * Keyed JSON records. LinkedHashMap keeps insertion order, and onSaveInstanceState writes the
     * map under KEY_MAP_DATA.
     */
    var map: MutableMap<String, JSONObject> = LinkedHashMap()
    /**
     * While set, both Back and the toolbar home button run this instead of closing the activity.
     */
    var backPressedCallback: (() -> Unit)? = null

    /**
     * Built fresh on every read. It copies the manager's counts and items into a new list for the
     * fragment arguments and forwards the caller's KEY_FROM extra.
     */
    private val cleanBundle: Bundle
        get() {
            val bundle = Bundle()
            bundle.putLong("key_total_file_count", DFCDupFilesManager.instance.fileCount)
            bundle.putInt("key_total_group_count", DFCDupFilesManager.instance.totalGroupCount)
            bundle.putLong("key_total_size", DFCDupFilesManager.instance.totalSize)
            val arrayList = ArrayList<DfcCleanItem>()
            for (item in DFCDupFilesManager.instance.data) {
                arrayList.add(item)
            }
            bundle.putParcelableArrayList("key_data", arrayList)
            bundle.putString(KEY_FROM, intent.getStringExtra(KEY_FROM))
            return bundle
        }

    /**
     * Without saved state, the map is copied from the manager and the manager is then reset. With
     * saved state, the map is parsed from the stored JSON string, where each key must map to a
     * JSON object. An empty or missing string leaves the map empty.
     */
    private fun initMap(bundle: Bundle?) {
        map.clear()
        if (bundle == null) {
            map.putAll(DFCDupFilesManager.instance.map)
            DFCDupFilesManager.instance.reset()
        } else {
            val string = bundle.getString(KEY_MAP_DATA, "")
            if (string.isNotEmpty()) {
                val jsonObject = JSONObject(string)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val str = keys.next()
                    map[str] = jsonObject.getJSONObject(str)
                }
            }
        }
    }

    @UiThread
    fun jumpResultFragment(totalGroups: Long, totalSize: Long) {
        Log.i("DFC_DFCActivity", "jumpResultFragment")
        // Clearing the callback lets Back leave the activity normally once the result screen is
        // showing.
        backPressedCallback = null
        val beginTransaction = supportFragmentManager.beginTransaction()
        val dFCResultFragment = DFCResultFragment()
        val bundle = Bundle()
        bundle.putLong("key_group_count", totalGroups)
        bundle.putLong("key_total_size", totalSize)
        dFCResultFragment.arguments = bundle
        // replace removes the clean fragment from the content container instead of stacking the
        // result fragment on top of it.
        beginTransaction.replace(android.R.id.content, dFCResultFragment)
        beginTransaction.commit()
    }

    override fun needChangePadding(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // invoke returns Unit, which is never null, so super runs only when no callback is set.
        backPressedCallback?.invoke() ?: super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Log.i("DFC_DFCActivity", "onCreate")
        // After recreation the fragment manager restores the existing fragment itself, so a
        // fragment is added only on a fresh start.
        if (bundle == null) {
            val beginTransaction = supportFragmentManager.beginTransaction()
            val dFCCleanFragment = DFCCleanFragment()
            // cleanBundle reads the manager's data here, before initMap below calls reset(), so
            // this order matters.
            dFCCleanFragment.arguments = cleanBundle
            beginTransaction.add(android.R.id.content, dFCCleanFragment)
            beginTransaction.commit()
        }
        ActivityUtils.onActivityCreated(this)
        initMap(bundle)
        DFCResultDataManager.instance.preLoad()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId != android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else {
            // The home button goes through onBackPressed so that any backPressedCallback applies
            // to it as well.
            onBackPressed()
            true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both overloads store the same string under KEY_MAP_DATA, so initMap can rebuild the map
        // whichever save path runs.
        outState.putString(KEY_MAP_DATA, b0_2.i(map).toString())
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putString(KEY_MAP_DATA, b0_2.i(map).toString())
    }

    companion object {
        const val ACTION: String = "miui.intent.action.REPEATED_FILE_COMPRESSION"
        const val KEY_FROM: String = "from"
        const val KEY_MAP_DATA: String = "map_data"
        const val TAG: String = "DFC_DFCActivity"
    }
}
