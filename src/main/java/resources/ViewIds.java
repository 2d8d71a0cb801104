package resources;

import com.miui.alterel.R;

/**
 * View ids of the ad download card (AdDownloadView) under the names its code uses.
 */
public abstract class ViewIds {
    public static final int fullTagLayoutFirst = R.id.full_tag_layout_first;
    public static final int fullTagLayoutSecond = R.id.full_tag_layout_second;
    public static final int fullTagLayoutThird = R.id.full_tag_layout_third;
    public static final int fullTagLayoutFourth = R.id.full_tag_layout_fourth;
    public static final int versionTagLayoutFirst = R.id.version_tag_layout_first;
    public static final int versionTagLayoutSecond = R.id.version_tag_layout_second;
    public static final int tagFlexbox = R.id.tag_flexbox;
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int introduce = R.id.introduce;
    public static final int desc = R.id.desc;
    public static final int dsp = R.id.dsp;
    public static final int versionAlt = R.id.version_alt;
    public static final int version = R.id.version;
    public static final int privacy = R.id.privacy;
    public static final int permission = R.id.permission;
    public static final int developer = R.id.dev;
    public static final int button = R.id.button;
    public static final int cancel = R.id.cancel;
    public static final int adX = R.id.ad_x;
    public static final int appName = R.id.app_name;
    public static final int bigImage = R.id.bigImage;
    public static final int image1 = R.id.img1;
    public static final int image2 = R.id.img2;
    public static final int image3 = R.id.img3;
}
