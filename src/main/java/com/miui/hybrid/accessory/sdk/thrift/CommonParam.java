/*
 * Holds one request's common parameters as a Thrift struct of thirteen fields: ten strings and
 * three ints, each keyed by a numeric field id. The string fields count as present when they are
 * non-null. The int fields record presence in a shared bit vector, and equals, compareTo,
 * toString, write and the copy constructor all go through those presence checks. read() fills
 * fields from a TProtocol stream and write() emits only the present ones; both call validate(),
 * which demands the first three strings, so a message lacking any of them fails in either
 * direction. Generic code reaches fields through the _Fields enum,
 * getFieldValue/setFieldValue/isSet, and the metaDataMap that the static block registers with
 * FieldMetaData.
 */
package com.miui.hybrid.accessory.sdk.thrift;

import com.miui.hybrid.accessory.utils.thrift.TBase;
import com.miui.hybrid.accessory.utils.thrift.TBaseHelper;
import com.miui.hybrid.accessory.utils.thrift.TException;
import com.miui.hybrid.accessory.utils.thrift.TFieldIdEnum;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldValueMetaData;
import com.miui.hybrid.accessory.utils.thrift.protocol.TField;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocol;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolException;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolUtil;
import com.miui.hybrid.accessory.utils.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the generic TBase contract so protocol code can read, write, compare and copy
 * instances without knowing the concrete fields. It is Serializable and Cloneable as well, and
 * deepCopy() provides the copy through the copy constructor.
 */
public class CommonParam implements TBase<CommonParam, CommonParam._Fields>, Serializable, Cloneable {
    /**
     * Struct descriptor passed to writeStructBegin in write(). read() never consults it, so it
     * affects output only.
     */
    private static final TStruct STRUCT_DESC = new TStruct("CommonParam");

    /**
     * Each descriptor pairs a field name, a wire type byte and a field id. write() hands them to
     * writeFieldBegin, so the id here must match the case that read() dispatches on and the
     * _Fields constant for the same field, or a written struct would be read back into the wrong
     * member.
     */
    private static final TField HOST_APP_PACKAGE_NAME_FIELD_DESC = new TField("hostAppPackageName", (byte)11, (short)1);
    private static final TField HOST_APP_VERSION_FIELD_DESC = new TField("hostAppVersion", (byte)11, (short)2);
    private static final TField HOST_SDK_VERSION_FIELD_DESC = new TField("hostSdkVersion", (byte)11, (short)3);
    private static final TField IMEI_MD5_FIELD_DESC = new TField("imeiMd5", (byte)11, (short)4);
    private static final TField REGION_FIELD_DESC = new TField("region", (byte)11, (short)5);
    private static final TField LOCALE_FIELD_DESC = new TField("locale", (byte)11, (short)6);
    private static final TField FROM_IP_FIELD_DESC = new TField("fromIp", (byte)11, (short)7);
    private static final TField MODEL_FIELD_DESC = new TField("model", (byte)11, (short)8);
    private static final TField OS_VERSION_FIELD_DESC = new TField("osVersion", (byte)11, (short)9);
    /**
     * The three int fields use type 8 while all the others use 11. read() checks for exactly these
     * bytes before accepting a value, so the descriptor type and the read-side check must change
     * together.
     */
    private static final TField EXPECT_ICON_SIZE_FIELD_DESC = new TField("expectIconSize", (byte)8, (short)10);
    private static final TField PLATFORM_VERSION_FIELD_DESC = new TField("platformVersion", (byte)8, (short)11);
    private static final TField OS_VERSION_TYPE_FIELD_DESC = new TField("osVersionType", (byte)11, (short)12);
    private static final TField HYBRID_APK_VERSION_FIELD_DESC = new TField("hybridApkVersion", (byte)8, (short)13);

    /**
     * Bit positions in __isset_bit_vector for the three int fields' presence flags. They match the
     * literal indices 0, 1 and 2 that the int accessors read and write.
     */
    private static final int __EXPECTICONSIZE_ISSET_ID = 0;
    private static final int __PLATFORMVERSION_ISSET_ID = 1;
    private static final int __HYBRIDAPKVERSION_ISSET_ID = 2;
    /**
     * An int cannot be null, so presence for the three int fields lives here instead. The copy
     * constructor copies it wholesale, and clear() and the unset methods reset single bits.
     */
    private BitSet __isset_bit_vector = new BitSet(3);
    /**
     * Public ints can be assigned directly, but a direct assignment leaves the presence bit
     * untouched. write(), equals and toString then still treat the field as absent, so callers
     * should go through the setters.
     */
    public int expectIconSize;
    public int platformVersion;
    public int hybridApkVersion;
    /**
     * For every string field, null means unset and any non-null value, including an empty string,
     * means set. A direct assignment therefore changes presence immediately.
     */
    public String hostAppPackageName;
    public String hostAppVersion;
    public String hostSdkVersion;
    public String imeiMd5;
    public String region;
    public String locale;
    public String fromIp;
    public String model;
    public String osVersion;
    public String osVersionType;

