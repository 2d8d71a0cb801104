/*
 * Shows a single image file. The path comes from the launching intent's data URI, and the action
 * bar shows the file name. ImageDisplay loads the file into the pic view. The load listener drives
 * the loading and failed views: the loading view appears on start and hides on every outcome, and
 * the failed text appears on cancel or failure.
 */
package com.miui.optimizecenter.appcleaner.selmevio

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.optimizecenter.R
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseActivity
import helper.ActivityHelper
import app.util2.ImageDisplay
import java.io.File

class ImageViewerActivity : AppCleanBaseActivity() {
  private var loadView: View? = null
  private var failedView: TextView? = null
  private var mPicImageView: ImageView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_image_viewer)
    val actionBar = appCompatActionBar
    ActivityHelper.setupActionBar(actionBar)
    // These three views must be found before the load starts, because the listener callbacks
    // dereference them.
    mPicImageView = findViewById<View>(R.id.pic) as ImageView
    loadView = findViewById(R.id.loading)
    failedView = findViewById<View>(R.id.text_view_failed) as TextView
    val data = intent.data
    // When the data has no path, no load is attempted and the failed text is shown. When there is
    // no data at all, the views keep the visibility set in the layout.
    if (data != null && data.path != null) {
      val file = File(data.path.toString())
      actionBar?.s(file.name)
      ImageDisplay.displayWithListener(
              V2.c_2.a_2.FILE.e(file.absolutePath),
              mPicImageView,
              ImageDisplay.noMemoryOptions,
              object : X2.a_2 {
                override fun onLoadingCancelled(imageUri: String, view: View) {
                  loadView!!.visibility = View.GONE
                  failedView!!.visibility = View.VISIBLE
                }

                // Success only hides the loading view and leaves the failed text as the layout set
                // it.
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                  loadView!!.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: R2.b_2) {
                  loadView!!.visibility = View.GONE
                  failedView!!.visibility = View.VISIBLE
                }

                override fun onLoadingStarted(imageUri: String, view: View) {
                  loadView!!.visibility = View.VISIBLE
                }
              })
    } else if (data != null) {
      loadView!!.visibility = View.GONE
      failedView!!.visibility = View.VISIBLE
    }
  }
}
