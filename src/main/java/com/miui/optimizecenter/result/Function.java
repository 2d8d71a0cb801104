package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;
import com.miui.optimizecenter.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Recommended feature card on the clean result screen. The action is the feature's id (the
 * server's functionId); FunctionManager.isDisplayable decides from it whether the card shows.
 * Template 5 is a group whose entries (added with addModel) show as up to four icons; action 30
 * shows the data-usage ranking.
 */
public class Function extends BaseModel implements Cloneable {
    private static final long serialVersionUID = 1L;
    public static final int TEMPLATE1 = 1;
    public static final int TEMPLATE2 = 2;
    public static final int TEMPLATE3 = 3;
    public static final int TEMPLATE4 = 4;
    public static final int TEMPLATE5 = 5;
    private static final int ACTION_DEEP_CLEAN = 4;
    private static final int ACTION_PACKAGE_SET = 8;
    private static final int ACTION_FLOW_RANK = 30;

    private int action;
    private String title;
    private String summary;
    private String button;
    private String icon;
    private String img;
    private String url;
    private int functionType;
    private int template = TEMPLATE1;
    private ArrayList<Function> models;

    public Function() {
    }

    private Function(JSONObject json) {
        action = json.optInt("functionId");
        title = json.optString("title");
        summary = json.optString("summary");
        button = json.optString("button");
        icon = localUrl(json.optString("icon"));
        img = localUrl(json.optString("img"));
        url = json.optString("url");
        functionType = json.optInt("functionType");
        template = json.optInt("template", TEMPLATE1);
    }

    /**
     * Server icons that ship in the assets are read from there.
     */
    private static String localUrl(String server) {
        String local = FunctionManager.serverToLocalUrl(server);
        return local != null ? local : server;
    }

    /**
     * Null for an unknown template or a feature that should not show on this device.
     */
    public static Function create(JSONObject json) {
        if (json == null) {
            return null;
        }
        Function function = new Function(json);
        switch (function.template) {
            case TEMPLATE1:
            case TEMPLATE2:
            case TEMPLATE3:
            case TEMPLATE4:
            case TEMPLATE5:
                break;
            default:
                return null;
        }
        if (!FunctionManager.isDisplayable(function.action)) {
            return null;
        }
        return function;
    }

    @Override
    public Function clone() {
        try {
            Function f = (Function) super.clone();
            if (models != null) {
                f.models = new ArrayList<Function>(models);
            }
            return f;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void addModel(Function function) {
        if (models == null) {
            models = new ArrayList<Function>();
        }
        models.add(function);
    }

    public List<Function> getModels() {
        return models;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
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

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    @Override
    public int getLayoutId() {
        if (action == ACTION_FLOW_RANK) {
            return R.layout.op_result_item_template_card;
        }
        switch (template) {
            case TEMPLATE2:
                return R.layout.op_result_function_template_2;
            case TEMPLATE3:
                return R.layout.op_result_function_template_3;
            case TEMPLATE4:
                return R.layout.op_result_item_template_fun_image;
            case TEMPLATE5:
                return R.layout.op_result_function_template_5;
            default:
                return R.layout.op_result_function_template_1;
        }
    }

    @Override
    public void bindView(int position, View view, Context context, CleanResultActivity.DataAdapter adapter) {
        super.bindView(position, view, context, adapter);
        Object tag = view.getTag();
        if (tag instanceof CleanResultActivity.ViewHolderRankCard) {
            CleanResultActivity.ViewHolderRankCard holder = (CleanResultActivity.ViewHolderRankCard) tag;
            holder.tvTitle.setText(title);
            holder.btnActtion.setText(button);
            holder.container.removeAllViews();
            FunctionManager.addFlowData(context, holder.container, FunctionManager.getRankData());
        } else if (tag instanceof CleanResultActivity.ViewHolder26) {
            CleanResultActivity.ViewHolder26 holder = (CleanResultActivity.ViewHolder26) tag;
            holder.title.setText(title);
            holder.button.setText(button);
            for (int i = 0; i < holder.subIconArray.length; i++) {
                ImageView sub = holder.subIconArray[i];
                if (models != null && i < models.size()) {
                    sub.setVisibility(View.VISIBLE);
                    ImageUtil.diplay(models.get(i).icon, sub, R.drawable.icon_def);
                } else {
                    sub.setVisibility(View.GONE);
                }
            }
        } else if (tag instanceof CleanResultActivity.ViewHolder3) {
            CleanResultActivity.ViewHolder3 holder = (CleanResultActivity.ViewHolder3) tag;
            holder.title.setText(title);
            holder.summary.setText(summary);
            holder.button.setText(button);
            if (holder.icon != null) {
                ImageUtil.diplay(icon, holder.icon, R.drawable.icon_def);
            }
            if (holder.bigImage != null) {
                if (TextUtils.isEmpty(img)) {
                    holder.bigImage.setVisibility(View.GONE);
                } else {
                    holder.bigImage.setVisibility(View.VISIBLE);
                    ImageUtil.diplay(img, holder.bigImage, adapter == null ? null : adapter.getBigDefaultDrawable());
                }
            }
        }
    }

    /**
     * A server card may carry its own intent URI; otherwise deep clean and the data plan
     * setting open by action.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        try {
            Intent intent = null;
            if (!TextUtils.isEmpty(url)) {
                intent = Intent.parseUri(url, 0);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            } else if (action == ACTION_DEEP_CLEAN) {
                intent = new Intent(context, SelmeVioActivity.class);
            } else if (action == ACTION_PACKAGE_SET) {
                intent = new Intent(FunctionManager.ACTION_MONTH_PACKAGE_SETTING);
            }
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiStatistics.Result.recordCommonClick(getTestKey(), MiStatistics.Result.TYPE_FUNCTION, position, String.valueOf(action));
    }
}