    /**
     * Unmodifiable map from each field constant to its metadata, filled once in the static block
     * below.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Compares field by field in id order. When neither side has a field set, that field is
     * skipped. When exactly one side has it, the result is false. When both have it, the values
     * are compared. For example, two instances that differ only in an unset expectIconSize with
     * different stale int values still compare equal.
     */
    public boolean equals(CommonParam that) {
        if (that == null)
            return false;

        boolean this_present_hostAppPackageName = isSetHostAppPackageName();
        boolean that_present_hostAppPackageName = that.isSetHostAppPackageName();
        if (this_present_hostAppPackageName || that_present_hostAppPackageName) {
            if (!this_present_hostAppPackageName || !that_present_hostAppPackageName)
                return false;
            // Calling equals on the value is safe here because presence for string fields means
            // non-null on both sides.
            if (!hostAppPackageName.equals(that.hostAppPackageName))
                return false;
        }

        boolean this_present_hostAppVersion = isSetHostAppVersion();
        boolean that_present_hostAppVersion = that.isSetHostAppVersion();
        if (this_present_hostAppVersion || that_present_hostAppVersion) {
            if (!this_present_hostAppVersion || !that_present_hostAppVersion)
                return false;
            if (!hostAppVersion.equals(that.hostAppVersion))
                return false;
        }

        boolean this_present_hostSdkVersion = isSetHostSdkVersion();
        boolean that_present_hostSdkVersion = that.isSetHostSdkVersion();
        if (this_present_hostSdkVersion || that_present_hostSdkVersion) {
            if (!this_present_hostSdkVersion || !that_present_hostSdkVersion)
                return false;
            if (!hostSdkVersion.equals(that.hostSdkVersion))
                return false;
        }

        boolean this_present_imeiMd5 = isSetImeiMd5();
        boolean that_present_imeiMd5 = that.isSetImeiMd5();
        if (this_present_imeiMd5 || that_present_imeiMd5) {
            if (!this_present_imeiMd5 || !that_present_imeiMd5)
                return false;
            if (!imeiMd5.equals(that.imeiMd5))
                return false;
        }

        boolean this_present_region = isSetRegion();
        boolean that_present_region = that.isSetRegion();
        if (this_present_region || that_present_region) {
            if (!this_present_region || !that_present_region)
                return false;
            if (!region.equals(that.region))
                return false;
        }

        boolean this_present_locale = isSetLocale();
        boolean that_present_locale = that.isSetLocale();
        if (this_present_locale || that_present_locale) {
            if (!this_present_locale || !that_present_locale)
                return false;
            if (!locale.equals(that.locale))
                return false;
        }

        boolean this_present_fromIp = isSetFromIp();
        boolean that_present_fromIp = that.isSetFromIp();
        if (this_present_fromIp || that_present_fromIp) {
            if (!this_present_fromIp || !that_present_fromIp)
                return false;
            if (!fromIp.equals(that.fromIp))
                return false;
        }

        boolean this_present_model = isSetModel();
        boolean that_present_model = that.isSetModel();
        if (this_present_model || that_present_model) {
            if (!this_present_model || !that_present_model)
                return false;
            if (!model.equals(that.model))
                return false;
        }

        boolean this_present_osVersion = isSetOsVersion();
        boolean that_present_osVersion = that.isSetOsVersion();
        if (this_present_osVersion || that_present_osVersion) {
            if (!this_present_osVersion || !that_present_osVersion)
                return false;
            if (!osVersion.equals(that.osVersion))
                return false;
        }

        // For the int fields presence comes from the bit vector, not from the value, so a stored 0
        // with the bit set differs from an unset field that also holds 0.
        boolean this_present_expectIconSize = isSetExpectIconSize();
        boolean that_present_expectIconSize = that.isSetExpectIconSize();
        if (this_present_expectIconSize || that_present_expectIconSize) {
            if (!this_present_expectIconSize || !that_present_expectIconSize)
                return false;
            if (this.expectIconSize != that.expectIconSize)
                return false;
        }

        boolean this_present_platformVersion = isSetPlatformVersion();
        boolean that_present_platformVersion = that.isSetPlatformVersion();
        if (this_present_platformVersion || that_present_platformVersion) {
            if (!this_present_platformVersion || !that_present_platformVersion)
                return false;
            if (this.platformVersion != that.platformVersion)
                return false;
        }

        boolean this_present_osVersionType = isSetOsVersionType();
        boolean that_present_osVersionType = that.isSetOsVersionType();
        if (this_present_osVersionType || that_present_osVersionType) {
            if (!this_present_osVersionType || !that_present_osVersionType)
                return false;
            if (!osVersionType.equals(that.osVersionType))
                return false;
        }

        boolean this_present_hybridApkVersion = isSetHybridApkVersion();
        boolean that_present_hybridApkVersion = that.isSetHybridApkVersion();
        // Because && binds tighter than ||, this reads as "both unset, or both set with equal
        // values", which is the same rule as the blocks above, folded into one return.
        return (!this_present_hybridApkVersion && !that_present_hybridApkVersion) || (this_present_hybridApkVersion && that_present_hybridApkVersion) && this.hybridApkVersion == that.hybridApkVersion;
    }

