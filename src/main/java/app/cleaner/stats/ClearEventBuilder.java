/*
 * Collects the fields of one event through chained setters, each of which returns the same builder
 * so calls can be strung together. Most setters do two things: they keep the value in a field and
 * write it into the shared params map under a fixed snake_case key, so getParams ends up holding
 * every reported value set so far. The view, source, label and extra setters only fill their
 * fields and leave the map alone. equals and hashCode read those same mutable fields and the map.
 * getKey joins tip, source and card location into one string.
 */
package app.cleaner.stats;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * T is only the type of extra, and the class does nothing with extra beyond storing it, comparing
 * it in equals and hashing it.
 */
public class ClearEventBuilder<T> {
    private View view;
    private String cardType;
    private int cardLocation;
    private T extra;
    private String exposeSource;
    private String wholeClearQuantity;
    private String clickElementType;
    private String wholeRecClearQuantity;
    private String wholeNotRecClearQuantity;
    private String clearDuration;
    private String extraFlag;
    private String label;
    private String tip;
    private String expId;
    /**
     * Starts empty and is shared by every params-writing setter. Keys are fixed strings and values
     * are whatever the setter passes, so calling one setter twice replaces its earlier entry and
     * the last value wins. An entry exists only once its setter has been called.
     */
    private Map<String, String > params = new HashMap<>();
    private String dataVer;
    private String function;
    private String folder;
    private String dataClearQuantity;
    private String source;
    private String dataRecClearQuantity;
    private String dataNotRecClearQuantity;
    private String resetClearQuantity;
    private String resetRecClearQuantity;
    private String resetNotRecClearQuantity;
    private String uninstallClearQuantity;
    private String uninstallRecClearQuantity;
    private String uninstallNotRecClearQuantity;


    public ClearEventBuilder<T> setView(View view) {
        this.view = view;
        return this;
    }

    public ClearEventBuilder<T> setWholeClearQuantity(String wholeClearQuantity) {
        this.wholeClearQuantity = wholeClearQuantity;
        // The raw argument goes in, so a null is stored as a null map value. The setters that wrap
        // their value in String.valueOf store the four-letter text "null" instead.
        this.params.put("whole_clear_quantity",wholeClearQuantity);
        return this;
    }


    public String getLabel() {
        return label;
    }

    public ClearEventBuilder<T> setClickElementType(String clickElementType) {
        this.clickElementType = clickElementType;
        this.params.put("click_element_type",clickElementType);
        return this;
    }

