/*
 * Shows one image file, named by the "file_path" extra. Paths ending in .gif are read into memory
 * on a background executor and played by a GifImageView. Other files go to ImageDisplay, whose
 * listener toggles the loading and error views. GIF bytes are posted back with runOnUiThread.
 * onDestroy cancels the pending task and displayBytes checks isDestroyed, so a late result does
 * not touch a finished screen.
 */
package com.miui.optimizecenter.selmevio.appclean.detail

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import assist.FailReason
import com.miui.optimizecenter.R
import com.miui.optimizecenter.common.base.BaseActivity
import com.miui.optimizecenter.widget.gif.GifImageView
import download.ImageSource
import listener.ImageLoadingListener
import app.clean2.TaskExecutor
import app.util2.CloseUtils
import app.util2.ImageDisplay
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class ViewImageAndGifActivity : BaseActivity() {

    private var imageView: ImageView? = null
    private var gifView: GifImageView? = null
    private var loadingView: View? = null
    private var errorView: TextView? = null
    private var currentTask: LoadTask? = null

    interface LoadCallback {
        fun onBytesLoaded(bytes: ByteArray?)
    }

    /**
     * Nested rather than inner, so a queued task reaches the Activity only through its callback;
     * cancel drops that callback, and a read that finishes later delivers nothing.
     */
    private class LoadTask(
        private var callback: LoadCallback?,
        private val path: String
    ) : Runnable {

        fun cancel() {
            callback = null
        }

        override fun run() {
            val bytes = readFile(path)
            callback?.onBytesLoaded(bytes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_view_image_and_gif)

        imageView = findViewById<View>(R.id.iv_image) as ImageView
        gifView = findViewById<View>(R.id.iv_gif) as GifImageView
        loadingView = findViewById(R.id.loading)
        errorView = findViewById<View>(R.id.tv_error_message) as TextView

        // A missing or empty extra returns here, leaving the layout as inflated.
        val file = intent.getStringExtra("file_path")
        if (TextUtils.isEmpty(file)) {
            return
        }

        if (file == null) {
            loadingView!!.visibility = View.GONE
            errorView!!.visibility = View.VISIBLE
            return
        }

        val fileName = File(file).name
        setTitle(fileName)

        // The choice rests only on the file name suffix, not on the file's content.
        if (isGifPath(file)) {
            loadGifFromFile(file)
        } else {
            loadImageFile(File(file))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentTask?.cancel()
    }

    /**
     * Case-insensitive suffix test: "/sdcard/A.GIF" lowercases to "/sdcard/a.gif" and matches,
     * while a null path gives false.
     */
    private fun isGifPath(path: String?): Boolean {
        return path?.lowercase(Locale.getDefault())?.endsWith(".gif") == true
    }

    private fun loadGifFromFile(filePath: String) {
        imageView!!.visibility = View.GONE
        gifView!!.visibility = View.VISIBLE

        // Cancelling the previous task first means only the most recent request can reach
        // displayBytes.
        currentTask?.cancel()
        currentTask = LoadTask(object : LoadCallback {
            override fun onBytesLoaded(bytes: ByteArray?) {
                runOnUiThread { displayBytes(bytes) }
            }
        }, filePath)
        TaskExecutor.getInstance().execute(currentTask)
    }

    private fun displayBytes(data: ByteArray?) {
        // The post from the worker thread can run after the Activity is destroyed, and then the
        // views are left alone; null bytes mean readFile failed and show the error text.
        if (isDestroyed) {
            return
        }
        if (data == null) {
            loadingView!!.visibility = View.GONE
            errorView!!.visibility = View.VISIBLE
            return
        }

        loadingView!!.visibility = View.GONE
        gifView!!.setBytes(data)
        gifView!!.startAnimation()
    }

    private fun loadImageFile(file: File) {
        imageView!!.visibility = View.VISIBLE
        gifView!!.visibility = View.GONE

        val path = ImageSource.FileCategory.FILE.wrap(file.absolutePath)
        ImageDisplay.displayWithListener(
            path,
            imageView,
            ImageDisplay.noMemoryOptions,
            object : ImageLoadingListener {
                // Cancelled and failed loads both end on the error view, while completion only
                // hides the spinner.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    loadingView!!.visibility = View.GONE
                    errorView!!.visibility = View.VISIBLE
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    loadingView!!.visibility = View.GONE
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    loadingView!!.visibility = View.GONE
                    errorView!!.visibility = View.VISIBLE
                }

                override fun onLoadingStarted(imageUri: String, view: View) {
                    loadingView!!.visibility = View.VISIBLE
                }
            }
        )
    }

    /**
     * readFile lives here so the nested LoadTask can call it without holding the Activity.
     */
    companion object {

    /**
     * Returns null for an empty path, a missing file or an IOException, so callers see a single
     * failure signal.
     */
    private fun readFile(filePath: String?): ByteArray? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }

        val file = File(filePath)
        if (!file.exists()) {
            return null
        }

        var byteOut: ByteArrayOutputStream? = null
        var fis: FileInputStream? = null
        try {
            byteOut = ByteArrayOutputStream()
            val buf = ByteArray(2048)
            var len: Int
            fis = FileInputStream(file)
            // Each read asks for at most 100 bytes of the 2048-byte buffer, so a 1,000-byte file
            // takes ten reads; read returns -1 at end of file, which ends the loop.
            while (fis.read(buf, 0, 100).also { len = it } > 0) byteOut.write(buf, 0, len)
            return byteOut.toByteArray()
        } catch (e: IOException) {
            // ignore
        } finally {
            // Runs whether reading succeeded or threw, so both streams are passed to CloseUtils on
            // every path through the try.
            CloseUtils.closeInputStream(fis)
            CloseUtils.closeOutputStream(byteOut)
        }
        return null
    }
    }

}