    /**
     * Every instance hashes to 0, so any two instances that equals() treats as equal always share
     * a hash code, as the equals/hashCode contract requires.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof CommonParam)
            return equals((CommonParam)that);
        return false;
    }

    @Override
    public int compareTo(CommonParam other) {
        if (!getClass().equals(other.getClass()))
            return getClass().getName().compareTo(other.getClass().getName());
        // Holds the result of each step; the first nonzero value decides the ordering and later
        // fields are not examined.
        int lastComparison;
        lastComparison = Boolean.valueOf(isSetHostAppPackageName()).compareTo(Boolean.valueOf(other.isSetHostAppPackageName()));
        if (lastComparison != 0)
            return lastComparison;
        if (isSetHostAppPackageName()) {
            lastComparison = TBaseHelper.compareTo(this.hostAppPackageName, other.hostAppPackageName);
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetHostAppVersion()).compareTo(Boolean.valueOf(other.isSetHostAppVersion()));
        if (lastComparison != 0) return lastComparison;
        if (isSetHostAppVersion()) {
            lastComparison = TBaseHelper.compareTo(this.hostAppVersion, other.hostAppVersion);
            if (lastComparison != 0)
                return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetHostSdkVersion()).compareTo(Boolean.valueOf(other.isSetHostSdkVersion()));
        if (lastComparison != 0) return lastComparison;
        if (isSetHostSdkVersion()) {
            lastComparison = TBaseHelper.compareTo(this.hostSdkVersion, other.hostSdkVersion);
            if (lastComparison != 0)
                return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetImeiMd5()).compareTo(Boolean.valueOf(other.isSetImeiMd5()));
        if (lastComparison != 0) return lastComparison;
        if (isSetImeiMd5()) {
            lastComparison = TBaseHelper.compareTo(this.imeiMd5, other.imeiMd5);
            if (lastComparison != 0) return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetRegion()).compareTo(Boolean.valueOf(other.isSetRegion()));
        if (lastComparison != 0) return lastComparison;
        if (isSetRegion()) {
            lastComparison = TBaseHelper.compareTo(this.region, other.region);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetLocale()).compareTo(Boolean.valueOf(other.isSetLocale()));
        if (lastComparison != 0) return lastComparison;
        if (isSetLocale()) {
            lastComparison = TBaseHelper.compareTo(this.locale, other.locale);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetFromIp()).compareTo(Boolean.valueOf(other.isSetFromIp()));
        if (lastComparison != 0) return lastComparison;
        if (isSetFromIp()) {
            lastComparison = TBaseHelper.compareTo(this.fromIp, other.fromIp);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetModel()).compareTo(Boolean.valueOf(other.isSetModel()));
        if (lastComparison != 0) return lastComparison;
        if (isSetModel()) {
            lastComparison = TBaseHelper.compareTo(this.model, other.model);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetOsVersion()).compareTo(Boolean.valueOf(other.isSetOsVersion()));
        if (lastComparison != 0) return lastComparison;
        if (isSetOsVersion()) {
            lastComparison = TBaseHelper.compareTo(this.osVersion, other.osVersion);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetExpectIconSize()).compareTo(Boolean.valueOf(other.isSetExpectIconSize()));
        if (lastComparison != 0) return lastComparison;
        if (isSetExpectIconSize()) {
            // The int fields compare through TBaseHelper only when both sides have the bit set,
            // matching the presence rule used by equals.
            lastComparison = TBaseHelper.compareTo(this.expectIconSize, other.expectIconSize);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetPlatformVersion()).compareTo(Boolean.valueOf(other.isSetPlatformVersion()));
        if (lastComparison != 0) return lastComparison;
        if (isSetPlatformVersion()) {
            lastComparison = TBaseHelper.compareTo(this.platformVersion, other.platformVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOsVersionType()).compareTo(Boolean.valueOf(other.isSetOsVersionType()));
        if (lastComparison != 0) return lastComparison;
        if (isSetOsVersionType()) {
            lastComparison = TBaseHelper.compareTo(this.osVersionType, other.osVersionType);
            if (lastComparison != 0) return lastComparison;
        }

        lastComparison = Boolean.valueOf(isSetHybridApkVersion()).compareTo(Boolean.valueOf(other.isSetHybridApkVersion()));
        if (lastComparison != 0) return lastComparison;
        if (isSetHybridApkVersion()) {
            lastComparison = TBaseHelper.compareTo(this.hybridApkVersion, other.hybridApkVersion);
            if (lastComparison != 0) return lastComparison;

        }

        // Zero is reached only when every field agrees in presence and, where present, in value,
        // which is the same condition under which equals returns true.
        return 0;
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public CommonParam deepCopy() {
        return new CommonParam(this);
    }


    @SuppressWarnings("serial")
    public enum _Fields implements TFieldIdEnum {

        HOST_APP_PACKAGE_NAME((short)1, "hostAppPackageName"),
        HOST_APP_VERSION((short)2, "hostAppVersion"),
        HOST_SDK_VERSION((short)3, "hostSdkVersion"),
        IMEI_MD5((short)4, "imeiMd5"),
        REGION((short)5, "region"),
        LOCALE((short)6, "locale"),
        FROM_IP((short)7, "fromIp"),
        MODEL((short)8, "model"),
        OS_VERSION((short)9, "osVersion"),
        EXPECT_ICON_SIZE((short)10, "expectIconSize"),
        PLATFORM_VERSION((short)11, "platformVersion"),
        OS_VERSION_TYPE((short)12, "osVersionType"),
        HYBRID_APK_VERSION((short)13, "hybridApkVersion");

        /**
         * Filled once from every constant by the static initializer that follows, and only read
         * afterwards.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Exact, case-sensitive lookup on the names above. Any other string, including null,
         * yields null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private final short _thriftId;

        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        /**
         * Uses a switch instead of a table, so ids 1 to 13 map directly and any other int,
         * negative or zero included, yields null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return HOST_APP_PACKAGE_NAME;
                case 2:
                    return HOST_APP_VERSION;
                case 3:
                    return HOST_SDK_VERSION;
                case 4:
                    return IMEI_MD5;
                case 5:
                    return REGION;
                case 6:
                    return LOCALE;
                case 7:
                    return FROM_IP;
                case 8:
                    return MODEL;
                case 9:
                    return OS_VERSION;
                case 10:
                    return EXPECT_ICON_SIZE;
                case 11:
                    return PLATFORM_VERSION;
                case 12:
                    return OS_VERSION_TYPE;
                case 13:
                    return HYBRID_APK_VERSION;
                default:
                    return null;
            }
        }

        /**
         * Use this variant where an unknown id is an error; the exception message carries the
         * offending id.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null)
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    static {
        // Builds the metadata in enum order. The requirement byte is 1 for the three fields that
        // validate() demands and 2 for the rest. The value type byte matches the wire type in each
        // field's descriptor.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.HOST_APP_PACKAGE_NAME, new FieldMetaData("hostAppPackageName", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.HOST_APP_VERSION, new FieldMetaData("hostAppVersion", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.HOST_SDK_VERSION, new FieldMetaData("hostSdkVersion", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.IMEI_MD5, new FieldMetaData("imeiMd5", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.REGION, new FieldMetaData("region", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.LOCALE, new FieldMetaData("locale", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.FROM_IP, new FieldMetaData("fromIp", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.MODEL, new FieldMetaData("model", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.OS_VERSION, new FieldMetaData("osVersion", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.EXPECT_ICON_SIZE, new FieldMetaData("expectIconSize", (byte)2, new FieldValueMetaData((byte)8)));
        tmpMap.put(_Fields.PLATFORM_VERSION, new FieldMetaData("platformVersion", (byte)2, new FieldValueMetaData((byte)8)));
        tmpMap.put(_Fields.OS_VERSION_TYPE, new FieldMetaData("osVersionType", (byte)2, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.HYBRID_APK_VERSION, new FieldMetaData("hybridApkVersion", (byte)2, new FieldValueMetaData((byte)8)));
        // The wrapper makes the shared map read-only for every caller, and the registration lets
        // generic code fetch the map by class.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(CommonParam.class, metaDataMap);
    }

    /**
     * Starts with every field unset, so validate(), and with it write(), throws until the three
     * required strings are given.
     */
    public CommonParam() {}