    public ClearEventBuilder<T> setSource(String source) {
        // Kept only in the field. It is never put into params and neither equals nor hashCode
        // compares it, but getKey and getSource read it.
        this.source = source;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClearEventBuilder)) return false;

        ClearEventBuilder<?> that = (ClearEventBuilder<?>) o;

        // Two builders are equal when card location, view, extra and the listed string fields all
        // match and their params maps hold the same entries. The data, reset and uninstall
        // quantities have no field comparison of their own, so they count only through their
        // params entries. Source counts neither way.
        return cardLocation == that.cardLocation && Objects.equals(wholeClearQuantity, that.wholeClearQuantity) && Objects.equals(wholeRecClearQuantity, that.wholeRecClearQuantity) && Objects.equals(wholeNotRecClearQuantity, that.wholeNotRecClearQuantity) && Objects.equals(clearDuration, that.clearDuration) && Objects.equals(view,that.view)&&Objects.equals(extra,that.extra) && Objects.equals(cardType, that.cardType) && Objects.equals(exposeSource, that.exposeSource) && Objects.equals(clickElementType, that.clickElementType) && Objects.equals(extraFlag,that.extraFlag) && Objects.equals(label,that.label) && Objects.equals(tip, that.tip) && Objects.equals(expId,that.expId) && Objects.equals(params,that.params)&&Objects.equals(dataVer, that.dataVer)
                && Objects.equals(function, that.function) && Objects.equals(folder, that.folder);
    }

    public ClearEventBuilder<T> setDataVer(String dataVer) {
        this.dataVer = dataVer;
        this.params.put("data_ver",dataVer);
        return this;
    }

    public ClearEventBuilder<T> setExpId(String expId) {
        this.expId = expId;
        // String.valueOf turns a null id into the text "null", so once this runs the exp_id key
        // always holds a non-null value.
        this.params.put("exp_id",String.valueOf(expId));
        return this;
    }

    public ClearEventBuilder<T> setFolder(String folder){
        this.folder=folder;
        this.params.put("folder",folder);
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal builders hash alike. The result
        // changes whenever a params-writing setter runs. A builder kept in a HashSet or used as a
        // HashMap key must not be changed afterwards, or lookups will miss it.
        return Objects.hash(view,cardLocation,extra,cardType,exposeSource,wholeClearQuantity,clickElementType,wholeRecClearQuantity,wholeNotRecClearQuantity,clearDuration,extraFlag,label,tip,expId,params,dataVer,function,folder);
    }

    public ClearEventBuilder<T> setFunction(String function) {
        this.function = function;
        this.params.put("function",function);
        return this;
    }

    public ClearEventBuilder<T> setDataNotRecClearQuantity(String dataNotRecClearQuantity) {
        this.dataNotRecClearQuantity = dataNotRecClearQuantity;
        this.params.put("data_not_rec_clear_quantity",String.valueOf(dataNotRecClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setWholeNotRecClearQuantity(String wholeNotRecClearQuantity) {
        this.wholeNotRecClearQuantity = wholeNotRecClearQuantity;
        this.params.put("whole_not_rec_clear_quantity",wholeNotRecClearQuantity);
        return this;
    }

    public ClearEventBuilder<T> setResetNotRecClearQuantity(String resetNotRecClearQuantity) {
        this.resetNotRecClearQuantity = resetNotRecClearQuantity;
        this.params.put("reset_not_rec_clear_quantity",String.valueOf(resetNotRecClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setUninstallNotRecClearQuantity(String uninstallNotRecClearQuantity) {
        this.uninstallNotRecClearQuantity = uninstallNotRecClearQuantity;
        this.params.put("uninstall_not_rec_clear_quantity",String.valueOf(uninstallNotRecClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setResetClearQuantity(String resetClearQuantity) {
        this.resetClearQuantity  = resetClearQuantity;
        this.params.put("reset_clear_quantity",String.valueOf(resetClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setExposeSource(String exposeSource) {
        this.exposeSource = exposeSource;
        this.params.put("expose_source",exposeSource);
        return this;
    }

    public ClearEventBuilder<T> setDataRecClearQuantity(String dataRecClearQuantity) {
        this.dataRecClearQuantity = dataRecClearQuantity;
        this.params.put("data_rec_clear_quantity",String.valueOf(dataRecClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setWholeRecClearQuantity(String wholeRecClearQuantity) {
        this.wholeRecClearQuantity = wholeRecClearQuantity;
        this.params.put("whole_rec_clear_quantity",wholeRecClearQuantity);
        return this;
    }

    public ClearEventBuilder<T> setResetRecClearQuantity(String resetRecClearQuantity) {
        this.resetRecClearQuantity  = resetRecClearQuantity;
        this.params.put("reset_rec_clear_quantity",String.valueOf(resetRecClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setUninstallRecClearQuantity(String uninstallRecClearQuantity) {
        this.uninstallRecClearQuantity = uninstallRecClearQuantity;
        this.params.put("uninstall_rec_clear_quantity",String.valueOf(uninstallRecClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setTip(String tip) {
        this.tip = tip;
        this.params.put("tip",String.valueOf(tip));
        return this;
    }

    /**
     * Stays out of params. Only getLabel, equals and hashCode see it.
     */
    public ClearEventBuilder<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public ClearEventBuilder<T> setCardType(String cardType) {
        this.cardType = cardType;
        this.params.put("card_type",String.valueOf(cardType));
        return this;
    }

    public ClearEventBuilder<T> setUninstallClearQuantity(String uninstallClearQuantity) {
        this.uninstallClearQuantity = uninstallClearQuantity;
        this.params.put("uninstall_clear_quantity",String.valueOf(uninstallClearQuantity));
        return this;
    }

    public ClearEventBuilder<T> setCardLocation(int cardLocation) {
        this.cardLocation = cardLocation;
        // The int is stored as text, so 3 becomes "3". cardLocation reads 0 when this was never
        // called, but the card_location entry only appears once this runs.
        this.params.put("card_location",String.valueOf(cardLocation));
        return this;
    }

    public ClearEventBuilder<T> setClearDuration(String clearDuration) {
        this.clearDuration = clearDuration;
        this.params.put("clear_duration",clearDuration);
        return this;
    }

    public Map<String,String> getParams(){
        // Returns the builder's own map, not a copy. Entries a caller adds or removes therefore
        // change this builder's params, its equals result and its hashCode.
        return params;
    }

    public View getView() {
        return view;
    }

    /**
     * Tells one card's event apart from another's: the event code, the card's data id and its
     * place in the list.
     */
    public String getKey() {
        // String concatenation prints nulls as "null". With tip "a", no source set and location 2,
        // the key is "a:null:2".
        return tip + ":" + source + ":" + cardLocation;
    }

    public ClearEventBuilder<T> setExtra(T extra) {
        // extra is never written into params. It only takes part in equals and hashCode.
        this.extra = extra;
        return this;
    }

    public ClearEventBuilder<T> setDataClearQuantity(String dataClearQuantity) {
        this.dataClearQuantity = dataClearQuantity;
        this.params.put("data_clear_quantity",String.valueOf(dataClearQuantity));
        return this;
    }

    public String getSource() {
        return source;
    }
}
