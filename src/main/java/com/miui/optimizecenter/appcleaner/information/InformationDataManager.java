/*
 * Builds the list of models an information feed shows for a category: either a default list of
 * function entries built on the device, or a list parsed from a server response. loadData starts a
 * background task that first publishes the copy cached in private shared preferences, then posts a
 * request to the ad URL, parses the reply, publishes it and stores it as the new cache. Each
 * published list replaces the contents of the shared mCaches list. getData returns mCaches
 * whenever it is non-empty and otherwise falls back to getDefault. Parsing walks a JSON "data"
 * array recursively, turning each entry type into a model and expanding supported card rows into
 * their child items.
 */
package com.miui.optimizecenter.appcleaner.information;

import config.PrivacyGuard;
import com.miui.optimizecenter.config.ServerUrls;

import app.model.AppInformation;
import app.model.BaseModel;
import app.model.CardInfo;
import app.model.LinkCard;
import app.model.DfcFunctionEntry;
import app.model.ActivityItem;
import app.model.NewsCard;
import app.model.FooterCard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.FunctionRecommendUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.PaddingDeviceUtils;

import com.miui.optimizecenter.util.NetUtil;

public class InformationDataManager {
    public static final String DATA_LOCAL_CACHE_FILE_NAME = "wq_information_data";
    /**
     * Written only by onProgressUpdate. getData returns this same list object, so a caller holding
     * it sees later loads change it in place.
     */
    private List<BaseModel> mCaches = new ArrayList<>();

    private static InformationDataManager instance;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static InformationDataManager getInstance() {
        if (instance == null) {
            instance = new InformationDataManager();
        }
        return instance;
    }

    /**
     * Before any load, or after a load that published an empty list, this builds a fresh default
     * list on every call instead of returning the cache.
     */
    public List<BaseModel> getData(String category) {
        if (mCaches.size() == 0) {
            return getDefault(category);
        } else {
            return mCaches;
        }
    }

    /**
     * Example: recommends are A (available) and B (unavailable), and candidates are C
     * (unavailable) and D (available). The result is [menu, A, D]: C is consumed and dropped while
     * searching for B's replacement. When candidates run out, an unavailable recommendation is
     * omitted, so the result can hold fewer entries than the recommend list.
     */
    public List<BaseModel> getDefault(String category) {
        ArrayList<DfcFunctionEntry> recommends = FunctionRecommendUtils
                .getRecommendList(category);
        ArrayList<DfcFunctionEntry> candidates = FunctionRecommendUtils.getCandidateList(
                category);
        List<BaseModel> models = new ArrayList<>();

        // The header entry is always the first model of the default list.
        DfcFunctionEntry menu = new DfcFunctionEntry(category);
        menu.setViewType(7);
        menu.setFunctionId(47);
        menu.setTitle(Application.getInstance().getResources().getString(
                R.string.card_menu_title));
        models.add(menu);

        for (DfcFunctionEntry recommend : recommends) {
            if (FunctionRecommendUtils.isFunctionAvailable(recommend
                    .getFunctionId())) {
                models.add(recommend.clone());
            } else {
                // replace an unavailable entry with the next available candidate
                while (candidates.size() > 0) {
                    // Candidates are removed as they are tried, so each one is used at most once
                    // across the whole loop, and unavailable ones are discarded for the remaining
                    // recommendations.
                    DfcFunctionEntry pre = candidates.remove(0);
                    if (FunctionRecommendUtils.isFunctionAvailable(
                            pre.getFunctionId())) {
                        models.add(pre.clone());
                        break;
                    }
                }
            }
        }
        return models;
    }

