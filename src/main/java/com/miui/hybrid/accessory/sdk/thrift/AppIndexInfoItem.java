/*
 * Holds one app index record as a Thrift struct and converts it to and from a TProtocol stream.
 * The record has an id, a name, a description, a keyword set, a last update time, a popularity
 * score and an optional native package name. The three primitive fields record presence in a
 * three-bit BitSet, while the reference fields count as present when non-null. read fills fields
 * by Thrift field id, skipping unknown or mistyped entries, then checks the required primitives
 * and calls validate. write calls validate first and then emits the fields in id order. The
 * _Fields enum and metaDataMap let generic code reach fields by id or name through getFieldValue,
 * setFieldValue and isSet.
 */
package com.miui.hybrid.accessory.sdk.thrift;

import com.miui.hybrid.accessory.utils.thrift.TBase;
import com.miui.hybrid.accessory.utils.thrift.TBaseHelper;
import com.miui.hybrid.accessory.utils.thrift.TException;
import com.miui.hybrid.accessory.utils.thrift.TFieldIdEnum;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldValueMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.SetMetaData;
import com.miui.hybrid.accessory.utils.thrift.protocol.TField;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocol;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolException;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolUtil;
import com.miui.hybrid.accessory.utils.thrift.protocol.TSet;
import com.miui.hybrid.accessory.utils.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppIndexInfoItem implements TBase<AppIndexInfoItem, AppIndexInfoItem._Fields>, Serializable, Cloneable {
    /**
     * Struct descriptor that write passes to writeStructBegin.
     */
    private static final TStruct STRUCT_DESC = new TStruct("AppIndexInfoItem");

    /**
     * Field descriptors pairing each name with its Thrift wire type (10 = i64, 11 = string, 14 =
     * set, 4 = double) and its field id 1 to 7. write emits them before each value, and read
     * checks incoming ids and types against the same numbers.
     */
    private static final TField APP_ID_FIELD_DESC = new TField("appId", (byte) 10, (short) 1);
    private static final TField APP_NAME_FIELD_DESC = new TField("appName", (byte) 11, (short) 2);
    private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte) 11, (short) 3);
    private static final TField KEYWORDS_FIELD_DESC = new TField("keywords", (byte) 14, (short) 4);
    private static final TField LAST_UPDATE_TIME_FIELD_DESC = new TField("lastUpdateTime", (byte) 10, (short) 5);
    private static final TField POPULARITY_FIELD_DESC = new TField("popularity", (byte) 4, (short) 6);
    private static final TField NATIVE_APP_PACKAGE_NAME_FIELD_DESC = new TField("nativeAppPackageName", (byte) 11, (short) 7);
    /**
     * Bit positions in __isset_bit_vector for the three primitive fields, which cannot use null to
     * mean unset. The accessors below use the literal indices 0, 1 and 2 rather than these
     * constants, so the two must stay in step.
     */
    private static final int __APPID_ISSET_ID = 0;
    private static final int __LASTUPDATETIME_ISSET_ID = 1;
    private static final int __POPULARITY_ISSET_ID = 2;
    /**
     * Per-field schema keyed by _Fields. In the Thrift convention, requirement level 1 means
     * required and 2 means optional, so only nativeAppPackageName is optional. keywords is
     * described as a set of strings (element type 11). The map is unmodifiable and is registered
     * by the static block below.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new EnumMap<_Fields, FieldMetaData>(_Fields.class) {
        {
            put(_Fields.APP_ID, new FieldMetaData("appId", (byte) 1, new FieldValueMetaData((byte) 10)));
            put(_Fields.APP_NAME, new FieldMetaData("appName", (byte) 1, new FieldValueMetaData((byte) 11)));
            put(_Fields.DESCRIPTION, new FieldMetaData("description", (byte) 1, new FieldValueMetaData((byte) 11)));
            put(_Fields.KEYWORDS, new FieldMetaData("keywords", (byte) 1, new SetMetaData((byte) 14, new FieldValueMetaData((byte) 11))));
            put(_Fields.LAST_UPDATE_TIME, new FieldMetaData("lastUpdateTime", (byte) 1, new FieldValueMetaData((byte) 10)));
            put(_Fields.POPULARITY, new FieldMetaData("popularity", (byte) 1, new FieldValueMetaData((byte) 4)));
            put(_Fields.NATIVE_APP_PACKAGE_NAME, new FieldMetaData("nativeAppPackageName", (byte) 2, new FieldValueMetaData((byte) 11)));
        }
    });
    /**
     * Presence flags for appId, lastUpdateTime and popularity at bits 0, 1 and 2. The copy
     * constructor copies them, clear resets them, and read checks them after the STOP marker.
     */
    private BitSet __isset_bit_vector = new BitSet(3);
    public long appId;
    public String appName;
    public String description;
    /**
     * setKeywords and setFieldValue store the caller's set as it is, while the copy constructor
     * and read build new HashSets.
     */
    public Set<String> keywords;
    public long lastUpdateTime;
    public String nativeAppPackageName;
    public double popularity;

    /**
     * Leaves every field unset: all bits clear and all references null. write on such an instance
     * fails in validate until appName, description and keywords are given.
     */
    public AppIndexInfoItem() {
    }

    static {
        // Registers the schema with FieldMetaData under this class when the class is initialized,
        // so generic code can look it up by class.
        FieldMetaData.addStructMetaDataMap(AppIndexInfoItem.class, metaDataMap);
    }

    /**
     * Maps each field to its Thrift id and its name. Lookups by id use the switch below, and
     * lookups by name use byName.
     */
    public enum _Fields implements TFieldIdEnum {
        APP_ID((short) 1, "appId"),
        APP_NAME((short) 2, "appName"),
        DESCRIPTION((short) 3, "description"),
        KEYWORDS((short) 4, "keywords"),
        LAST_UPDATE_TIME((short) 5, "lastUpdateTime"),
        POPULARITY((short) 6, "popularity"),
        NATIVE_APP_PACKAGE_NAME((short) 7, "nativeAppPackageName");

        /**
         * Filled once in the static block from every constant, keyed by field name. findByName
         * returns null for a name not in the map.
         */
        private static final Map<String, _Fields> byName = new HashMap();

        private final String _fieldName;
        private final short _thriftId;

        static {
            Iterator it = EnumSet.allOf(_Fields.class).iterator();
            while (it.hasNext()) {
                _Fields field = (_Fields) it.next();
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Returns null for any id outside 1 to 7. fieldForId passes that null through, so callers
         * can treat an unknown id as an absent field.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return APP_ID;
                case 2:
                    return APP_NAME;
                case 3:
                    return DESCRIPTION;
                case 4:
                    return KEYWORDS;
                case 5:
                    return LAST_UPDATE_TIME;
                case 6:
                    return POPULARITY;
                case 7:
                    return NATIVE_APP_PACKAGE_NAME;
                default:
                    return null;
            }
        }

        /**
         * Same lookup, but an unknown id throws instead; for example, id 8 gives "Field 8 doesn't
         * exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields field = findByThriftId(fieldId);
            if (field != null) {
                return field;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override // com.miui.hybrid.accessory.utils.thrift.TFieldIdEnum
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override // com.miui.hybrid.accessory.utils.thrift.TFieldIdEnum
        public String getFieldName() {
            return this._fieldName;
        }
    }

    /**
     * Sets every required field and marks the three primitive bits. nativeAppPackageName stays
     * null because it is optional. Null strings or a null set are stored without complaint and are
     * only rejected by validate when writing.
     */
    public AppIndexInfoItem(long appId, String appName, String description, Set<String> keywords, long lastUpdateTime, double popularity) {
        this();
        this.appId = appId;
        setAppIdIsSet(true);
        this.appName = appName;
        this.description = description;
        this.keywords = keywords;
        this.lastUpdateTime = lastUpdateTime;
        setLastUpdateTimeIsSet(true);
        this.popularity = popularity;
        setPopularityIsSet(true);
    }

    /**
     * Copies the presence bits by clearing and then OR-ing in the other instance's bits.
     * Primitives are copied whether or not their bit is set. Strings are shared because they are
     * immutable. keywords is copied into a new HashSet, so later adds or removes on one instance
     * do not reach the other, though the element strings are shared.
     */
    public AppIndexInfoItem(AppIndexInfoItem other) {
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this.appId = other.appId;
        if (other.isSetAppName()) {
            this.appName = other.appName;
        }
        if (other.isSetDescription()) {
            this.description = other.description;
        }
        if (other.isSetKeywords()) {
            Set<String> __this__keywords = new HashSet<>();
            for (String other_element : other.keywords) {
                __this__keywords.add(other_element);
            }
            this.keywords = __this__keywords;
        }
        this.lastUpdateTime = other.lastUpdateTime;
        this.popularity = other.popularity;
        if (other.isSetNativeAppPackageName()) {
            this.nativeAppPackageName = other.nativeAppPackageName;
        }
    }

    /**
     * The copy constructor already builds a separate keyword set, so this only delegates.
     */
    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public AppIndexInfoItem deepCopy() {
        return new AppIndexInfoItem(this);
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void clear() {
        setAppIdIsSet(false);
        this.appId = 0;
        this.appName = null;
        this.description = null;
        this.keywords = null;
        setLastUpdateTimeIsSet(false);
        this.lastUpdateTime = 0;
        setPopularityIsSet(false);
        this.popularity = 0.0d;
        this.nativeAppPackageName = null;
    }

    public long getAppId() {
        return this.appId;
    }

    /**
     * Stores the value and sets bit 0, returning this so setters can be chained.
     */
    public AppIndexInfoItem setAppId(long appId) {
        this.appId = appId;
        setAppIdIsSet(true);
        return this;
    }

    /**
     * Clears only the presence bit. appId keeps its value, and write still emits that value.
     */
    public void unsetAppId() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetAppId() {
        return this.__isset_bit_vector.get(0);
    }

    public void setAppIdIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Reference fields have no presence bit; null means unset. So setAppName(null) has the same
     * effect as unsetAppName.
     */
    public AppIndexInfoItem setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public void unsetAppName() {
        this.appName = null;
    }

    public boolean isSetAppName() {
        return this.appName != null;
    }

    /**
     * Passing true does nothing, because presence follows the value; only false clears the field.
     */
    public void setAppNameIsSet(boolean value) {
        if (!value) {
            this.appName = null;
        }
    }

    public String getDescription() {
        return this.description;
    }

    public AppIndexInfoItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public void unsetDescription() {
        this.description = null;
    }

    public boolean isSetDescription() {
        return this.description != null;
    }

    public void setDescriptionIsSet(boolean value) {
        if (!value) {
            this.description = null;
        }
    }

    /**
     * Returns 0 both for an unset set and for an empty one. Use isSetKeywords to tell them apart.
     */
    public int getKeywordsSize() {
        if (this.keywords == null) {
            return 0;
        }
        return this.keywords.size();
    }

    /**
     * Returns null rather than an empty iterator when keywords is unset, so callers must check
     * before iterating.
     */
    public Iterator<String> getKeywordsIterator() {
        if (this.keywords == null) {
            return null;
        }
        return this.keywords.iterator();
    }

    /**
     * Creates a HashSet on the first add. Later adds go into whatever set is stored, including one
     * passed to setKeywords. Adding a duplicate leaves the set unchanged.
     */
    public void addToKeywords(String elem) {
        if (this.keywords == null) {
            this.keywords = new HashSet();
        }
        this.keywords.add(elem);
    }

    public Set<String> getKeywords() {
        return this.keywords;
    }

    public AppIndexInfoItem setKeywords(Set<String> keywords) {
        this.keywords = keywords;
        return this;
    }

    public void unsetKeywords() {
        this.keywords = null;
    }

    public boolean isSetKeywords() {
        return this.keywords != null;
    }

    public void setKeywordsIsSet(boolean value) {
        if (!value) {
            this.keywords = null;
        }
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * Same pattern as setAppId, using bit 1.
     */
    public AppIndexInfoItem setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        setLastUpdateTimeIsSet(true);
        return this;
    }

    /**
     * Clears bit 1 only; the stored time remains and is still written by write.
     */
    public void unsetLastUpdateTime() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetLastUpdateTime() {
        return this.__isset_bit_vector.get(1);
    }

    public void setLastUpdateTimeIsSet(boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    public double getPopularity() {
        return this.popularity;
    }

    /**
     * Same pattern, using bit 2.
     */
    public AppIndexInfoItem setPopularity(double popularity) {
        this.popularity = popularity;
        setPopularityIsSet(true);
        return this;
    }

    /**
     * Clears bit 2 only; the stored value remains.
     */
    public void unsetPopularity() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetPopularity() {
        return this.__isset_bit_vector.get(2);
    }

    public void setPopularityIsSet(boolean value) {
        this.__isset_bit_vector.set(2, value);
    }

    public String getNativeAppPackageName() {
        return this.nativeAppPackageName;
    }

    /**
     * Optional field; a null value means it is omitted from write and from toString.
     */
    public AppIndexInfoItem setNativeAppPackageName(String nativeAppPackageName) {
        this.nativeAppPackageName = nativeAppPackageName;
        return this;
    }

    public void unsetNativeAppPackageName() {
        this.nativeAppPackageName = null;
    }

    public boolean isSetNativeAppPackageName() {
        return this.nativeAppPackageName != null;
    }

    public void setNativeAppPackageNameIsSet(boolean value) {
        if (!value) {
            this.nativeAppPackageName = null;
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case APP_ID:
                return new Long(getAppId());
            case APP_NAME:
                return getAppName();
            case DESCRIPTION:
                return getDescription();
            case KEYWORDS:
                return getKeywords();
            case LAST_UPDATE_TIME:
                return new Long(getLastUpdateTime());
            case POPULARITY:
                return new Double(getPopularity());
            case NATIVE_APP_PACKAGE_NAME:
                return getNativeAppPackageName();
            default:
                throw new IllegalStateException();
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case APP_ID:
                if (value == null) {
                    unsetAppId();
                    return;
                } else {
                    setAppId(((Long) value).longValue());
                    return;
                }
            case APP_NAME:
                if (value == null) {
                    unsetAppName();
                    return;
                } else {
                    setAppName((String) value);
                    return;
                }
            case DESCRIPTION:
                if (value == null) {
                    unsetDescription();
                    return;
                } else {
                    setDescription((String) value);
                    return;
                }
            case KEYWORDS:
                if (value == null) {
                    unsetKeywords();
                    return;
                } else {
                    setKeywords((Set) value);
                    return;
                }
            case LAST_UPDATE_TIME:
                if (value == null) {
                    unsetLastUpdateTime();
                    return;
                } else {
                    setLastUpdateTime(((Long) value).longValue());
                    return;
                }
            case POPULARITY:
                if (value == null) {
                    unsetPopularity();
                    return;
                } else {
                    setPopularity(((Double) value).doubleValue());
                    return;
                }
            case NATIVE_APP_PACKAGE_NAME:
                if (value == null) {
                    unsetNativeAppPackageName();
                    return;
                } else {
                    setNativeAppPackageName((String) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case APP_ID:
                return isSetAppId();
            case APP_NAME:
                return isSetAppName();
            case DESCRIPTION:
                return isSetDescription();
            case KEYWORDS:
                return isSetKeywords();
            case LAST_UPDATE_TIME:
                return isSetLastUpdateTime();
            case POPULARITY:
                return isSetPopularity();
            case NATIVE_APP_PACKAGE_NAME:
                return isSetNativeAppPackageName();
            default:
                throw new IllegalStateException();
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof AppIndexInfoItem) {
            return equals((AppIndexInfoItem) that);
        }
        return false;
    }

    /**
     * Compares primitives directly, ignoring presence bits, so an unset appId of 0 equals a set
     * appId of 0. For each reference field, both absent counts as equal, one absent as unequal,
     * and both present falls back to equals. Set equality ignores element order.
     */
    public boolean equals(AppIndexInfoItem that) {
        if (that == null || this.appId != that.appId) {
            return false;
        }
        boolean this_present_appName = isSetAppName();
        boolean that_present_appName = that.isSetAppName();
        if ((this_present_appName || that_present_appName) && (!(this_present_appName && that_present_appName) || !this.appName.equals(that.appName))) {
            return false;
        }
        boolean this_present_description = isSetDescription();
        boolean that_present_description = that.isSetDescription();
        if ((this_present_description || that_present_description) && (!(this_present_description && that_present_description) || !this.description.equals(that.description))) {
            return false;
        }
        boolean this_present_keywords = isSetKeywords();
        boolean that_present_keywords = that.isSetKeywords();
        if ((this_present_keywords || that_present_keywords) && (!(this_present_keywords && that_present_keywords) || !this.keywords.equals(that.keywords))) {
            return false;
        }
        if (this.lastUpdateTime != that.lastUpdateTime) {
            return false;
        }
        // Plain double comparison: NaN never equals itself here, and 0.0 equals -0.0.
        if (this.popularity != that.popularity) {
            return false;
        }
        boolean this_present_nativeAppPackageName = isSetNativeAppPackageName();
        boolean that_present_nativeAppPackageName = that.isSetNativeAppPackageName();
        if ((this_present_nativeAppPackageName || that_present_nativeAppPackageName) && (!(this_present_nativeAppPackageName && that_present_nativeAppPackageName) || !this.nativeAppPackageName.equals(that.nativeAppPackageName))) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return 0;
    }

    @Override // java.lang.Comparable
    public int compareTo(AppIndexInfoItem other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = Boolean.valueOf(isSetAppId()).compareTo(Boolean.valueOf(other.isSetAppId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAppId() && (lastComparison = TBaseHelper.compareTo(this.appId, other.appId)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetAppName()).compareTo(Boolean.valueOf(other.isSetAppName()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAppName() && (lastComparison = TBaseHelper.compareTo(this.appName, other.appName)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetDescription()).compareTo(Boolean.valueOf(other.isSetDescription()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDescription() && (lastComparison = TBaseHelper.compareTo(this.description, other.description)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetKeywords()).compareTo(Boolean.valueOf(other.isSetKeywords()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetKeywords() && (lastComparison = TBaseHelper.compareTo(this.keywords, other.keywords)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetLastUpdateTime()).compareTo(Boolean.valueOf(other.isSetLastUpdateTime()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLastUpdateTime() && (lastComparison = TBaseHelper.compareTo(this.lastUpdateTime, other.lastUpdateTime)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetPopularity()).compareTo(Boolean.valueOf(other.isSetPopularity()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPopularity() && (lastComparison = TBaseHelper.compareTo(this.popularity, other.popularity)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetNativeAppPackageName()).compareTo(Boolean.valueOf(other.isSetNativeAppPackageName()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Last field, with the test inverted: returns 0 when the field is unset or equal, and the
        // difference otherwise.
        if (!isSetNativeAppPackageName() || (lastComparison = TBaseHelper.compareTo(this.nativeAppPackageName, other.nativeAppPackageName)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // Type 0 is the Thrift STOP marker that ends the struct; any other type is a real
            // field.
            if (schemeField.type != 0) {
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type != 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            // The bit must be set together with the value, or the required-field
                            // check after STOP would fail.
                            this.appId = iprot.readI64();
                            setAppIdIsSet(true);
                            break;
                        }
                    case 2:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            this.appName = iprot.readString();
                            break;
                        }
                    case 3:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            this.description = iprot.readString();
                            break;
                        }
                    case 4:
                        if (schemeField.type != 14) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            // Reads the set header, then exactly size strings. The HashSet is
                            // sized at twice the declared count; for example, 5 elements gives an
                            // initial capacity of 10. Duplicate strings in the stream collapse
                            // into one element, and any previous keyword set is replaced.
                            TSet keywordSet = iprot.readSetBegin();
                            this.keywords = new HashSet(keywordSet.size * 2);
                            for (int i = 0; i < keywordSet.size; i++) {
                                this.keywords.add(iprot.readString());
                            }
                            iprot.readSetEnd();
                            break;
                        }
                    case 5:
                        if (schemeField.type != 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            this.lastUpdateTime = iprot.readI64();
                            setLastUpdateTimeIsSet(true);
                            break;
                        }
                    case 6:
                        if (schemeField.type != 4) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            this.popularity = iprot.readDouble();
                            setPopularityIsSet(true);
                            break;
                        }
                    case 7:
                        if (schemeField.type != 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            this.nativeAppPackageName = iprot.readString();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                // Called after every field, including skipped ones, to keep the protocol's field
                // framing balanced.
                iprot.readFieldEnd();
            } else {
                // After STOP, checks the required primitives by their bits in the order appId,
                // lastUpdateTime, popularity; the first one missing throws with the current
                // toString. validate then checks the required reference fields.
                iprot.readStructEnd();
                if (!isSetAppId()) {
                    throw new TProtocolException("Required field 'appId' was not found in serialized data! Struct: " + toString());
                } else if (!isSetLastUpdateTime()) {
                    throw new TProtocolException("Required field 'lastUpdateTime' was not found in serialized data! Struct: " + toString());
                } else if (isSetPopularity()) {
                    validate();
                    return;
                } else {
                    throw new TProtocolException("Required field 'popularity' was not found in serialized data! Struct: " + toString());
                }
            }
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(APP_ID_FIELD_DESC);
        oprot.writeI64(this.appId);
        oprot.writeFieldEnd();
        if (this.appName != null) {
            oprot.writeFieldBegin(APP_NAME_FIELD_DESC);
            oprot.writeString(this.appName);
            oprot.writeFieldEnd();
        }
        if (this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            oprot.writeString(this.description);
            oprot.writeFieldEnd();
        }
        if (this.keywords != null) {
            oprot.writeFieldBegin(KEYWORDS_FIELD_DESC);
            // The set header carries element type 11 (string) and the current size, followed by
            // exactly that many strings in the set's iteration order.
            oprot.writeSetBegin(new TSet((byte) 11, this.keywords.size()));
            for (String keyword : this.keywords) {
                oprot.writeString(keyword);
            }
            oprot.writeSetEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(LAST_UPDATE_TIME_FIELD_DESC);
        oprot.writeI64(this.lastUpdateTime);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(POPULARITY_FIELD_DESC);
        oprot.writeDouble(this.popularity);
        oprot.writeFieldEnd();
        // The optional field is written only when non-null. Otherwise it is omitted, and read
        // leaves it null on the other side.
        if (this.nativeAppPackageName != null && isSetNativeAppPackageName()) {
            oprot.writeFieldBegin(NATIVE_APP_PACKAGE_NAME_FIELD_DESC);
            oprot.writeString(this.nativeAppPackageName);
            oprot.writeFieldEnd();
        }
        // Emits the STOP marker that ends read's loop, then closes the struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder("AppIndexInfoItem(");
        sb.append("appId:");
        sb.append(this.appId);
        sb.append(", ");
        sb.append("appName:");
        if (this.appName == null) {
            sb.append("null");
        } else {
            sb.append(this.appName);
        }
        sb.append(", ");
        sb.append("description:");
        if (this.description == null) {
            sb.append("null");
        } else {
            sb.append(this.description);
        }
        sb.append(", ");
        sb.append("keywords:");
        if (this.keywords == null) {
            sb.append("null");
        } else {
            sb.append(this.keywords);
        }
        sb.append(", ");
        sb.append("lastUpdateTime:");
        sb.append(this.lastUpdateTime);
        sb.append(", ");
        sb.append("popularity:");
        sb.append(this.popularity);
        if (isSetNativeAppPackageName()) {
            sb.append(", ");
            sb.append("nativeAppPackageName:");
            if (this.nativeAppPackageName == null) {
                sb.append("null");
            } else {
                sb.append(this.nativeAppPackageName);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the three required reference fields, in the order appName, description,
     * keywords, and throws on the first null. The required primitives are checked only in read, so
     * write on a new object with appId never set still succeeds and writes 0. An empty keyword set
     * passes.
     */
    public void validate() throws TException {
        if (this.appName == null) {
            throw new TProtocolException("Required field 'appName' was not present! Struct: " + toString());
        } else if (this.description == null) {
            throw new TProtocolException("Required field 'description' was not present! Struct: " + toString());
        } else if (this.keywords == null) {
            throw new TProtocolException("Required field 'keywords' was not present! Struct: " + toString());
        }
    }
}
