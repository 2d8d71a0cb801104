/*
 * Deletes a list of image files through the device's media store on a background thread, and can
 * also ask the gallery to remove their cloud copies. Callers use start for a local-only delete, or
 * startWithConfirm to show a dialog; when cloud removal is enabled, that dialog's checkbox sets
 * and saves the cloud option before the task runs. doInBackground splits the paths into batches,
 * deletes each batch and keeps only the paths whose files are gone afterwards. The listener hears
 * about the start and the finish on the UI thread, and the removed paths are then recorded in
 * ImageDataManager so later scan results leave them out.
 */
package com.miui.optimizecenter.similarimage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.app.AlertDialog;

/**
 * An AsyncTask instance can be executed only once, so each clean needs a new CleanImageTask.
 */
public class CleanImageTask extends AsyncTask<String[], Void, String[]> {
    /**
     * Caps how many paths go into one media-store delete and one pair of cloud broadcasts; 250
     * paths run as batches of 100, 100 and 50.
     */
    private static final int BATCH_DELETE_MAX_SIZE = 100;
    private String Tag = CleanImageTask.class.getName();
    private Context mContext;
    /**
     * Read on the background thread by batchDeleteImages; false means only the local media rows
     * are deleted.
     */
    private boolean mRemoveCloudImage = false;
    private OnCleanListener mListener;

    public CleanImageTask(Context context) {
        mContext = context;
    }

    public void start(List<String> pathList) {
        // A direct start never removes cloud copies, whatever the saved preference holds.
        mRemoveCloudImage = false;
        startInternal(pathList);
    }