    /**
     * Sets only the three fields that validate() requires, which is the minimum for write() to
     * succeed. The optional fields and all three int bits start unset.
     */
    public CommonParam(String hostAppPackageName, String hostAppVersion, String hostSdkVersion) {
        this();
        this.hostAppPackageName = hostAppPackageName;
        this.hostAppVersion = hostAppVersion;
        this.hostSdkVersion = hostSdkVersion;
    }

    /**
     * The bit vector is cleared and then OR-ed with the source's, so the int presence flags match
     * the source exactly. String fields are copied only when set; otherwise they keep their
     * default null. The int values are copied whether or not their bits are set, so a stale value
     * carries over along with its cleared bit.
     */
    public CommonParam(CommonParam other) {
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetHostAppPackageName())
            this.hostAppPackageName = other.hostAppPackageName;
        if (other.isSetHostAppVersion())
            this.hostAppVersion = other.hostAppVersion;
        if (other.isSetHostSdkVersion())
            this.hostSdkVersion = other.hostSdkVersion;
        if (other.isSetImeiMd5())
            this.imeiMd5 = other.imeiMd5;
        if (other.isSetRegion())
            this.region = other.region;
        if (other.isSetLocale())
            this.locale = other.locale;
        if (other.isSetFromIp())
            this.fromIp = other.fromIp;
        if (other.isSetModel())
            this.model = other.model;
        if (other.isSetOsVersion())
            this.osVersion = other.osVersion;
        this.expectIconSize = other.expectIconSize;
        this.platformVersion = other.platformVersion;
        if (other.isSetOsVersionType())
            this.osVersionType = other.osVersionType;
        this.hybridApkVersion = other.hybridApkVersion;
    }

    /**
     * Resets every field to unset. The int fields need both steps: the bit is cleared and the
     * value is zeroed. After this, validate() fails until the required strings are set again.
     */
    public void clear() {
        this.hostAppPackageName = null;
        this.hostAppVersion = null;
        this.hostSdkVersion = null;
        this.imeiMd5 = null;
        this.region = null;
        this.locale = null;
        this.fromIp = null;
        this.model = null;
        this.osVersion = null;
        setExpectIconSizeIsSet(false);
        this.expectIconSize = 0;
        setPlatformVersionIsSet(false);
        this.platformVersion = 0;
        this.osVersionType = null;
        setHybridApkVersionIsSet(false);
        this.hybridApkVersion = 0;
    }

    public String getHostAppPackageName() {
        return this.hostAppPackageName;
    }

    /**
     * Returns this so calls can be chained. Passing null makes the field unset, the same as
     * unsetHostAppPackageName().
     */
    public CommonParam setHostAppPackageName(String hostAppPackageName) {
        this.hostAppPackageName = hostAppPackageName;
        return this;
    }

    public void unsetHostAppPackageName() {
        this.hostAppPackageName = null;
    }

    /**
     * Presence for string fields is just a null test, so there is no separate flag to keep in step
     * with the value.
     */
    public boolean isSetHostAppPackageName() {
        return this.hostAppPackageName != null;
    }

    /**
     * Passing true does nothing for a string field, because presence follows only from a non-null
     * value. Only false has an effect, and it clears the value. The same holds for the other
     * string fields below.
     */
    public void setHostAppPackageNameIsSet(boolean value) {
        if (!value)
            this.hostAppPackageName = null;
    }

    public String getHostAppVersion() {
        return this.hostAppVersion;
    }

    public CommonParam setHostAppVersion(String hostAppVersion) {
        this.hostAppVersion = hostAppVersion;
        return this;
    }

    public void unsetHostAppVersion() {
        this.hostAppVersion = null;
    }

    public boolean isSetHostAppVersion() {
        return this.hostAppVersion != null;
    }

    public void setHostAppVersionIsSet(boolean value) {
        if (!value)
            this.hostAppVersion = null;
    }

    public String getHostSdkVersion() {
        return this.hostSdkVersion;
    }

    public CommonParam setHostSdkVersion(String hostSdkVersion) {
        this.hostSdkVersion = hostSdkVersion;
        return this;
    }

    public void unsetHostSdkVersion() {
        this.hostSdkVersion = null;
    }

    public boolean isSetHostSdkVersion() {
        return this.hostSdkVersion != null;
    }

    public void setHostSdkVersionIsSet(boolean value) {
        if (!value)
            this.hostSdkVersion = null;
    }

    public String getImeiMd5() {
        return this.imeiMd5;
    }

    /**
     * A setter like the others: null here makes imeiMd5 unset, and write() then omits it.
     */
    public CommonParam setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
        return this;
    }

    public void unsetImeiMd5() {
        this.imeiMd5 = null;
    }

    public boolean isSetImeiMd5() {
        return this.imeiMd5 != null;
    }

    public void setImeiMd5IsSet(boolean value) {
        if (!value)
            this.imeiMd5 = null;
    }

    public String getRegion() {
        return this.region;
    }

    public CommonParam setRegion(String region) {
        this.region = region;
        return this;
    }

    public void unsetRegion() {
        this.region = null;
    }

    public boolean isSetRegion() {
        return this.region != null;
    }

    public void setRegionIsSet(boolean value) {
        if (!value)
            this.region = null;
    }

    public String getLocale() {
        return this.locale;
    }

    public CommonParam setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public void unsetLocale() {
        this.locale = null;
    }

    public boolean isSetLocale() {
        return this.locale != null;
    }

    public void setLocaleIsSet(boolean value) {
        if (!value)
            this.locale = null;
    }

    public String getFromIp() {
        return this.fromIp;
    }

    public CommonParam setFromIp(String fromIp) {
        this.fromIp = fromIp;
        return this;
    }

    public void unsetFromIp() {
        this.fromIp = null;
    }

    public boolean isSetFromIp() {
        return this.fromIp != null;
    }

    public void setFromIpIsSet(boolean value) {
        if (!value)
            this.fromIp = null;
    }

    public String getModel() {
        return this.model;
    }

    public CommonParam setModel(String model) {
        this.model = model;
        return this;
    }

    public void unsetModel() {
        this.model = null;
    }

    public boolean isSetModel() {
        return this.model != null;
    }

    public void setModelIsSet(boolean value) {
        if (!value)
            this.model = null;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public CommonParam setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public void unsetOsVersion() {
        this.osVersion = null;
    }

    public boolean isSetOsVersion() {
        return this.osVersion != null;
    }

    public void setOsVersionIsSet(boolean value) {
        if (!value)
            this.osVersion = null;
    }

    /**
     * Returns the stored int even when the presence bit is clear. An unset field reads as 0 or as
     * whatever value remained after unsetExpectIconSize(), so callers should check
     * isSetExpectIconSize() first.
     */
    public int getExpectIconSize() {
        return this.expectIconSize;
    }

    /**
     * Stores the value, then sets bit 0, so write() includes it. Setting 0 still marks the field
     * present.
     */
    public CommonParam setExpectIconSize(int expectIconSize) {
        this.expectIconSize = expectIconSize;
        setExpectIconSizeIsSet(true);
        return this;
    }

    /**
     * Only the presence bit is cleared and the old value stays in the field. Nothing reads the
     * value while the bit is clear, except the getter and the copy constructor.
     */
    public void unsetExpectIconSize() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetExpectIconSize() {
        return this.__isset_bit_vector.get(0);
    }

    public void setExpectIconSizeIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    public int getPlatformVersion() {
        return this.platformVersion;
    }

    /**
     * Sets bit 1 along with the value, as setExpectIconSize does with bit 0.
     */
    public CommonParam setPlatformVersion(int platformVersion) {
        this.platformVersion = platformVersion;
        setPlatformVersionIsSet(true);
        return this;
    }

    /**
     * Clears bit 1 only; platformVersion keeps its last value until it is set again or clear()
     * zeroes it.
     */
    public void unsetPlatformVersion() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetPlatformVersion() {
        return this.__isset_bit_vector.get(1);
    }

    public void setPlatformVersionIsSet(boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    public String getOsVersionType() {
        return this.osVersionType;
    }

    public CommonParam setOsVersionType(String osVersionType) {
        this.osVersionType = osVersionType;
        return this;
    }

    public void unsetOsVersionType() {
        this.osVersionType = null;
    }

    public boolean isSetOsVersionType() {
        return this.osVersionType != null;
    }

    public void setOsVersionTypeIsSet(boolean value) {
        if (!value)
            this.osVersionType = null;
    }

    public int getHybridApkVersion() {
        return this.hybridApkVersion;
    }

    /**
     * Sets bit 2; hybridApkVersion is the last field that write() emits before the stop marker.
     */
    public CommonParam setHybridApkVersion(int hybridApkVersion) {
        this.hybridApkVersion = hybridApkVersion;
        setHybridApkVersionIsSet(true);
        return this;
    }

    /**
     * Clears bit 2 only, leaving the stored int in place.
     */
    public void unsetHybridApkVersion() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetHybridApkVersion() {
        return this.__isset_bit_vector.get(2);
    }

    public void setHybridApkVersionIsSet(boolean value) {
        this.__isset_bit_vector.set(2, value);
    }

    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case HOST_APP_PACKAGE_NAME:
                return getHostAppPackageName();

            case HOST_APP_VERSION:
                return getHostAppVersion();

            case HOST_SDK_VERSION:
                return getHostSdkVersion();

            case IMEI_MD5:
                return getImeiMd5();

            case REGION:
                return getRegion();

            case LOCALE:
                return getLocale();

            case FROM_IP:
                return getFromIp();

            case MODEL:
                return getModel();

            case OS_VERSION:
                return getOsVersion();

            case EXPECT_ICON_SIZE:
                return new Integer(getExpectIconSize());

            case PLATFORM_VERSION:
                return new Integer(getPlatformVersion());

            case OS_VERSION_TYPE:
                return getOsVersionType();

            case HYBRID_APK_VERSION:
                return new Integer(getHybridApkVersion());
        }
        throw new IllegalStateException();
    }

    @Override
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case HOST_APP_PACKAGE_NAME:
                if (value == null) {
                    unsetHostAppPackageName();
                    break;
                }

                setHostAppPackageName((String)value);
                break;
            case HOST_APP_VERSION:
                if (value == null) {
                    unsetHostAppVersion();
                    break;
                }

                setHostAppVersion((String)value);
                break;
            case HOST_SDK_VERSION:
                if (value == null) {
                    unsetHostSdkVersion();
                    break;
                }

                setHostSdkVersion((String)value);
                break;
            case IMEI_MD5:
                if (value == null) {
                    unsetImeiMd5();
                    break;
                }

                setImeiMd5((String)value);
                break;
            case REGION:
                if (value == null) {
                    unsetRegion();
                    break;
                }

                setRegion((String)value);
                break;
            case LOCALE:
                if (value == null) {
                    unsetLocale();
                    break;
                }

                setLocale((String)value);
                break;
            case FROM_IP:
                if (value == null) {
                    unsetFromIp();
                    break;
                }

                setFromIp((String)value);
                break;
            case MODEL:
                if (value == null) {
                    unsetModel();
                    break;
                }

                setModel((String)value);
                break;
            case OS_VERSION:
                if (value == null) {
                    unsetOsVersion();
                    break;
                }

                setOsVersion((String)value);
                break;
            case EXPECT_ICON_SIZE:
                if (value == null) {
                    unsetExpectIconSize();
                    break;
                }

                // The value is unboxed and then routed through the setter, so the presence bit
                // gets set exactly as a direct call would set it.
                setExpectIconSize(((Integer)value).intValue());
                break;
            case PLATFORM_VERSION:
                if (value == null) {
                    unsetPlatformVersion();
                    break;
                }

                setPlatformVersion(((Integer)value).intValue());
                break;
            case OS_VERSION_TYPE:
                if (value == null) {
                    unsetOsVersionType();
                    break;
                }

                setOsVersionType((String)value);
                break;
            case HYBRID_APK_VERSION:
                if (value == null) {
                    unsetHybridApkVersion();
                    break;
                }

                setHybridApkVersion(((Integer)value).intValue());
                break;
        }
    }

    @Override
    public boolean isSet(_Fields field) {
        if (field == null)
            throw new IllegalArgumentException();
        switch (field) {
            case HOST_APP_PACKAGE_NAME:
                return isSetHostAppPackageName();
            case HOST_APP_VERSION:
                return isSetHostAppVersion();
            case HOST_SDK_VERSION:
                return isSetHostSdkVersion();
            case IMEI_MD5:
                return isSetImeiMd5();
            case REGION:
                return isSetRegion();
            case LOCALE:
                return isSetLocale();
            case FROM_IP:
                return isSetFromIp();
            case MODEL:
                return isSetModel();
            case OS_VERSION:
                return isSetOsVersion();
            case EXPECT_ICON_SIZE:
                return isSetExpectIconSize();
            case PLATFORM_VERSION:
                return isSetPlatformVersion();
            case OS_VERSION_TYPE:
                return isSetOsVersionType();
            case HYBRID_APK_VERSION:
                return isSetHybridApkVersion();
        }
        throw new IllegalStateException();
    }


    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // type 0 is STOP, 8 is I32, 11 is STRING
            if (field.type == 0)
                break;
            // The dispatch is by numeric id, not by name, so a field renamed on the other side
            // still lands here as long as its id is unchanged.
            switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.hostAppPackageName = iprot.readString();
                        break;
                    }
                    // A known id arriving with an unexpected type is skipped, not rejected, which
                    // leaves that field as it was before the read.
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 2:
                    if (field.type == 11) {
                        this.hostAppVersion = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 3:
                    if (field.type == 11) {
                        this.hostSdkVersion = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 4:
                    if (field.type == 11) {
                        this.imeiMd5 = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 5:
                    if (field.type == 11) {
                        this.region = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 6:
                    if (field.type == 11) {
                        this.locale = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 7:
                    if (field.type == 11) {
                        this.fromIp = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 8:
                    if (field.type == 11) {
                        this.model = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 9:
                    if (field.type == 11) {
                        this.osVersion = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 10:
                    if (field.type == 8) {
                        // Reading an int must also set its presence bit; without that, write(),
                        // equals and toString would ignore the value that was just read.
                        this.expectIconSize = iprot.readI32();
                        setExpectIconSizeIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 11:
                    if (field.type == 8) {
                        this.platformVersion = iprot.readI32();
                        setPlatformVersionIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 12:
                    if (field.type == 11) {
                        this.osVersionType = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 13:
                    if (field.type == 8) {
                        this.hybridApkVersion = iprot.readI32();
                        setHybridApkVersionIsSet(true);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                // Ids outside 1 to 13 are skipped by type, so a stream carrying extra fields still
                // decodes.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Runs after every field, including skipped ones, to keep the protocol's field framing
            // balanced.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Checked only after readStructEnd, so the stream is fully consumed even when this throws.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.hostAppPackageName != null) {
            oprot.writeFieldBegin(HOST_APP_PACKAGE_NAME_FIELD_DESC);
            oprot.writeString(this.hostAppPackageName);
            oprot.writeFieldEnd();
        }
        if (this.hostAppVersion != null) {
            oprot.writeFieldBegin(HOST_APP_VERSION_FIELD_DESC);
            oprot.writeString(this.hostAppVersion);
            oprot.writeFieldEnd();
        }
        if (this.hostSdkVersion != null) {
            oprot.writeFieldBegin(HOST_SDK_VERSION_FIELD_DESC);
            oprot.writeString(this.hostSdkVersion);
            oprot.writeFieldEnd();
        }
        // For string fields, the null test and isSetImeiMd5() check the same condition; either
        // alone decides whether the field is written.
        if (this.imeiMd5 != null && isSetImeiMd5()) {
            oprot.writeFieldBegin(IMEI_MD5_FIELD_DESC);
            oprot.writeString(this.imeiMd5);
            oprot.writeFieldEnd();
        }
        if (this.region != null && isSetRegion()) {
            oprot.writeFieldBegin(REGION_FIELD_DESC);
            oprot.writeString(this.region);
            oprot.writeFieldEnd();
        }
        if (this.locale != null && isSetLocale()) {
            oprot.writeFieldBegin(LOCALE_FIELD_DESC);
            oprot.writeString(this.locale);
            oprot.writeFieldEnd();
        }
        if (this.fromIp != null && isSetFromIp()) {
            oprot.writeFieldBegin(FROM_IP_FIELD_DESC);
            oprot.writeString(this.fromIp);
            oprot.writeFieldEnd();
        }
        if (this.model != null && isSetModel()) {
            oprot.writeFieldBegin(MODEL_FIELD_DESC);
            oprot.writeString(this.model);
            oprot.writeFieldEnd();
        }
        if (this.osVersion != null && isSetOsVersion()) {
            oprot.writeFieldBegin(OS_VERSION_FIELD_DESC);
            oprot.writeString(this.osVersion);
            oprot.writeFieldEnd();
        }
        // The int fields are written only when their bit is set, regardless of the stored value,
        // so a value assigned directly to the public field is not sent.
        if (isSetExpectIconSize()) {
            oprot.writeFieldBegin(EXPECT_ICON_SIZE_FIELD_DESC);
            oprot.writeI32(this.expectIconSize);
            oprot.writeFieldEnd();
        }
        if (isSetPlatformVersion()) {
            oprot.writeFieldBegin(PLATFORM_VERSION_FIELD_DESC);
            oprot.writeI32(this.platformVersion);
            oprot.writeFieldEnd();
        }
        if (this.osVersionType != null && isSetOsVersionType()) {
            oprot.writeFieldBegin(OS_VERSION_TYPE_FIELD_DESC);
            oprot.writeString(this.osVersionType);
            oprot.writeFieldEnd();
        }
        if (isSetHybridApkVersion()) {
            oprot.writeFieldBegin(HYBRID_APK_VERSION_FIELD_DESC);
            oprot.writeI32(this.hybridApkVersion);
            oprot.writeFieldEnd();
        }
        // The stop marker ends the field list; read() breaks out of its loop on it, so omitting it
        // would make a reader run past the struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CommonParam(");
        boolean first = true;

        sb.append("hostAppPackageName:");
        if (this.hostAppPackageName == null) {
            sb.append("null");
        } else {
            sb.append(this.hostAppPackageName);
        }
        // After the first required field, first is false for good, so every later entry, including
        // each present optional one, is preceded by ", ".
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("hostAppVersion:");
        if (this.hostAppVersion == null) {
            sb.append("null");
        } else {
            sb.append(this.hostAppVersion);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("hostSdkVersion:");
        if (this.hostSdkVersion == null) {
            sb.append("null");
        } else {
            sb.append(this.hostSdkVersion);
        }
        first = false;
        if (isSetImeiMd5()) {
            if (!first)
                sb.append(", ");
            sb.append("imeiMd5:");
            if (this.imeiMd5 == null) {
                sb.append("null");
            } else {
                sb.append(this.imeiMd5);
            }
            first = false;
        }
        if (isSetRegion()) {
            if (!first)
                sb.append(", ");
            sb.append("region:");
            if (this.region == null) {
                sb.append("null");
            } else {
                sb.append(this.region);
            }
            first = false;
        }
        if (isSetLocale()) {
            if (!first)
                sb.append(", ");
            sb.append("locale:");
            if (this.locale == null) {
                sb.append("null");
            } else {
                sb.append(this.locale);
            }
            first = false;
        }
        if (isSetFromIp()) {
            if (!first)
                sb.append(", ");
            sb.append("fromIp:");
            if (this.fromIp == null) {
                sb.append("null");
            } else {
                sb.append(this.fromIp);
            }
            first = false;
        }
        if (isSetModel()) {
            if (!first)
                sb.append(", ");
            sb.append("model:");
            if (this.model == null) {
                sb.append("null");
            } else {
                sb.append(this.model);
            }
            first = false;
        }
        if (isSetOsVersion()) {
            if (!first)
                sb.append(", ");
            sb.append("osVersion:");
            if (this.osVersion == null) {
                sb.append("null");
            } else {
                sb.append(this.osVersion);
            }
            first = false;
        }
        // The int fields print their raw value only when the presence bit is set; an unset int is
        // left out entirely, even when it holds a nonzero value.
        if (isSetExpectIconSize()) {
            if (!first)
                sb.append(", ");
            sb.append("expectIconSize:");
            sb.append(this.expectIconSize);
            first = false;
        }
        if (isSetPlatformVersion()) {
            if (!first)
                sb.append(", ");
            sb.append("platformVersion:");
            sb.append(this.platformVersion);
            first = false;
        }
        if (isSetOsVersionType()) {
            if (!first)
                sb.append(", ");
            sb.append("osVersionType:");
            if (this.osVersionType == null) {
                sb.append("null");
            } else {
                sb.append(this.osVersionType);
            }
            first = false;
        }
        if (isSetHybridApkVersion()) {
            if (!first)
                sb.append(", ");
            sb.append("hybridApkVersion:");
            sb.append(this.hybridApkVersion);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the three required strings, in id order, and reports the first one missing. The
     * message embeds toString(), so the exception shows every other field that was present. Both
     * read() and write() call this, and no optional field is ever checked.
     */
    public void validate() throws TException {
        if (this.hostAppPackageName == null)
            throw new TProtocolException("Required field 'hostAppPackageName' was not present! Struct: " + toString());
        if (this.hostAppVersion == null)
            throw new TProtocolException("Required field 'hostAppVersion' was not present! Struct: " + toString());
        if (this.hostSdkVersion == null)
            throw new TProtocolException("Required field 'hostSdkVersion' was not present! Struct: " + toString());
    }
}
