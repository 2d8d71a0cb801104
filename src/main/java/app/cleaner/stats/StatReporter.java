/*
 * Builds analytics events for the cleaner screens and sends them through
 * AbTestStatWrapper.recordCountEvent under the event name "rs", labelled expose or click. Each
 * record method fills a ClearEventBuilder with a code (tip), the experiment id from
 * CleanerManager, a fixed data version and folder, and a category label derived from the code,
 * then sends it at once. Card exposures take a queued path: reportVisibleItems walks the visible
 * rows, tryRecordItem queues cards that are mostly on screen and not yet reported, and
 * flushPending sends the queue. Two static lists carry this state between calls.
 */
package app.cleaner.stats;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AbTestStatWrapper;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.information.FunctionRecommendUtils;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.GridCard;
import com.miui.optimizecenter.information.card.NewsCardItem;
import com.miui.optimizecenter.information.card.ResultCard;
import com.miui.optimizecenter.information.ui.InformationRecyclerAdapter;
import com.miui.optimizecenter.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class StatReporter {
    /**
     * Builders queued by tryRecordExposure; flushPending sends them and then empties the list.
     */
    private static List<ClearEventBuilder<CardModel>> pendingItems = new ArrayList<>();
    /**
     * Keys of cards already queued as exposed. tryRecordExposure checks this list so that a card
     * is counted once until clearPending empties it; contains is a linear scan.
     */
    private static List<String> reportedIds = new ArrayList<>();

    /**
     * Queues the item and returns true only if its key is not yet recorded and its view is mostly
     * visible. The key is remembered only when trackImmediate is true, so with false the same card
     * can be queued again on a later pass.
     */
    private static boolean tryRecordExposure(ClearEventBuilder<CardModel> item, boolean trackImmediate) {
        if (reportedIds.contains(item.getKey()) || !isMostlyVisible(item.getView())) {
            return false;
        }
        pendingItems.add(item);
        if (trackImmediate) {
            reportedIds.add(item.getKey());
        }
        return true;
    }

    /**
     * Compares the on-screen height of the view with half its measured height. Example: a measured
     * height of 200 gives a threshold of 100 (integer division), so 101 visible pixels passes and
     * 100 does not. A null view counts as not visible.
     */
    public static boolean isMostlyVisible(View view) {
        Rect rect = new Rect();
        if (view == null) {
            return false;
        }
        view.getGlobalVisibleRect(rect);
        return Math.abs(rect.top - rect.bottom) > view.getMeasuredHeight() / 2;
    }

    /**
     * Empties only reportedIds; items already in pendingItems stay there until flushPending runs.
     */
    public static void clearPending() {
        reportedIds.clear();
    }

    /**
     * Sends each queued builder with its own label and params, then empties the queue so that a
     * later flush does not send them again.
     */
    public static void flushPending() {
        for (ClearEventBuilder<CardModel> item : pendingItems) {
            AbTestStatWrapper.recordCountEvent("rs", item.getLabel(), item.getParams());
        }
        pendingItems.clear();
    }

    /**
     * Picks one of three labels by membership: garbageCodes first, then appCodes, otherwise the
     * default, which is the same text used as the folder on every event. Example:
     * "767.15.4.1.19016" is in garbageCodes, so it gets the first label. A null or unknown code
     * gets the default.
     */
    public static String getCategoryLabel(String code) {
        if (CleanerCodes.garbageCodes.contains(code)) {
            return "垃圾清理";
        } else if (CleanerCodes.appCodes.contains(code)) {
            return "应用专清";
        } else {
            return "手机清理";
        }
    }

    /**
     * Maps the card's runtime class to a card-type label. Any other class, or null, yields null,
     * and the record methods then skip the card.
     */
    private static String getItemCategory(CardModel model) {
        if (model instanceof GridCard) {
            return "功能";
        } else if (model instanceof AdInfo) {
            return "广告";
        } else if (model instanceof ResultCard) {
            return "活动";
        } else if (model instanceof NewsCardItem) {
            return "资讯";
        } else {
            return null;
        }
    }

    /**
     * Returns the exposed or clicked code for a card. AdInfo has one fixed pair; every other model
     * is cast to GridCard, so the model must be one of these two types. Grid cards are keyed by
     * function id, and an unlisted id gives null. Example: function 31 with isExposed true returns
     * the first code of its pair.
     */
    private static String getItemCode(CardModel model, boolean isExposed) {
        if (model instanceof AdInfo) {
            return isExposed ? "767.15.10.1.19036" : "767.15.10.1.19037";
        }
        GridCard card = (GridCard) model;
        switch (card.getFunctionId()) {
            case 4:
                return isExposed ? "767.15.4.1.19016" : "767.15.4.1.19014";
            case 24:
                return isExposed ? "767.15.6.1.19025" : "767.15.6.1.19027";
            case 28:
                return isExposed ? "767.15.9.1.19034" : "767.15.9.1.19035";
            case 31:
                return isExposed ? "767.15.5.1.19018" : "767.15.5.1.19019";
            case 34:
                return isExposed ? "767.15.7.1.19029" : "767.15.7.1.19030";
            case 45:
                return isExposed ? "767.15.2.1.19006" : "767.15.2.1.19007";
            case 46:
                return isExposed ? "767.15.3.1.19009" : "767.15.3.1.19011";
            // Function 51 maps to codes only when that function is available. Otherwise it falls
            // through to null.
            case 51:
                if (FunctionRecommendUtils.isFunctionAvailable(card.getFunctionId())) {
                    return isExposed ? "767.15.8.1.19032" : "767.15.8.1.19033";
                }
                break;
            case 54:
                return isExposed ? "767.15.1.1.19004" : "767.15.1.1.19005";
            default:
                return null;
        }
        return null;
    }

    /**
     * Sums getSize over the list and skips null entries; a null or empty list gives 0.
     */
    public static long totalSize(List<? extends CleanModel> models) {
        long totalSize = 0;
        if (models != null && !models.isEmpty()) {
            for (CleanModel model : models) {
                if (model == null) {
                    continue;
                }
                totalSize += model.getSize();
            }
        }
        return totalSize;
    }

    /**
     * Reports exposure of the grid and ad cards currently on screen. With clearBeforeReport set,
     * earlier reports are forgotten first, so cards that are still visible are counted again.
     */
    public static void reportVisibleItems(RecyclerView recyclerView, InformationRecyclerAdapter adapter, boolean clearBeforeReport) {
        if (recyclerView == null
                || adapter == null) {
            return;
        }
        // The layout manager must be a LinearLayoutManager, or this cast throws
        // ClassCastException.
        LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layout == null) {
            return;
        }
        if (clearBeforeReport) {
            clearPending();
        }
        // The child index starts at 0 at the first visible position, matching the order of
        // RecyclerView children. Example: visible positions 5 to 7 use children 0, 1 and 2 and
        // card locations 6, 7 and 8.
        int index = 0;
        int last = layout.findLastVisibleItemPosition();
        for (int i = layout.findFirstVisibleItemPosition(); i <= last; i++) {
            // Skips RecyclerView.NO_POSITION (-1), which is returned when nothing is visible, and
            // any position past the end of the adapter.
            if (i >= 0 && i < adapter.getItemCount()) {
                CardModel item = adapter.getItem(i);
                if (item instanceof GridCard || item instanceof AdInfo) {
                    tryRecordItem(item, recyclerView.getChildAt(index), i + 1, true);
                }
            }

            index++;
        }
        // Sends everything queued, including items left over from earlier calls.
        flushPending();
    }

    /**
     * Clears reportedIds first, so visible cards can be reported as exposed again on the next
     * reportVisibleItems pass. The label is passed directly instead of being set on the builder.
     */
    public static void recordHomeExpose() {
        clearPending();
        ClearEventBuilder builder = new ClearEventBuilder();
        builder.setTip("767.15.0.1.19003");
        // getInstance creates the A/B client on first use; the experiment id is 0 while no client
        // exists.
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel("767.15.0.1.19003"));
        AbTestStatWrapper.recordCountEvent("rs", "expose", builder.getParams());
    }

    /**
     * Returns without recording when tip is null. duration goes through FileSizeUtils.toKilobytes
     * into the whole-clear quantity field.
     */
    public static void recordWithDuration(String tip, String exposeSrc, long duration, boolean isExposed) {
        ClearEventBuilder builder = new ClearEventBuilder();
        if (tip == null) {
            return;
        }
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setExposeSource(exposeSrc);
        builder.setWholeClearQuantity(FileSizeUtils.toKilobytes(duration));
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    /**
     * The basic tip-driven event: code, experiment id, fixed data version and folder, category
     * label, and an expose or click label.
     */
    public static void recordSimple(String tip, boolean isExposed) {
        ClearEventBuilder builder = new ClearEventBuilder();
        if (tip == null) {
            return;
        }
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    /**
     * Adds the expose source to the basic event.
     */
    public static void recordWithExtra(String tip, String exposeSrc, boolean isExposed) {
        ClearEventBuilder builder = new ClearEventBuilder();
        if (tip == null) {
            return;
        }
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setExposeSource(exposeSrc);
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    public static void recordWithSeconds(String tip, long duration, boolean isExposed) {
        ClearEventBuilder builder = new ClearEventBuilder();
        if (tip == null) {
            return;
        }
        Application.getInstance().getResources();
        // Integer division truncates, so 2500 ms gives 2 seconds; the long is narrowed to int only
        // after dividing.
        int seconds = (int) (duration / 1000);
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setClearDuration(String.valueOf(seconds));
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    /**
     * Like recordWithExtra, plus the click element type.
     */
    public static void recordWithExtraAndType(String tip, String exposeSrc, String elementType, boolean isExposed) {
        ClearEventBuilder builder = new ClearEventBuilder();
        if (tip == null) {
            return;
        }
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setExposeSource(exposeSrc);
        builder.setClickElementType(elementType);
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    /**
     * Sends a card event at once, with no visibility or duplicate check. getItemCode runs before
     * the category check, so its GridCard cast applies here as well.
     */
    public static void recordItem(CardModel model, View view, int index, boolean isExposed) {
        String category = getItemCategory(model);
        String tip = getItemCode(model, isExposed);
        if (category == null
                || tip == null) {
            return;
        }
        ClearEventBuilder builder = new ClearEventBuilder();
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setView(view);
        builder.setExtra(model);
        builder.setCardType(category);
        builder.setCardLocation(index);
        builder.setSource(model.getDataId());
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    /**
     * Uses the same fields as recordItem but queues the event through tryRecordExposure instead of
     * sending it. Returns false when the card has no code or type, is already reported, or is not
     * mostly visible. isExposed also decides whether the card's key is remembered.
     */
    public static boolean tryRecordItem(CardModel model, View view, int index, boolean isExposed) {
        String category = getItemCategory(model);
        String tip = getItemCode(model, isExposed);
        if (category == null
                || tip == null) {
            return false;
        }
        ClearEventBuilder<CardModel> builder = new ClearEventBuilder<>();
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setView(view);
        builder.setExtra(model);
        builder.setCardType(category);
        builder.setCardLocation(index);
        builder.setSource(model.getDataId());
        builder.setLabel(isExposed ? "expose" : "click");
        return tryRecordExposure(builder, isExposed);
    }

    /**
     * Same as recordItem, plus a click element type chosen from two fixed labels according to
     * isButton.
     */
    public static void recordItemWithButton(CardModel model, View view, int index, boolean isButton, boolean isExposed) {
        String category = getItemCategory(model);
        String tip = getItemCode(model, isExposed);
        if (category == null
                || tip == null) {
            return;
        }
        ClearEventBuilder builder = new ClearEventBuilder();
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setView(view);
        builder.setExtra(model);
        builder.setCardType(category);
        builder.setCardLocation(index);
        builder.setClickElementType(isButton ? "按钮" : "非按钮");
        builder.setSource(model.getDataId());
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }

    /**
     * Returns without recording on a null tip. Each of the twelve values goes through
     * FileSizeUtils.toKilobytes into its own quantity field: whole, uninstall, reset and data,
     * each with its Rec and NotRec variants.
     */
    public static void recordWithTimings(String tip, boolean isExposed, long wholeDuration, long wholeRecDuration, long wholeUnrecDuration, long uninstallDuration, long uninstallRecDuration, long uninstallUnrecDuration, long resetDuration, long resetRecDuration, long resetUnrecDuration, long dataDuration, long dataRecDuration, long dataUnrecDuration) {
        ClearEventBuilder builder = new ClearEventBuilder();
        if (tip == null) {
            return;
        }
        builder.setTip(tip);
        builder.setExpId(String.valueOf(CleanerManager.getInstance().getLatestVersion()));
        builder.setDataVer("0.0.0");
        builder.setFolder("手机清理");
        builder.setFunction(getCategoryLabel(tip));
        builder.setWholeClearQuantity(FileSizeUtils.toKilobytes(wholeDuration));
        builder.setWholeRecClearQuantity(FileSizeUtils.toKilobytes(wholeRecDuration));
        builder.setWholeNotRecClearQuantity(FileSizeUtils.toKilobytes(wholeUnrecDuration));
        builder.setUninstallClearQuantity(FileSizeUtils.toKilobytes(uninstallDuration));
        builder.setUninstallRecClearQuantity(FileSizeUtils.toKilobytes(uninstallRecDuration));
        builder.setUninstallNotRecClearQuantity(FileSizeUtils.toKilobytes(uninstallUnrecDuration));
        builder.setResetClearQuantity(FileSizeUtils.toKilobytes(resetDuration));
        builder.setResetRecClearQuantity(FileSizeUtils.toKilobytes(resetRecDuration));
        builder.setResetNotRecClearQuantity(FileSizeUtils.toKilobytes(resetUnrecDuration));
        builder.setDataClearQuantity(FileSizeUtils.toKilobytes(dataDuration));
        builder.setDataRecClearQuantity(FileSizeUtils.toKilobytes(dataRecDuration));
        builder.setDataNotRecClearQuantity(FileSizeUtils.toKilobytes(dataUnrecDuration));
        builder.setLabel(isExposed ? "expose" : "click");
        AbTestStatWrapper.recordCountEvent("rs", builder.getLabel(), builder.getParams());
    }
}