    public void loadData(Context context, String category) {
        // Uses the application context so the task keeps no reference to the caller's context. The
        // thread pool executor lets the task run alongside other AsyncTasks. Each call starts a
        // new, independent task.
        LoadTask task = new LoadTask(context.getApplicationContext(), category);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A single load can publish twice: first the cached parse, then either the network parse or an
     * empty list. Each publish replaces mCaches on the main thread.
     */
    private class LoadTask extends AsyncTask<Void, List<BaseModel>, Void> {
        public static final long POST_ID1 = 123;
        public static final long POST_ID2 = 456;
        public static final String PARAM_CHANNEL = "channel";
        public static final String PARAM_INIT = "init";
        private static final String PARAM_SETTING = "setting";
        /**
         * Preference flag that is set once a parsed response carried status 1. While it is false,
         * requests include init=1.
         */
        private static final String SP_KEY_INIT_SUCCESS = "init_success";
        private String TAG = "LoadTask";
        private Context context;
        private SharedPreferences mSharedPreference;
        private String mCategory;
        /**
         * Starts false and is read from preferences only after the cached data has been parsed.
         * paraseData checks it before writing the flag.
         */
        private boolean initSuccess = false;
        /**
         * Overwritten by every paraseData call. Of these, only layoutId is read again, by addItem
         * for app-information items.
         */
        String type;
        String dataVersion;
        String layoutId;
        String testKey;
        private boolean isFirstLoadAd = true;

        public LoadTask(Context context, String category) {
            this.context = context;
            this.mCategory = category;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An empty string means there is no cached response.
            mSharedPreference = context.getSharedPreferences(DATA_LOCAL_CACHE_FILE_NAME, Context.MODE_PRIVATE);
            String json = mSharedPreference.getString("data", "");
            List<BaseModel> p = null;
            // Publishing the cached parse before the network call lets cached content appear
            // without waiting for the request.
            if (!TextUtils.isEmpty(json)) {
                p = paraseData(json);
                if (p != null) {
                    publishProgress(p);
                }
            }

            initSuccess = mSharedPreference.getBoolean(SP_KEY_INIT_SUCCESS, false);
            HashMap<String, String> param = new HashMap<>();
            if (!initSuccess) {
                param.put(PARAM_INIT, "1");
            }
            param.put(PARAM_CHANNEL, "01-17");
            param.put("vf", "1");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean hasPriveacyProtKeyGuard = PrivacyGuard.isEnabled(context);
            boolean hasPrivacyProtKeyGuardSetting = preferences.getBoolean(context.getString(R.string.super_power_privacy_prot_key_switch), false);
            boolean hasPrivacyProtKeyGuardSettingSystem = !PaddingDeviceUtils.isFoldEnabled() && preferences.getBoolean(context.getString(R.string.privacy_prot_key_switch), true);
            // Sends "2" when PrivacyGuard is enabled and the system switch counts as off; fold
            // mode always makes it count as off. Otherwise sends "1" when the super-power switch
            // is on, and no setting otherwise. Example: guard enabled with fold enabled gives "2",
            // whatever the stored switches say.
            if (hasPriveacyProtKeyGuard && !hasPrivacyProtKeyGuardSettingSystem) {
                param.put(PARAM_SETTING, "2");
            } else if (hasPrivacyProtKeyGuardSetting) {
                param.put(PARAM_SETTING, "1");
            }
            // Blocking network post, made on the task's background thread.
            String body = NetUtil.post(param, ServerUrls.getAdUrl(context));
            if (!TextUtils.isEmpty(body)) {
                p = paraseData(body);
            }
            // p holds the network parse if the body was non-empty, otherwise still the cached
            // parse. With an empty body but a valid cache, the cached list is published again and
            // the cached json is written back unchanged.
            if (p != null) {
                publishProgress(p);
                mSharedPreference.edit().putString("data", TextUtils.isEmpty(body) ? json : body).commit();
            } else {
                // Publishing an empty list clears mCaches, so getData falls back to the default
                // list. The stored cache is erased as well.
                publishProgress(new ArrayList<BaseModel>());
                mSharedPreference.edit().putString("data", "").commit();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<BaseModel>... values) {
            super.onProgressUpdate(values);
            mCaches.clear();
            if (values != null && values.length > 0 && values[0].size() > 0) {
                mCaches.addAll(values[0]);
            }
        }

        /**
         * Returns null when "data" is an empty array. Returns an empty list when the JSON cannot
         * be parsed or has no "data" array, because models is created before the first throwing
         * call. If addItem throws partway, it returns the models added so far. Side effects: it
         * overwrites the header fields and may persist the init flag.
         */
        private List<BaseModel> paraseData(String json) {
            List<BaseModel> models = null;
            try {
                models = new ArrayList<>();
                JSONObject response = new JSONObject(json);
                int status = response.optInt("status");
                // A status of 1 records that initialization succeeded, so later requests stop
                // sending init=1.
                if (status == 1 && !initSuccess) {
                    mSharedPreference.edit().putBoolean(SP_KEY_INIT_SUCCESS, true).commit();
                }
                type = response.optString("type");
                dataVersion = response.optString("dataVersion");
                layoutId = response.optString("layoutId");
                testKey = response.optString("tn");

                JSONArray data = response.getJSONArray("data");
                int length = data.length();
                if (length == 0) {
                    return null;
                }
                // "functions" is a pool of extra recommendations. Ids of "002" entries already
                // present in data are collected so the pool never supplies a duplicate. Only
                // top-level entries are scanned, not entries nested in card lists.
                JSONArray jsonFuncs = response.optJSONArray("functions");
                ArrayList<JSONObject> recommends = new ArrayList<>(0);
                Set<String> recommendIds = new HashSet<>(0);
                if (jsonFuncs != null) {
                    for (int i = 0; i < jsonFuncs.length(); i++) {
                        recommends.add(jsonFuncs.getJSONObject(i));
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject item = data.getJSONObject(i);
                        String itemType = item.optString("type");
                        JSONObject itemData = item.optJSONObject("data");
                        if ("002".equals(itemType) && itemData != null) {
                            String functionId = itemData.optString("functionId");
                            recommendIds.add(functionId);
                        }
                    }
                }
                // Top-level call: there is no card title and no enclosing card.
                addItem(data, models, recommends, recommendIds, null, null);
            } catch (JSONException e) {
                Log.e(TAG, "paraseData error", e);
            }
            return models;
        }

        /**
         * Dispatches each entry on its "type". Entries without a known type but with rowType
         * "card" become cards, and the card's "list" is walked recursively with the card's title
         * and CardInfo as context. recommends and recommendIds are shared across the recursion, so
         * pool entries consumed at one level are gone for all others.
         */
        private void addItem(JSONArray data, List<BaseModel> models, ArrayList<JSONObject> recommends, Set<String> recommendIds, String ctTitle, CardInfo cardInfo) throws JSONException {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = data.getJSONObject(i);
                String itemType = item.optString("type");
                JSONObject itemData = item.optJSONObject("data");
                if ("002".equals(itemType)) {
                    // getRecommend keeps a parsed entry and drops its match from the pool. When
                    // fromJson returns null, the next unused pool entry takes its place.
                    DfcFunctionEntry recommend = getRecommend(DfcFunctionEntry.fromJson(itemData, mCategory), recommends, recommendIds);
                    if (recommend != null) {
                        models.add(recommend);
                    }
                } else if ("001".equals(itemType) || "0010".equals(itemType)) {
                    AppInformation appInformation = AppInformation.create(itemData, mCategory);
                    if (appInformation != null) {
                        // The response names the card's layout; an unknown name leaves the default.
                        appInformation.setLayoutId(Application.getInstance().getResources().getIdentifier(layoutId, "layout", Application.getInstance().getPackageName()));
                        addModel(models, cardInfo, appInformation);
                    }
                } else if ("003".equals(itemType)) {
                    ActivityItem activityItem = ActivityItem.create(itemData, mCategory);
                    if (activityItem != null) {
                        models.add(activityItem);
                    }
                } else if ("004".equals(itemType)) {
                    NewsCard newsCard = new NewsCard(itemData, mCategory);
                    // ctTitle is a parameter, so once the default description is filled in it is
                    // used for every later "004" entry in this same list.
                    if (TextUtils.isEmpty(ctTitle)) {
                        ctTitle = Application.getInstance().getString(R.string.information_description);
                    }
                    newsCard.setFallbackUrl(ctTitle);
                    addModel(models, cardInfo, newsCard);
                } else if ("card".equals(item.optString("rowType"))) {
                    CardInfo current = new CardInfo(item, mCategory);
                    int template = current.getTemplate();
                    // Cards with an unsupported template are skipped together with all their
                    // children.
                    if (CardInfo.isSupportedTemplate(template)) {
                        // Order within a supported card: footer card, then the card's own model,
                        // then its children, then the link card.
                        if (current.isDisplayable()) {
                            FooterCard footerCard = current.toFooterCard();
                            if (footerCard != null) {
                                models.add(footerCard);
                            }
                        }
                        BaseModel cardModel = current.buildCard();
                        if (cardModel != null) {
                            models.add(cardModel);
                        }
                        // For templates 5 and 1412 the card's "list" is not walked, so only the
                        // card's own models are added.
                        if (template != 5 && template != 1412) {
                            JSONArray list = item.optJSONArray("list");
                            addItem(list, models, recommends, recommendIds, item.optString("title"), current);
                        }
                        if (current.isLinkType()) {
                            LinkCard linkCard = current.toLinkCard();
                            if (linkCard != null) {
                                models.add(linkCard);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Outside a card, the model always goes into the flat list. Inside a link-type card, a
         * model goes into the flat list only while the card's item count is below getPerPage, but
         * every model is registered with the card. Inside any other card, the model is added as
         * usual. A NewsCard inside a card is tagged with that card's item id. The null-card case
         * returns early, so it never reaches the tag step.
         */
        private void addModel(List<BaseModel> models, CardInfo cardInfo2, BaseModel model) {
            if (cardInfo2 == null) {
                models.add(model);
                return;
            } else if (cardInfo2.isLinkType()) {
                if (cardInfo2.getItemCount() < cardInfo2.getPerPage()) {
                    models.add(model);
                }
                cardInfo2.addItem(model);
                model.setCategory(mCategory);
            } else {
                models.add(model);
            }
            if (model instanceof NewsCard) {
                ((NewsCard) model).setSourceTag(cardInfo2.getItemId());
            }
        }

        /**
         * Attaches each "003" action that parses as a sub-item of parentActivity. Other types,
         * null parses and a null parent are ignored.
         */
        private void addActivityChirlden(JSONArray actions, ActivityItem parentActivity) throws JSONException {
            int size = actions.length();
            for (int i = 0; i < size; i++) {
                JSONObject actionValue = actions.getJSONObject(i);
                String type = actionValue.optString("type");
                JSONObject actionData = actionValue.optJSONObject("data");
                if ("003".equals(type)) {
                    ActivityItem child = ActivityItem.create(actionData, mCategory);
                    if (parentActivity != null && child != null) {
                        parentActivity.addSubItem(child);
                    }
                }
            }
        }

        /**
         * With a null m, entries are popped from the front of the pool, skipping ids already in
         * data and entries that fail to parse. The first entry that parses is returned, or null
         * once the pool is empty, and popped entries are gone for good. With a non-null m, the
         * first pool entry whose functionId string equals m's id is removed, and m itself is
         * returned. Example: m with id 12 removes the pool entry "12".
         */
        public DfcFunctionEntry getRecommend(DfcFunctionEntry m, ArrayList<JSONObject> recommends, Set<String> ids) {
            if (m == null) {
                while (recommends.size() > 0) {
                    JSONObject item = recommends.remove(0);
                    String functionId = item.optString("functionId");
                    if (ids.contains(functionId)) {
                        continue;
                    }
                    DfcFunctionEntry dfcModel = DfcFunctionEntry.fromJson(item, mCategory);
                    if (dfcModel != null) {
                        return dfcModel;
                    }
                }
                return null;
            }
            JSONObject itemMatch = null;
            for (JSONObject item : recommends) {
                String functionId = item.optString("functionId");
                if (functionId.equals(String.valueOf(m.getFunctionId()))) {
                    itemMatch = item;
                    break;
                }
            }
            if (itemMatch != null) {
                recommends.remove(itemMatch);
            }
            return m;
        }

    }
}
