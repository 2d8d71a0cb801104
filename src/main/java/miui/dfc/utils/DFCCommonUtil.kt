/*
 * Collects helpers for logging through Logger and for updating a list's function card with totals
 * from DFCDupFilesManager. Further helpers turn a map's keys into a JSON array and do small file
 * operations on a dir/name path. The read and write helpers are marked for worker threads because
 * they do blocking disk I/O.
 */
package miui.dfc.utils

import android.util.Log
import androidx.annotation.WorkerThread
import androidx.fragment.app.j_2
import logging.Logger
import miui.dfc.DFCDupFilesManager
import miui.dfc.track.DFCTrackHelper
import model.AdItem
import model.FunctionCardItem
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

object DFCCommonUtil {
    private const val TAG = "DFC_"

    /**
     * The tag comes first, so using the default tag requires passing content by name.
     */
    fun log(tag: String = TAG, content: String) {
        Logger.log(tag, content)
    }

    @JvmStatic
    fun checkDfcCard(from: String, data: ArrayList<AdItem>, host: j_2?) {
        // Without a host, the list is left untouched.
        if (host == null) {
            return
        }

        for (item in data) {
            if (item !is FunctionCardItem) {
                continue
            }
            // Only the first FunctionCardItem of type 56 is handled. parseData runs before
            // totalSize is read, so the totals reflect the latest parse.
            if (item.getType() == 56) {
                val riManager = DFCDupFilesManager.instance
                riManager.parseData()

                val totalSize = riManager.totalSize
                // A total of zero removes the card from the list instead of filling it in.
                if (totalSize == 0L) {
                    Log.i(TAG, "updateDfcFunction: size is 0 remove dfc function ...")
                    data.remove(item)
                } else {
                    item.setSize(totalSize)
                    item.setFrom(from)

                    // time is omitted here, so this event records time_calculate as "0".
                    DFCTrackHelper.instance.trackExposureCardDFC(
                        from,
                        riManager.totalGroupCount,
                        riManager.totalSize
                    )
                }
                // Breaking right after a removal keeps the for-each iterator from advancing over
                // the modified list, which would throw ConcurrentModificationException.
                break
            }
        }
    }

    fun convertDupFilesToCompress(map: Map<String, JSONObject>): JSONArray {
        val compressList = JSONArray()
        // Only the keys are kept, in the map's iteration order, and the JSON values are ignored.
        for ((key) in map) {
            compressList.put(key)
        }

        return compressList
    }

    fun deleteFile(dir: String, fileName: String) {
        val fileDir = File(dir)
        if (!fileDir.exists()) {
            return
        }

        // A missing dir or file is a silent no-op, and the result of delete is not checked.
        val file = File("$dir/$fileName")
        if (file.exists()) {
            file.delete()
        }
    }

    fun isFileExists(dir: String, fileName: String): Boolean {
        val fileDir = File(dir)
        if (!fileDir.exists()) {
            return false
        }

        val file = File("$dir/$fileName")
        if (!file.exists()) {
            return false
        }

        return true
    }

    @WorkerThread
    fun getFileContent(dir: String, fileName: String): String {
        val file = File("$dir/$fileName")
        val inputStreamReader = InputStreamReader(FileInputStream(file), "UTF-8")
        val bufferedReader = BufferedReader(inputStreamReader)
        val stringBuilder = StringBuilder()

        // readLine strips line terminators, so a two-line file "a\nb" comes back as "ab".
        var temp: String? = bufferedReader.readLine()
        while (temp != null) {
            stringBuilder.append(temp)
            temp = bufferedReader.readLine()
        }
        bufferedReader.close()
        inputStreamReader.close()

        return stringBuilder.toString()
    }

    @WorkerThread
    @Throws(IOException::class)
    fun saveFile(dir: String, fileName: String, content: String) {
        val fileDir = File(dir)
        if (!fileDir.exists()) {
            // mkdir creates only the last path element, so the parent of dir must already exist
            // for createNewFile to succeed.
            fileDir.mkdir()
        }

        val file = File("$dir/$fileName")
        if (file.exists()) {
            // Any existing file is removed first, so the new content fully replaces the old file.
            file.delete()
        }
        file.createNewFile()
        file.writeText(content)
    }
}
