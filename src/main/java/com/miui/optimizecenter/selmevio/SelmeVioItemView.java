package com.miui.optimizecenter.selmevio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.ApkIconHelper;
import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.ApkUtils;
import com.miui.optimizecenter.util.ImageUtil;

import miui.text.ExtraTextUtils;

public class SelmeVioItemView extends LinearLayout {

    private ImageView mIconView;

    private TextView mTitleView;

    private TextView mSummaryView;

    /**
     * Boxed so that null means "not yet captured". It stores size_bar's original layout width on
     * first use. Later fills of a reused row then scale from that full width rather than from the
     * width a previous fill set.
     */
    private Integer mSizeBarMaxWidth;

    public SelmeVioItemView(Context context) {
        this(context, null);
    }

    public SelmeVioItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelmeVioItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = (ImageView) findViewById(R.id.icon);
        mSummaryView = (TextView) findViewById(R.id.summary);
        mTitleView = (TextView) findViewById(R.id.title);
    }


    /**
     * Shows a size bar instead of the summary. The bar width is maxWidth * size / maxSize,
     * truncated to int, and maxSize must not be 0. Example: maxWidth 300, size 20 MB and maxSize
     * 100 MB give 60.
     */
    public void fillData(AppCacheGroupModel model,long maxSize){
        ImageUtil.diplay("pkg_icon://".concat(model.getPackageName()),mIconView,ImageUtil.OPTIONS_NO_CACHE_DISK,R.drawable.icon_def);
        mTitleView.setText(model.getName());
        mSummaryView.setVisibility(GONE);
        LinearLayout sizeLayout = (LinearLayout) findViewById(R.id.size_layout);
        sizeLayout.setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.size)).setText(ExtraTextUtils.formatFileSize(getContext(),
                model.getSize()));
        View progressBar = findViewById(R.id.size_bar);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) progressBar.getLayoutParams();
        if (mSizeBarMaxWidth == null) {
            mSizeBarMaxWidth = linearParams.width;
        }
        int maxWidth = mSizeBarMaxWidth;
        linearParams.width = (int) (maxWidth * model.getSize() / maxSize);
        // Keeps very small entries visible. With maxWidth 300, a 10 KB entry against 100 MB
        // computes 0 and is raised to 300/100 = 3.
        if(linearParams.width < maxWidth/100){
            linearParams.width = maxWidth/100;
        }
        progressBar.setLayoutParams(linearParams);
    }

    public void fillData(LargeFileModel model) {
        mTitleView.setText(model.getName());
        mSummaryView.setText(ExtraTextUtils.formatFileSize(getContext(), model.getSize()));
        // Cache entries show their owning app's icon by package name. Other files get an icon
        // derived from their path.
        if (model.isCahce()) {
            ImageUtil.diplay("pkg_icon://".concat(model.getPackageName()), mIconView,
                    ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        } else {
            ApkIconHelper.getInstance(getContext()).loadFileIcon(mIconView, model.getPath(),true);
        }
    }

    public void fillData(APKModel model) {
        // A missing or empty name is replaced by the file name from the path. The replacement is
        // written back into the model, so later readers see it too.
        if (model.getName() == null || model.getName().isEmpty()) {
            model.setName(ApkUtils.getFileName(model.getPath()));
        }
        mTitleView.setText(model.getName());
        mSummaryView.setText(ExtraTextUtils.formatFileSize(getContext(), model.getSize()));
        // Damaged APKs show the folder drawable instead of loading an icon from the APK file.
        if (model.getApkStatus() == ApkStatus.DAMAGED) {
            mIconView.setImageResource(R.drawable.file_icon_folder);
        }else {
            ImageUtil.diplay("apk_icon://" + model.getPath(), mIconView,
                    ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        }

        TextView statusView = (TextView) findViewById(R.id.status);
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(getStatusCharSequence(model.getApkStatus()));
    }

    /**
     * The title comes from AndroidUtils by package name, not from the model. The size shown is
     * internal plus external size from getSizeStats.
     */
    public void fillData(InstalledAppModel model) {
        ImageUtil.diplay("pkg_icon://".concat(model.getPackageName()), mIconView,
                ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        mTitleView.setTextColor(getResources().getColor(R.color.ListItemMainViewTextPrimary));
        mSummaryView.setTextColor(getResources().getColor(R.color.ListItemMainViewTextSecondary));
        mTitleView.setText(AndroidUtils.getAppName(getContext(),model.getPackageName()).toString());
        long appSize = model.getSizeStats().internalSize + model.getSizeStats().externalSize;
        mSummaryView.setText(ExtraTextUtils.formatFileSize(getContext(), appSize));
    }

    /**
     * Only INSTALLED and INSTALLED_OLD map to apk_status_install. Null, UNINSTALLED, DUPLICATE,
     * DAMAGED and any other status all map to apk_status_uninstalled.
     */
    private CharSequence getStatusCharSequence(ApkStatus status){
        String string;
        if(status == null){
            string = getResources().getString(R.string.apk_status_uninstalled);
        }else{
            switch (status){
                case UNINSTALLED:
                    string = getResources().getString(R.string.apk_status_uninstalled);
                    break;
                case INSTALLED:
                    string = getResources().getString(R.string.apk_status_install);
                    break;
                case INSTALLED_OLD:
                    string = getResources().getString(R.string.apk_status_install);
                    break;
                case DUPLICATE:
                    string = getResources().getString(R.string.apk_status_uninstalled);
                    break;
                case DAMAGED:
                    string = getResources().getString(R.string.apk_status_uninstalled);
                    break;
                default:
                    string = getResources().getString(R.string.apk_status_uninstalled);
                    break;
            }
        }
        return string;
    }
}