    public void startWithConfirm(final List<String> pathList, final int cleanType) {
        LinearLayout deleteConfirmLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_message_and_checkbox, null);
        final TextView messageView = (TextView) deleteConfirmLayout.findViewById(R.id.message);
        // Both messages are built up front, with the path count as the plural quantity, so the
        // checkbox handlers only swap text.
        final String deleteInMyDevice = mContext.getResources().getQuantityString(
                R.plurals.dialog_content_delete_image_confirm, pathList.size(), Integer.valueOf(pathList.size()));
        final String deleteInAllDevices = mContext.getResources().getQuantityString(
                R.plurals.dialog_content_delete_image_from_all_devices_confirm, pathList.size(), Integer.valueOf(pathList.size()));
        final CheckBox deleteConfirmCheckBox = (CheckBox) deleteConfirmLayout
                .findViewById(R.id.confirm_message);
        messageView.setText(deleteConfirmCheckBox.isChecked() ? deleteInAllDevices
                : deleteInMyDevice);
        deleteConfirmCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        messageView
                                .setText(deleteConfirmCheckBox.isChecked() ? deleteInAllDevices
                                        : deleteInMyDevice);

                    }
                });

        // The dialog opens with the last saved choice. setChecked runs before the saving listener
        // is attached, so it updates the message without writing the preference again.
        mRemoveCloudImage = Preferences.getRemoveCloudImageOption();
        deleteConfirmCheckBox.setChecked(mRemoveCloudImage);

        if (CloudImageUtils.isEnabledRemoveCloudImage()) {
            deleteConfirmCheckBox.setText(R.string.dialog_content_checkbox_delete_cloud_image);
            deleteConfirmCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                            // This listener replaces the one above, so keep the message in sync here too
                            messageView.setText(isChecked ? deleteInAllDevices : deleteInMyDevice);
                            if (isChecked) {
                                mRemoveCloudImage = true;
                                Preferences.setRemoveCloudImageOption(true);
                            } else {
                                mRemoveCloudImage = false;
                                Preferences.setRemoveCloudImageOption(false);
                            }
                        }
                    });
        } else {
            deleteConfirmCheckBox.setVisibility(View.GONE);
        }

        AlertDialog confirmDialog = new AlertDialog.Builder(mContext)
                .setView(deleteConfirmLayout)
                .setPositiveButton(R.string.positive_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Labels the analytics event by category; a cleanType outside the four
                        // cases sends the event with no parameters.
                        switch (cleanType) {
                            case ClusterImageType.IMAGE_SIMILAR:
                                params.put("photo_clean", "similar_batch");
                                break;
                            case ClusterImageType.IMAGE_BRIGHTNESS_ABNORMAL:
                                params.put("photo_clean", "over_light_batch");
                                break;
                            case ClusterImageType.IMAGE_TEDIOUT:
                                params.put("photo_clean", "drab_batch");
                                break;
                            case ClusterImageType.IMAGE_SCREENSHOT:
                                params.put("photo_clean", "screenshot_batch");
                                break;
                        }
                        MiStatistics.Main.recordCountEvent("main", "selmevio_items_action", params);
                        // Deletion starts only on confirm; Cancel has no listener and just closes
                        // the dialog.
                        startInternal(pathList);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        confirmDialog.show();
    }

    public interface OnCleanListener {
        void onCleanImageStart();
        void onCleanImageFinish(String[] result);
    }

    public void setListener(OnCleanListener listener) {
        mListener = listener;
    }

    private void startInternal(List<String> pathList) {
        // A second call while the task is running is ignored rather than queuing another run.
        if (this.getStatus() != Status.RUNNING) {
            // The list is passed as one String[] inside the varargs array, which doInBackground
            // reads as params[0]. THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks
            // instead of behind them on the default serial executor.
            this.executeOnExecutor(THREAD_POOL_EXECUTOR, new String[][]{pathList.toArray(new String[0])});
        }
    }

    @Override
    protected String[] doInBackground(String[]... params) {
        long startTime = System.currentTimeMillis();
        final String[] paths = params[0];
        List<String> deletedImageList = new ArrayList<String>();
        List<String> currentDeleteImageList = new ArrayList<String>(BATCH_DELETE_MAX_SIZE);
        // A batch is flushed when it reaches the cap or at the last path. An empty list never
        // enters the loop, so it returns an empty array without touching the media store.
        for (int i = 0; i < paths.length; i++) {
            currentDeleteImageList.add(paths[i]);
            if (currentDeleteImageList.size() == BATCH_DELETE_MAX_SIZE
                    || i == paths.length - 1) {
                batchDeleteImages(
                        currentDeleteImageList.toArray(new String[currentDeleteImageList.size()]));
                // Success is judged per path by whether the file is gone, not by
                // batchDeleteImages's boolean, so a partly failed batch still reports the files
                // that did go.
                for (String p : currentDeleteImageList) {
                    if (!new File(p).exists()) {
                        deletedImageList.add(p);
                    }
                }
                currentDeleteImageList.clear();
            }

        }
        return deletedImageList.toArray(new String[deletedImageList.size()]);
    }

    /**
     * Runs the cloud step first, while the files are still on disk, then the local delete. Each
     * step's exception is logged and swallowed, so a cloud failure does not stop the local delete.
     * Returns deleteImages's result, or false when it throws.
     */
    public boolean batchDeleteImages(String... images) {
        boolean result = false;
        if (mRemoveCloudImage) {
            try {
                deleteCloudImages(images);
            } catch (Exception e) {
                Log.e(Tag, "delete cloud images error :" + e);
            }
        }

        try {
            result = deleteImages(images);
        } catch (Exception e) {
            Log.e(Tag, "delete images error :" + e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onCleanImageFinish(result);
        }
        // The paths are recorded after the listener runs; from then on
        // ImageDataManager.setGroupList drops them from any later scan result.
        for (int i = 0; i < result.length; i++) {
            ImageDataManager.getInstance().addDeletedImage(result[i]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread before doInBackground, so the listener can react
        // before any deletion begins.
        if (mListener != null) {
            mListener.onCleanImageStart();
        }
    }

    /**
     * Looks up one path's row ID in the external images table and deletes by that ID; returns
     * false when no row matches the path.
     */
    private boolean deleteImage(String path) {
        String[] projection = {MediaStore.MediaColumns._ID};

        // Match on the file path
        String selection = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{path};

        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

        boolean delete = true;
        if (c.moveToFirst()) {
            // We found the ID. Deleting the item via the content provider will also remove the file
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            delete = false;
        }
        c.close();
        return delete;
    }

    private boolean deleteImages(String[] paths) {

        // Builds one placeholder per path. For three paths the loop adds "?, " twice and the tail
        // adds "?)", giving "in (?, ?, ?)" to match the three selection arguments.
        String selection = MediaStore.MediaColumns.DATA + " in (";
        for (int i = 0; i < paths.length - 1; i++) {
            selection += "?, ";
        }
        selection += "?)";

        String[] selectionArgs = paths;

        // Delete all media rows matching the file paths
        ContentResolver contentResolver = mContext.getContentResolver();

        int count = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

        // True only when every path matched its own row; a path with no media row, or the same
        // path given twice, makes this false.
        return count == paths.length;
    }

    /**
     * Sends two broadcasts for the same batch, one listing SHA-1 values and one listing paths,
     * both in input order. Only broadcasts are sent, so this does not wait for the gallery to act
     * on them.
     */
    private void deleteCloudImages(String[] paths) {
        ArrayList<String> pathArrayList = new ArrayList<String>();
        ArrayList<String> sha1sArrayList = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            pathArrayList.add(paths[i]);
            sha1sArrayList.add(CloudImageUtils.getSha1(new File(paths[i])));
        }

        Intent sha1Intent = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1");
        sha1Intent.putStringArrayListExtra("image-sha1-list", sha1sArrayList);
        IntentUtil.sendBroadcastAsCurrentUser(mContext, sha1Intent);

        Intent pathIntent = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH");
        pathIntent.putStringArrayListExtra("image-path-list", pathArrayList);
        IntentUtil.sendBroadcastAsCurrentUser(mContext, pathIntent);
    }
}
