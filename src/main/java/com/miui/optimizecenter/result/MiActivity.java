/*
 * Model for one entry in the clean-result list, built from JSON by create. create keeps templates
 * 1 to 7 only, and only when the entry's url parses and resolves to an activity. The template
 * number picks the row layout and how bindView fills the view holder. Template 1001 is a
 * container: three child models added through addModel fill its three title and icon slots.
 * onClick opens the chosen url, an http link in an in-app page or a browser and any other url as a
 * parsed intent, then records the click.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.ABTestHelper;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.util.ImageUtil;
import com.miui.optimizecenter.util.IntentUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MiActivity extends BaseModel {
    private static final long serialVersionUID = 334016501232859226L;
    /**
     * getTemplateLayout maps these numbers to layouts; create builds only 1 to 7, so 1001 must be
     * set through setTemplate.
     */
    public static final int TEMPLATE1 = 1;
    public static final int TEMPLATE2 = 2;
    public static final int TEMPLATE3 = 3;
    public static final int TEMPLATE4 = 4;
    public static final int TEMPLATE5 = 5;
    public static final int TEMPLATE6 = 6;
    public static final int TEMPLATE7 = 7;
    public static final int TEMPLATE1001 = 1001;
    /**
     * Number of child models that bindView and onClick need for template 1001.
     */
    public static final int TEMPLATE1001_MOEDL_SIZE = 3;
    /**
     * The JSON constructor overwrites this with optInt, which gives 0 when the key is missing.
     */
    private int template = TEMPLATE1;
    private String img;
    private String cornerTip;
    private String summary;
    private String title;
    private String url;
    private String button;
    private String dataId;
    private boolean browserOpen;
    /**
     * Zero means no usable color was given; an explicit "#00000000" also parses to 0 and is
     * treated the same.
     */
    private int buttonColor;

    public MiActivity(){
    }

    /**
     * optString returns "" for missing keys, so these fields are empty rather than null, and
     * browserOpen defaults to true.
     */
    private MiActivity(JSONObject jsonObject) {
        img = jsonObject.optString("img");
        title = jsonObject.optString("title");
        summary = jsonObject.optString("summary");
        cornerTip = jsonObject.optString("cornerTip");
        url = jsonObject.optString("url");
        template = jsonObject.optInt("template");
        button = jsonObject.optString("button");
        dataId = jsonObject.optString("dataId");
        browserOpen = jsonObject.optBoolean("browserOpen",true);
        String buttonColorStr = jsonObject.optString("buttonColor");
        if(!TextUtils.isEmpty(buttonColorStr)){
            try {
                // parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name; bad input throws,
                // which is caught and leaves buttonColor at 0.
                buttonColor = Color.parseColor(buttonColorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getButton() {
        return button;
    }

    public String getCornerTip() {
        return cornerTip;
    }

    public void setCornerTip(String cornerTip) {
        this.cornerTip = cornerTip;
    }

    /**
     * Null until the first addModel; getModelSize reports 0 in that state.
     */
    private List<MiActivity> models;
    
    public void addModel(MiActivity activity){
        if(models == null){
            models = new ArrayList<MiActivity>();
        }
        models.add(activity);
    }
    
    /**
     * Returns null for any template outside 1 to 7 (1001 included), for an empty url, and when no
     * activity resolves the url.
     */
    public static MiActivity create(JSONObject jsonObject){
        int template = jsonObject.optInt("template");
        MiActivity activity = null;
        switch (template) {
            case TEMPLATE1: {
                activity = new MiActivity(jsonObject);
            } break;
            case TEMPLATE2: {
                activity = new MiActivity(jsonObject);
            } break;
            case TEMPLATE3: {
                activity = new MiActivity(jsonObject);
            } break;
            case TEMPLATE4: {
                activity = new MiActivity(jsonObject);
            } break;
            case TEMPLATE5: {
                activity = new MiActivity(jsonObject);
            } break;
            case TEMPLATE6: {
                activity = new MiActivity(jsonObject);
            } break;
            case TEMPLATE7: {
                activity = new MiActivity(jsonObject);
            } break;
        }

        if(activity != null ){
            if(TextUtils.isEmpty(activity.url)){
                return null;
            }
            // If parsing or the query throws, the exception is printed and the activity is still
            // returned.
            try  {
                Intent intent = parseActivityUri(activity.url);
                Application application = Application.getInstance();
                // Only whether the list is empty matters: an empty result drops the entry so the
                // row is never shown.
                List<ResolveInfo> info = application.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                if(info == null || info.size() == 0){
                    activity = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        
        return activity;
    }

    /**
     * Parses with flags 0, then makes the intent resolve like a link clicked in a browser. It adds
     * CATEGORY_BROWSABLE, clears any explicit component and selector, and strips the URI read and
     * write grant flags.
     */
    private static Intent parseActivityUri(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }
    
    private int getTemplateLayout(){
        // Any template with no case here, such as 0, falls back to the template 1 layout.
        int layout = R.layout.op_result_activity_template_1;
        switch (template) {
            case TEMPLATE1: {
                layout = R.layout.op_result_activity_template_1;
            } break;
            case TEMPLATE2: {
                layout = R.layout.op_result_activity_template_2;
            } break;
            case TEMPLATE3: {
                layout = R.layout.op_result_activity_template_3;
            } break;
            case TEMPLATE4: {
                layout = R.layout.op_result_activity_template_4;
            } break;
            case TEMPLATE5: {
                layout = R.layout.op_result_activity_template_5;
            } break;
            case TEMPLATE6: {
                layout = R.layout.op_result_activity_template_6;
            } break;
            case TEMPLATE7: {
                layout = R.layout.op_result_activity_template_7;
            } break;
            case TEMPLATE1001: {
                layout = R.layout.op_result_activity_template_1001;
            } break;
        }
        return layout;
    }

    @Override
    public int getLayoutId() {
        return getTemplateLayout();
    }

    @Override
    public void bindView(int pos, View view, Context context, CleanResultActivity.DataAdapter dataAdapter) {
        // The base class binds first, then the template decides which holder type the row's tag
        // holds.
        super.bindView(pos,view,context, dataAdapter);
        switch (template) {
        case TEMPLATE1001:
            // The tag must be a ViewHolder25 for template 1001 and a ViewHolder2 otherwise,
            // matching the layout returned by getLayoutId.
            CleanResultActivity.ViewHolder25 holder25 = (CleanResultActivity.ViewHolder25) view.getTag();
            // With fewer than three child models nothing in the row is set.
            if (models.size() >= TEMPLATE1001_MOEDL_SIZE) {
                MiActivity activity = models.get(0);
                holder25.title1.setText(activity.getTitle());
                // An icon is loaded only when its image url is non-empty and the icon view exists.
                if(!activity.getImg().isEmpty()){
                    if(holder25.icon1 != null )ImageUtil.diplay(
                            activity.getImg(), holder25.icon1,
                            ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                }
                activity = models.get(1);
                holder25.title2.setText(activity.getTitle());
                if(!activity.getImg().isEmpty()){
                    if(holder25.icon2 != null )ImageUtil.diplay(
                            activity.getImg(), holder25.icon2,
                            ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                }
                activity = models.get(2);
                holder25.title3.setText(activity.getTitle());
                if(!activity.getImg().isEmpty()){
                    if(holder25.icon3 != null )ImageUtil.diplay(
                            activity.getImg(), holder25.icon3,
                            ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
                }
            }
            break;
            
        default:
            CleanResultActivity.ViewHolder2 holder2 = (CleanResultActivity.ViewHolder2) view.getTag();
            holder2.summary.setText(summary);
            holder2.title.setText(title);
            if (template == TEMPLATE4) {
                // Template 4 gets a rounded image with icon_def as placeholder; the others use the
                // adapter's big default drawable, or none when there is no adapter.
                ImageUtil.diplay(img, holder2.img, ImageUtil.OPTIONS_ROUND, R.drawable.icon_def);
            } else {
                ImageUtil.diplay(img, holder2.img, dataAdapter == null? null:dataAdapter.getBigDefaultDrawable());
            }
            Button btn = holder2.button;
            // Every template sets the button text when the holder has a button; only template 2
            // also sets its color, with red as the fallback when buttonColor is 0.
            if (btn != null) {
                btn.setText(button);
                if (template == TEMPLATE2) {
                    if(buttonColor != 0){
                        btn.setTextColor(buttonColor);
                    } else {
                        btn.setTextColor(btn.getContext().getResources().getColor(R.color.btn_color_red));
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        ABTestHelper.recordABTestCountEvent(69, "alterel_activity_click");
        
        String urlTemp = url;
        String dataIdTemp = dataId;
        String titleTemp = getTitle();
        boolean browserOpenTemp = browserOpen;
        // For template 1001 the clicked child is found by which icon_content id exists inside v;
        // the first match wins, and with no match this model's own values stay.
        if(template == TEMPLATE1001){
            if(v.findViewById(R.id.icon_content1) != null){ 
                MiActivity activity = models.get(0);
                urlTemp = activity.getUrl();
                titleTemp = activity.getTitle();
                dataIdTemp = activity.dataId;
                browserOpenTemp = activity.browserOpen;
            }else if(v.findViewById(R.id.icon_content2) != null){ 
                MiActivity activity = models.get(1);
                urlTemp = activity.getUrl();
                dataIdTemp = activity.dataId;
                titleTemp = activity.getTitle();
                browserOpenTemp = activity.browserOpen;
            }else if(v.findViewById(R.id.icon_content3) != null){ 
                MiActivity activity = models.get(2);
                urlTemp = activity.getUrl();
                dataIdTemp = activity.dataId;
                titleTemp = activity.getTitle();
                browserOpenTemp = activity.browserOpen;
            }
        }
        // An empty url opens nothing and records no click.
        if (!TextUtils.isEmpty(urlTemp)) {
            Context context = v.getContext();
            try {
                // The "http" prefix also matches https. browserOpen false opens the page in the
                // app with the title; true hands it to a browser through ACTION_VIEW.
                if (urlTemp.startsWith("http")) {
                    if(!browserOpenTemp){
                        IntentUtil.openWebPage(context, urlTemp, titleTemp);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlTemp));
                        context.startActivity(intent);
                    }
                } else {
                    // Non-http urls go through the same parsing create used to check them.
                    Intent intent = parseActivityUri(urlTemp);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when starting the activity threw, so a failed open is still counted.
            MiStatistics.Result.recordCommonClick(getTestKey(), "activity", position,dataIdTemp);
        }
    }

    /**
     * Returns 0 before any child model has been added.
     */
    public int getModelSize() {
        return models == null? 0:models.size();
    }
    
    public void setTemplate(int template) {
        this.template = template;
    }

}
