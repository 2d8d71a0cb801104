/*
 * Runs a scan of one package through the CleanManager engine and turns the engine's callbacks into
 * ScanListener events tagged with the scan type given to the constructor. startScan first sets the
 * engine's network flag from PrivacyUtils and initialises it, then hands the package and a
 * callback object to privateScanApp, and reports the type finished at once if either step fails.
 * The callback object keeps state across a scan: a running total of auto-cleanable bytes, and up
 * to four group models for voice, image, video and other files, which it fills from the engine's
 * final JunkHolder and reports when the scan finishes. The terminal callbacks for finish, error
 * and cancel each end with one onTypeScanFinished.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.galrator.engine.CleanManager;
import com.galrator.engine.IScanTaskCallBack;
import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;
import com.miui.alterel.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.util.PrivacyUtils;

import java.util.List;

public class AppCleanScanner extends AbsScanner {

    private static final String TAG = "AppCleanScanner";
    /**
     * Engine singleton; cancelScan forwards to it so that the engine scan itself is asked to stop,
     * not just the local flag.
     */
    private CleanManager mCleanManager;
    //类型
    private int mScanType;

    //包名
    private String mPackageName;

    /**
     * Created once in the constructor, so the running total and group models it holds last as long
     * as this scanner and carry over into any repeated startScan on the same instance.
     */
    private IScanTaskCallBack mIScanTaskCallBack;

    /**
     * Engine file-type codes that classifyJunk sorts into the voice, image, video and other group
     * models; an entry with any other type code, unless it is level 1, is not added to any group.
     */
    public static final int FILE_TYPE_FILE = 60;
    public static final int FILE_TYPE_FILE_ANNEX = 61;
    public static final int FILE_TYPE_CACHE = 62;
    public static final int FILE_TYPE_LOG = 63;
    public static final int FILE_TYPE_DOWNLOAD = 64;
    public static final int FILE_TYPE_EXPRESSION = 70;
    public static final int FILE_TYPE_VOICE = 50;
    public static final int FILE_TYPE_VOICE_COLLECT = 51;
    public static final int FILE_TYPE_VIDEO_CAMERA = 32;
    public static final int FILE_TYPE_VIDEO_CACHE = 33;
    public static final int FILE_TYPE_VIDEO_THUMBNAIL = 34;
    public static final int FILE_TYPE_VIDEO_FAVORITE = 31;
    public static final int FILE_TYPE_VIDEO_CHAT = 30;
    public static final int FILE_TYPE_IMG_CACHE = 17;
    public static final int FILE_TYPE_IMG_HEAD_ICON = 15;
    public static final int FILE_TYPE_IMG_SCREEN_SHOT = 14;
    public static final int FILE_TYPE_IMG_CAMERA = 13;
    public static final int FILE_TYPE_IMG_FAVORITE = 12;
    public static final int FILE_TYPE_IMG_THUMBNAIL = 11;
    public static final int FILE_TYPE_IMG_CHAT = 10;

    public static final int FILE_SUGGEST_LEVEL_0 = 0;
    public static final int FILE_SUGGEST_LEVEL_1 = 1;
    public static final int FILE_SUGGEST_LEVEL_2 = 2;
    public static final int FILE_SUGGEST_LEVEL_3 = 3;

    /**
     * packageName selects the app the engine scans; type tags every listener event, log line and
     * model this scanner produces.
     */
    public AppCleanScanner(Context ctx, String packageName, int type, ScanListener listener) {
        super(ctx, listener);
        this.mCleanManager = CleanManager.getInstance();
        this.mScanType = type;
        this.mPackageName = packageName;
        mIScanTaskCallBack = new IScanTaskCallBackImpl();
    }


    /**
     * 初始化引擎
     *
     * @return true 引擎初始化成功
     */
    private boolean init() {
        // The network flag is set on each start, so a change in the privacy setting applies from
        // the next scan on.
        GalraTorContext.setAllowNet(PrivacyUtils.isPrivacyEnabled(getContext()));
        return GalraTorContext.initEngine();
    }

    @Override
    public void cancelScan() {
        // After the base cancellation the engine is told to stop; if the engine then calls
        // onScanCanceled, that callback reports the type finished.
        super.cancelScan();
        mCleanManager.privateCancelScan();
    }

    @Override
    public void startScan() {
        // 初始化失败则直接结束
        if (!init()) {
            Log.e(TAG, "startScan: Init Error,type=" + mScanType);
            // On this path the listener gets onTypeScanFinished with no onTypeScanStarted before
            // it, because started is only sent from the engine's onScanStarted callback.
            notifyFinished();
            return;
        }

        // On success this method returns without reporting finished; results and the finish event
        // arrive later through mIScanTaskCallBack.
        if (mCleanManager.privateScanApp(mPackageName, mIScanTaskCallBack)) {
            Log.i(TAG, "startScan: Success,type=" + mScanType);
            return;
        }
        Log.e(TAG, "startScan: Failed,type=" + mScanType);
        notifyFinished();
    }

    /**
     * Shared end point for a type scan, used by init failure, a refused scan request and the three
     * terminal engine callbacks.
     */
    private void notifyFinished() {
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(mScanType);
        }
    }

    private class IScanTaskCallBackImpl implements IScanTaskCallBack {

        //可自动删除垃圾大小
        private long mAutoCleanSize;

        //音频信息
        private JunkFileModel mChatAudioModel;
        //图片信息
        private JunkFileModel mChatImageModel;
        //视频信息
        private JunkFileModel mChatVideoModel;
        //其他信息
        private JunkFileModel mChatOtherModel;


        /**
         * The second argument is ignored; only the directory name is passed on as progress.
         */
        @Override
        public void onDirectoryChange(String dirName, int d) {
            //扫描目录反馈
            if (mScanListener != null) {
                mScanListener.onScan(mScanType, dirName);
            }
        }

        @Override
        public void onRubbishFound(JunkEntity entity, long ts) {
            if (entity == null) {
                return;
            }
            //垃圾级别， 如果为1表示可以自动删除的垃圾
            if (entity.getFileLevel() == 1) {
                // Negative sizes are clamped to zero so the total never drops; for example,
                // reports of 500, -1 and 300 give totals of 500, 500 and 800.
                mAutoCleanSize += Math.max(ts, 0);
                if (mScanListener != null) {
                    // Each call carries the running total, not this entity's share, so the latest
                    // call holds the full amount so far.
                    mScanListener.onTargetScanFileSize(null, mScanType, "", mAutoCleanSize, 1001, true);
                }
            }
        }

        @Override
        public void onScanStarted() {
            Log.i(TAG, "onScanStarted,type=" + mScanType);
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanType);
            }
        }

        @Override
        public void onScanFinished(JunkHolder holder) {
            Log.i(TAG, "onScanFinished,type=" + mScanType);
            // Grouping runs before the finish event, so the grouped models reach the listener
            // ahead of onTypeScanFinished.
            analyseScanResult(holder);
            notifyFinished();
        }

        @Override
        public void onScanError(int code, JunkHolder holder) {
            Log.i(TAG, "onScanError,type=" + mScanType);
            // Error and cancel skip analyseScanResult, so nothing in the holder is reported; only
            // the running totals already sent from onRubbishFound remain.
            notifyFinished();
        }

        @Override
        public void onScanCanceled(JunkHolder holder) {
            Log.i(TAG, "onScanCanceled,type=" + mScanType);
            notifyFinished();
        }

        private void analyseScanResult(JunkHolder holder) {
            if (holder == null) {
                return;
            }
            List<JunkEntity> junkList = holder.getAllEntity();
            // An empty or missing entity list reports nothing beyond the finish event.
            if (junkList == null || junkList.isEmpty()) {
                return;
            }
            // classifyJunk reports level-1 entries at once and folds the rest into the group
            // models, which are only sent once the whole list has been walked.
            for (JunkEntity junk : junkList) {
                classifyJunk(junk);
            }
            if (mScanListener != null) {
                // Groups are sent in the fixed order audio, other, image, video, and only those
                // that were created, that is, that matched at least one entry.
                if (mChatAudioModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatAudioModel.getPath(), mChatAudioModel);
                }
                if (mChatOtherModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatOtherModel.getPath(), mChatOtherModel);
                }
                if (mChatImageModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatImageModel.getPath(), mChatImageModel);
                }
                if (mChatVideoModel != null) {
                    mScanListener.onTargetScan(mScanType, mChatVideoModel.getPath(), mChatVideoModel);
                }
            }
        }

        private void classifyJunk(JunkEntity junkEntity) {
            if (junkEntity == null) {
                return;
            }
            int fileLevel = junkEntity.getFileLevel();
            JunkFileModel model = null;
            Resources res = getContext().getResources();
            // Each level-1 entry becomes its own model under group 1001 and is reported at once,
            // apart from the four group models.
            if (fileLevel == 1) {
                model = new JunkFileModel();
                model.setScanType(mScanType);
                model.addFiles(junkEntity.getRubbishKey());
                model.setSize(junkEntity.getSize());
                model.setGroupId(1001);
                model.setIsAdviseDel(true);
                model.setAutoClean(true);
                if (mScanListener != null) {
                    mScanListener.onTargetScan(mScanType, model.getPath(), model);
                }
                return;
            }
            int type = junkEntity.getFileType();
            BaseAppUselessModel classInfo = null;
            //聊天模型分析
            switch (type) {
                case FILE_TYPE_VOICE_COLLECT:
                case FILE_TYPE_VOICE:
                    if (mChatAudioModel == null) {
                        model = new JunkFileModel();
                        mChatAudioModel = model;
                        mChatAudioModel.setScanType(mScanType);
                        mChatAudioModel.setName(res.getString(R.string.wqfile_group_chat_voice));
                        mChatAudioModel.setSize(0);
                        mChatAudioModel.setIsAdviseDel(false);
                        mChatAudioModel.setFileType(3);
                        mChatAudioModel.setGroupId(1003);
                    }
                    classInfo = mChatAudioModel;
                    break;
                case FILE_TYPE_IMG_CACHE:
                case FILE_TYPE_IMG_CAMERA:
                case FILE_TYPE_IMG_CHAT:
                case FILE_TYPE_IMG_FAVORITE:
                case FILE_TYPE_IMG_SCREEN_SHOT:
                case FILE_TYPE_IMG_THUMBNAIL:
                case FILE_TYPE_IMG_HEAD_ICON:
                    if (mChatImageModel == null) {
                        model = new JunkFileModel();
                        mChatImageModel = model;
                        mChatImageModel.setScanType(mScanType);
                        mChatImageModel.setName(res.getString(R.string.wqfile_group_chat_pic));
                        mChatImageModel.setSize(0);
                        mChatImageModel.setIsAdviseDel(false);
                        mChatImageModel.setFileType(1);
                        mChatImageModel.setGroupId(1003);

                    }
                    classInfo = mChatImageModel;
                    break;
                case FILE_TYPE_VIDEO_CACHE:
                case FILE_TYPE_VIDEO_CAMERA:
                case FILE_TYPE_VIDEO_CHAT:
                case FILE_TYPE_VIDEO_FAVORITE:
                case FILE_TYPE_VIDEO_THUMBNAIL:
                    if (mChatVideoModel == null) {
                        model = new JunkFileModel();
                        mChatVideoModel = model;
                        mChatVideoModel.setScanType(mScanType);
                        mChatVideoModel.setName(res.getString(R.string.wqfile_group_chat_video));
                        mChatVideoModel.setSize(0);
                        mChatVideoModel.setIsAdviseDel(false);
                        mChatVideoModel.setFileType(2);
                        mChatVideoModel.setGroupId(1003);

                    }
                    classInfo = mChatVideoModel;
                    break;
                case FILE_TYPE_FILE:
                case FILE_TYPE_FILE_ANNEX:
                case FILE_TYPE_CACHE:
                case FILE_TYPE_LOG:
                case FILE_TYPE_DOWNLOAD:
                    if (mChatOtherModel == null) {
                        model = new JunkFileModel();
                        mChatOtherModel = model;
                        mChatOtherModel.setScanType(mScanType);
                        mChatOtherModel.setName(res.getString(R.string.wqfile_group_chat_file));
                        mChatOtherModel.setSize(0);
                        mChatOtherModel.setIsAdviseDel(false);
                        mChatOtherModel.setFileType(0);
                        mChatOtherModel.setGroupId(1003);
                    }
                    classInfo = mChatOtherModel;
                    break;
            }
            // An entry whose type matched no case leaves classInfo null and is dropped. Sizes add
            // up: two image entries of 2,000 and 3,000 bytes leave mChatImageModel at 5,000 with
            // both keys in its file list.
            if (classInfo != null) {
                classInfo.setSize(classInfo.getSize() + junkEntity.getSize());
                classInfo.addFiles(junkEntity.getRubbishKey());
            }
        }
    }
}
