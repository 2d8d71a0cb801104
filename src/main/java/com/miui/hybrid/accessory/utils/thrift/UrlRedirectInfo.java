/*
 * Holds a record of three string-to-string maps, a long and a boolean, and moves it to and from a
 * TProtocol stream. A map field counts as present when it is non-null, and each of the two
 * primitives counts as present when its own bit in a BitSet is on. Setters, unsetters, equals,
 * compareTo, toString and write all go by that presence rather than by the raw field values. read
 * fills fields as they arrive until it meets a field of type 0, then calls validate; write calls
 * validate first and then emits only the present fields in id order, followed by a stop marker.
 * The nested _Fields enum maps wire ids and names to fields, so getFieldValue, setFieldValue and
 * isSet can reach each field generically.
 */
package com.miui.hybrid.accessory.utils.thrift;

import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldValueMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.MapMetaData;
import com.miui.hybrid.accessory.utils.thrift.protocol.TField;
import com.miui.hybrid.accessory.utils.thrift.protocol.TMap;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocol;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolUtil;
import com.miui.hybrid.accessory.utils.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UrlRedirectInfo implements TBase<UrlRedirectInfo, UrlRedirectInfo._Fields>, Serializable, Cloneable {
    /**
     * Bit positions in __isset_bit_vector: updateTs uses bit 0 and isActive uses bit 1; the
     * accessor methods use the literals 0 and 1 directly, so these constants and those literals
     * must stay in step.
     */
    private static final int __ISACTIVE_ISSET_ID = 1;
    private static final int __UPDATETS_ISSET_ID = 0;
    /**
     * Each descriptor below carries a field name, a wire type code and a field id; the ids must
     * agree with _Fields.findByThriftId and with the case labels in read, or incoming fields would
     * land in the wrong member or be skipped.
     */
    private static final TStruct STRUCT_DESC = new TStruct("UrlRedirectInfo");
    private static final TField DECR_PACKAGE_NAMES_FIELD_DESC = new TField("decrPackageNames", (byte) 13, (short) 2);
    private static final TField INCR_PACKAGE_NAMES_FIELD_DESC = new TField("incrPackageNames", (byte) 13, (short) 1);
    private static final TField IS_ACTIVE_FIELD_DESC = new TField("isActive", (byte) 2, (short) 5);
    private static final TField UPDATE_PACKAGE_NAMES_FIELD_DESC = new TField("updatePackageNames", (byte) 13, (short) 3);
    private static final TField UPDATE_TS_FIELD_DESC = new TField("updateTs", (byte) 10, (short) 4);
    /**
     * Built once in the static block below and wrapped as unmodifiable, so callers can look up a
     * field's metadata but cannot add or remove entries.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Tracks presence only for the two primitives, which have no null state; the three maps use
     * null to mean absent instead.
     */
    private BitSet __isset_bit_vector;
    public Map<String, String> decrPackageNames;
    public Map<String, String> incrPackageNames;
    /**
     * Assigning isActive or updateTs directly does not turn on its bit, so write, equals and
     * toString would still treat the field as absent; use the setters to make the value count.
     */
    public boolean isActive;
    public Map<String, String> updatePackageNames;
    public long updateTs;

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        INCR_PACKAGE_NAMES((short) 1, "incrPackageNames"),
        DECR_PACKAGE_NAMES((short) 2, "decrPackageNames"),
        UPDATE_PACKAGE_NAMES((short) 3, "updatePackageNames"),
        UPDATE_TS((short) 4, "updateTs"),
        IS_ACTIVE((short) 5, "isActive");

        /**
         * Filled by the static block from every constant, keyed by its field name, so findByName
         * can resolve names in constant time.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        /**
         * Lookup is an exact, case-sensitive string match; an unknown name, for example
         * "IncrPackageNames" with a capital I, returns null rather than throwing.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * Translates a wire id into a constant; ids outside 1 to 5 return null, which read's
         * default branch relies on to skip unknown fields.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return INCR_PACKAGE_NAMES;
                case 2:
                    return DECR_PACKAGE_NAMES;
                case 3:
                    return UPDATE_PACKAGE_NAMES;
                case 4:
                    return UPDATE_TS;
                case 5:
                    return IS_ACTIVE;
                default:
                    return null;
            }
        }

        /**
         * Use this variant when an unknown id is a caller error: for id 9 it throws
         * IllegalArgumentException with the message "Field 9 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }
    }

    static {
        // An EnumMap keeps its entries in declaration order, so iterating metaDataMap visits
        // fields from id 1 to id 5.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // Each map field is described as a map whose keys and values share the same element type
        // code; the two primitive entries below use the same codes that read checks for them.
        tmpMap.put(_Fields.INCR_PACKAGE_NAMES, new FieldMetaData("incrPackageNames", (byte) 2, new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11), new FieldValueMetaData((byte) 11))));
        tmpMap.put(_Fields.DECR_PACKAGE_NAMES, new FieldMetaData("decrPackageNames", (byte) 2, new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11), new FieldValueMetaData((byte) 11))));
        tmpMap.put(_Fields.UPDATE_PACKAGE_NAMES, new FieldMetaData("updatePackageNames", (byte) 2, new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11), new FieldValueMetaData((byte) 11))));
        tmpMap.put(_Fields.UPDATE_TS, new FieldMetaData("updateTs", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.IS_ACTIVE, new FieldMetaData("isActive", (byte) 2, new FieldValueMetaData((byte) 2)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this metadata under the class so generic code that has only
        // UrlRedirectInfo.class can find its field descriptions.
        FieldMetaData.addStructMetaDataMap(UrlRedirectInfo.class, metaDataMap);
    }

    public UrlRedirectInfo() {
        // A new BitSet starts with every bit off and the maps start as null, so a freshly built
        // object reports no field as set.
        this.__isset_bit_vector = new BitSet(2);
    }

    /**
     * Builds a deep copy: the presence bits are copied by clearing and then OR-ing in the other
     * object's bits, and each present map is rebuilt as a new HashMap so later puts on either
     * object do not affect the other.
     */
    public UrlRedirectInfo(UrlRedirectInfo other) {
        this.__isset_bit_vector = new BitSet(2);
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetIncrPackageNames()) {
            Map<String, String> __this__incrPackageNames = new HashMap<>();
            for (Map.Entry<String, String> other_element : other.incrPackageNames.entrySet()) {
                // Keys and values are Strings, which are immutable, so sharing the same String
                // instances between the two maps is enough for an independent copy.
                __this__incrPackageNames.put((String) other_element.getKey(), (String) other_element.getValue());
            }
            this.incrPackageNames = __this__incrPackageNames;
        }
        if (other.isSetDecrPackageNames()) {
            Map<String, String> __this__decrPackageNames = new HashMap<>();
            for (Map.Entry<String, String> other_element2 : other.decrPackageNames.entrySet()) {
                __this__decrPackageNames.put((String) other_element2.getKey(), (String) other_element2.getValue());
            }
            this.decrPackageNames = __this__decrPackageNames;
        }
        if (other.isSetUpdatePackageNames()) {
            Map<String, String> __this__updatePackageNames = new HashMap<>();
            for (Map.Entry<String, String> other_element3 : other.updatePackageNames.entrySet()) {
                __this__updatePackageNames.put((String) other_element3.getKey(), (String) other_element3.getValue());
            }
            this.updatePackageNames = __this__updatePackageNames;
        }
        // Primitive values are copied whether or not their bits are on; presence already came over
        // with the BitSet above, so an unset value travels along but still counts as absent.
        this.updateTs = other.updateTs;
        this.isActive = other.isActive;
    }

    @Override
    public boolean equals(Object that) {
        // Returns false for null and for objects of any other type, and otherwise defers to the
        // typed equals below.
        if (that == null) {
            return false;
        }
        if (that instanceof UrlRedirectInfo) {
            return equals((UrlRedirectInfo) that);
        }
        return false;
    }

    /**
     * Orders field by field in id order, first by presence and then by value; since Boolean false
     * sorts before true, an object missing a field sorts before one that has it. For example, if
     * only the other object has incrPackageNames, the result is -1 straight away and no later
     * field is looked at. A null argument throws NullPointerException at other.getClass().
     */
    @Override
    public int compareTo(UrlRedirectInfo other) {
        if (getClass().equals(other.getClass())) {
            int lastComparison = Boolean.valueOf(isSetIncrPackageNames()).compareTo(Boolean.valueOf(other.isSetIncrPackageNames()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetIncrPackageNames()) {
                // Map contents are compared only when both sides hold the map, because the
                // presence check just above has already returned whenever they differ.
                lastComparison = TBaseHelper.compareTo(this.incrPackageNames, other.incrPackageNames);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetDecrPackageNames()).compareTo(Boolean.valueOf(other.isSetDecrPackageNames()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetDecrPackageNames()) {
                lastComparison = TBaseHelper.compareTo(this.decrPackageNames, other.decrPackageNames);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetUpdatePackageNames()).compareTo(Boolean.valueOf(other.isSetUpdatePackageNames()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetUpdatePackageNames()) {
                lastComparison = TBaseHelper.compareTo(this.updatePackageNames, other.updatePackageNames);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetUpdateTs()).compareTo(Boolean.valueOf(other.isSetUpdateTs()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetUpdateTs()) {
                lastComparison = TBaseHelper.compareTo(this.updateTs, other.updateTs);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetIsActive()).compareTo(Boolean.valueOf(other.isSetIsActive()));
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetIsActive()) {
                // isActive is the last field, so its comparison result is returned directly with
                // no further tie-breaking.
                int compareTo = TBaseHelper.compareTo(this.isActive, other.isActive);
                return compareTo;
            }
            return 0;
        }
        // Objects of different runtime classes are ordered by their class names, which keeps the
        // ordering total across subclasses.
        return getClass().getName().compareTo(other.getClass().getName());
    }

    @Override
    public UrlRedirectInfo deepCopy() {
        // Delegates to the copy constructor, so the copy owns its own maps.
        return new UrlRedirectInfo(this);
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Map fields are returned as the live maps held by this object, or null when absent; the
     * primitives are boxed and returned even when their bit is off, so an unset updateTs comes
     * back as whatever value is stored, for example 0.
     */
    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case INCR_PACKAGE_NAMES:
                return getIncrPackageNames();
            case DECR_PACKAGE_NAMES:
                return getDecrPackageNames();
            case UPDATE_PACKAGE_NAMES:
                return getUpdatePackageNames();
            case UPDATE_TS:
                return new Long(getUpdateTs());
            case IS_ACTIVE:
                return new Boolean(isIsActive());
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isSet(_Fields field) {
        // A null field throws IllegalArgumentException; every enum constant has a case, so the
        // IllegalStateException branch cannot be reached with the current constants.
        if (field != null) {
            switch (field) {
                case INCR_PACKAGE_NAMES:
                    return isSetIncrPackageNames();
                case DECR_PACKAGE_NAMES:
                    return isSetDecrPackageNames();
                case UPDATE_PACKAGE_NAMES:
                    return isSetUpdatePackageNames();
                case UPDATE_TS:
                    return isSetUpdateTs();
                case IS_ACTIVE:
                    return isSetIsActive();
                default:
                    throw new IllegalStateException();
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * A null value unsets the field, and any other value goes through the typed setter, so a value
     * of the wrong type, such as an Integer for UPDATE_TS, fails with ClassCastException.
     */
    @Override
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case INCR_PACKAGE_NAMES:
                if (value == null) {
                    unsetIncrPackageNames();
                    return;
                } else {
                    // The raw Map cast is unchecked, so a map holding non-String entries is stored
                    // as it is and fails only later, when write casts its keys or values to
                    // String.
                    setIncrPackageNames((Map) value);
                    return;
                }
            case DECR_PACKAGE_NAMES:
                if (value == null) {
                    unsetDecrPackageNames();
                    return;
                } else {
                    setDecrPackageNames((Map) value);
                    return;
                }
            case UPDATE_PACKAGE_NAMES:
                if (value == null) {
                    unsetUpdatePackageNames();
                    return;
                } else {
                    setUpdatePackageNames((Map) value);
                    return;
                }
            case UPDATE_TS:
                if (value == null) {
                    unsetUpdateTs();
                    return;
                } else {
                    setUpdateTs(((Long) value).longValue());
                    return;
                }
            case IS_ACTIVE:
                if (value == null) {
                    unsetIsActive();
                    return;
                } else {
                    setIsActive(((Boolean) value).booleanValue());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Two objects are equal when every field has the same presence on both sides and, where both
     * have it, the same value; a field absent on both sides is ignored. For example, if neither
     * object has updateTs set, they can still be equal even when one stores 5 and the other 0.
     */
    public boolean equals(UrlRedirectInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_incrPackageNames = isSetIncrPackageNames();
        boolean that_present_incrPackageNames = that.isSetIncrPackageNames();
        // The first half skips the field when neither side has it; the second half returns false
        // if only one side has it or if both have it with different contents.
        if ((this_present_incrPackageNames || that_present_incrPackageNames) && (!this_present_incrPackageNames || !that_present_incrPackageNames || !this.incrPackageNames.equals(that.incrPackageNames))) {
            return false;
        }
        boolean this_present_decrPackageNames = isSetDecrPackageNames();
        boolean that_present_decrPackageNames = that.isSetDecrPackageNames();
        if ((this_present_decrPackageNames || that_present_decrPackageNames) && (!this_present_decrPackageNames || !that_present_decrPackageNames || !this.decrPackageNames.equals(that.decrPackageNames))) {
            return false;
        }
        boolean this_present_updatePackageNames = isSetUpdatePackageNames();
        boolean that_present_updatePackageNames = that.isSetUpdatePackageNames();
        if ((this_present_updatePackageNames || that_present_updatePackageNames) && (!this_present_updatePackageNames || !that_present_updatePackageNames || !this.updatePackageNames.equals(that.updatePackageNames))) {
            return false;
        }
        boolean this_present_updateTs = isSetUpdateTs();
        boolean that_present_updateTs = that.isSetUpdateTs();
        if ((this_present_updateTs || that_present_updateTs) && (!this_present_updateTs || !that_present_updateTs || this.updateTs != that.updateTs)) {
            return false;
        }
        boolean this_present_isActive = isSetIsActive();
        boolean that_present_isActive = that.isSetIsActive();
        if (this_present_isActive || that_present_isActive) {
            if (!this_present_isActive || !that_present_isActive) {
                return false;
            }
            if (this.isActive != that.isActive) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear() {
        this.incrPackageNames = null;
        this.decrPackageNames = null;
        this.updatePackageNames = null;
        // Both the bit and the value are reset, so a stale timestamp cannot resurface through
        // getUpdateTs or getFieldValue.
        setUpdateTsIsSet(false);
        this.updateTs = 0L;
        setIsActiveIsSet(false);
        this.isActive = false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * An absent map reports size 0, the same as a present but empty one, so this cannot tell those
     * two cases apart; use isSetDecrPackageNames for that.
     */
    public int getDecrPackageNamesSize() {
        return this.decrPackageNames == null ? 0 : this.decrPackageNames.size();
    }

    /**
     * Creates the map on first use, so a single put is enough to make the field present; a
     * repeated key replaces the earlier value.
     */
    public void putToDecrPackageNames(String key, String val) {
        if (this.decrPackageNames == null) {
            this.decrPackageNames = new HashMap();
        }
        this.decrPackageNames.put(key, val);
    }

    public Map<String, String> getDecrPackageNames() {
        return this.decrPackageNames;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show through
     * here; passing null makes the field absent.
     */
    public UrlRedirectInfo setDecrPackageNames(Map<String, String> decrPackageNames) {
        this.decrPackageNames = decrPackageNames;
        return this;
    }

    public void unsetDecrPackageNames() {
        this.decrPackageNames = null;
    }

    public boolean isSetDecrPackageNames() {
        return this.decrPackageNames != null;
    }

    /**
     * Passing true does nothing, because a map field becomes present only by holding a map;
     * passing false drops the map.
     */
    public void setDecrPackageNamesIsSet(boolean value) {
        if (!value) {
            this.decrPackageNames = null;
        }
    }

    public int getIncrPackageNamesSize() {
        return this.incrPackageNames == null ? 0 : this.incrPackageNames.size();
    }

    public void putToIncrPackageNames(String key, String val) {
        if (this.incrPackageNames == null) {
            this.incrPackageNames = new HashMap();
        }
        this.incrPackageNames.put(key, val);
    }

    public Map<String, String> getIncrPackageNames() {
        return this.incrPackageNames;
    }

    public UrlRedirectInfo setIncrPackageNames(Map<String, String> incrPackageNames) {
        this.incrPackageNames = incrPackageNames;
        return this;
    }

    public void unsetIncrPackageNames() {
        this.incrPackageNames = null;
    }

    public boolean isSetIncrPackageNames() {
        return this.incrPackageNames != null;
    }

    public void setIncrPackageNamesIsSet(boolean value) {
        if (!value) {
            this.incrPackageNames = null;
        }
    }

    public boolean isIsActive() {
        return this.isActive;
    }

    /**
     * Sets the value and turns on bit 1 together and returns this object, so setter calls can be
     * chained.
     */
    public UrlRedirectInfo setIsActive(boolean isActive) {
        this.isActive = isActive;
        setIsActiveIsSet(true);
        return this;
    }

    /**
     * Turns the bit off but keeps the stored value, so isIsActive may still return true after this
     * call.
     */
    public void unsetIsActive() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetIsActive() {
        return this.__isset_bit_vector.get(1);
    }

    public void setIsActiveIsSet(boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    public int getUpdatePackageNamesSize() {
        return this.updatePackageNames == null ? 0 : this.updatePackageNames.size();
    }

    public void putToUpdatePackageNames(String key, String val) {
        if (this.updatePackageNames == null) {
            this.updatePackageNames = new HashMap();
        }
        this.updatePackageNames.put(key, val);
    }

    public Map<String, String> getUpdatePackageNames() {
        return this.updatePackageNames;
    }

    public UrlRedirectInfo setUpdatePackageNames(Map<String, String> updatePackageNames) {
        this.updatePackageNames = updatePackageNames;
        return this;
    }

    public void unsetUpdatePackageNames() {
        this.updatePackageNames = null;
    }

    public boolean isSetUpdatePackageNames() {
        return this.updatePackageNames != null;
    }

    public void setUpdatePackageNamesIsSet(boolean value) {
        if (!value) {
            this.updatePackageNames = null;
        }
    }

    /**
     * Returns the stored value whether or not bit 0 is on; call isSetUpdateTs to tell a real 0
     * from an absent timestamp.
     */
    public long getUpdateTs() {
        return this.updateTs;
    }

    /**
     * Sets the value and turns on bit 0 together; the setter is the only path besides read and
     * setFieldValue that marks the field present.
     */
    public UrlRedirectInfo setUpdateTs(long updateTs) {
        this.updateTs = updateTs;
        setUpdateTsIsSet(true);
        return this;
    }

    public void unsetUpdateTs() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetUpdateTs() {
        return this.__isset_bit_vector.get(0);
    }

    public void setUpdateTsIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    /**
     * Fields not present in the stream keep whatever values they already had, since nothing is
     * cleared first; call clear beforehand to fill an object from scratch.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField __field = iprot.readFieldBegin();
            // A field of type 0 ends the struct: the loop closes the struct, runs validate and
            // returns, and this is the only way out of the loop besides an exception.
            if (__field.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (__field.id) {
                case (short) 1:
                    if (__field.type == (byte) 13) {
                        TMap _map0 = iprot.readMapBegin();
                        // The initial capacity is twice the announced entry count; for 3 entries a
                        // HashMap asked for 6 rounds up to 8 buckets with a resize threshold of 6,
                        // so the reads never trigger a rehash.
                        this.incrPackageNames = new HashMap(_map0.size * 2);
                        for (int _i1 = 0; _i1 < _map0.size; _i1++) {
                            String _key2 = iprot.readString();
                            String _val3 = iprot.readString();
                            // If the stream repeats a key, the later value replaces the earlier
                            // one, so the map can end up with fewer entries than the count
                            // announced.
                            this.incrPackageNames.put(_key2, _val3);
                        }
                        iprot.readMapEnd();
                        break;
                    }
                    // A known id that arrives with an unexpected type is skipped instead of
                    // rejected, which leaves that field as it was before the read.
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
                case (short) 2:
                    if (__field.type == (byte) 13) {
                        TMap _map4 = iprot.readMapBegin();
                        this.decrPackageNames = new HashMap(_map4.size * 2);
                        for (int _i5 = 0; _i5 < _map4.size; _i5++) {
                            String _key6 = iprot.readString();
                            String _val7 = iprot.readString();
                            this.decrPackageNames.put(_key6, _val7);
                        }
                        iprot.readMapEnd();
                        break;
                    }
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
                case (short) 3:
                    if (__field.type == (byte) 13) {
                        TMap _map8 = iprot.readMapBegin();
                        this.updatePackageNames = new HashMap(_map8.size * 2);
                        for (int _i9 = 0; _i9 < _map8.size; _i9++) {
                            String _key10 = iprot.readString();
                            String _val11 = iprot.readString();
                            this.updatePackageNames.put(_key10, _val11);
                        }
                        iprot.readMapEnd();
                        break;
                    }
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
                case (short) 4:
                    // Only type 10 is read as the timestamp; the bit is turned on only after
                    // readI64 returns, so an exception partway through leaves the field marked
                    // absent.
                    if (__field.type != (byte) 10) {
                        TProtocolUtil.skip(iprot, __field.type);
                        break;
                    }
                    this.updateTs = iprot.readI64();
                    setUpdateTsIsSet(true);
                    break;
                case (short) 5:
                    if (__field.type != (byte) 2) {
                        TProtocolUtil.skip(iprot, __field.type);
                        break;
                    }
                    this.isActive = iprot.readBool();
                    setIsActiveIsSet(true);
                    break;
                default:
                    // Unknown ids are skipped in full through TProtocolUtil, so extra fields from
                    // a peer do not break parsing.
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
            }
            // Runs after every handled or skipped field so the protocol stays positioned at the
            // start of the next field.
            iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // validate runs before anything is written, so a failing check would leave the output
        // untouched.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        // The null test and isSetIncrPackageNames check the same condition; a field that is absent
        // is simply left out of the output rather than written as empty.
        if (this.incrPackageNames != null && isSetIncrPackageNames()) {
            oprot.writeFieldBegin(INCR_PACKAGE_NAMES_FIELD_DESC);
            // The entry count is taken from size() before iterating, so the map must not change
            // while it is being written or the count and the entries would disagree.
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.incrPackageNames.size()));
            // Entries go out in HashMap iteration order, so two equal maps may be written with
            // their entries in different orders.
            for (Map.Entry<String, String> _iter18 : this.incrPackageNames.entrySet()) {
                oprot.writeString((String) _iter18.getKey());
                oprot.writeString((String) _iter18.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        if (this.decrPackageNames != null && isSetDecrPackageNames()) {
            oprot.writeFieldBegin(DECR_PACKAGE_NAMES_FIELD_DESC);
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.decrPackageNames.size()));
            for (Map.Entry<String, String> _iter19 : this.decrPackageNames.entrySet()) {
                oprot.writeString((String) _iter19.getKey());
                oprot.writeString((String) _iter19.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        if (this.updatePackageNames != null && isSetUpdatePackageNames()) {
            oprot.writeFieldBegin(UPDATE_PACKAGE_NAMES_FIELD_DESC);
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.updatePackageNames.size()));
            for (Map.Entry<String, String> _iter20 : this.updatePackageNames.entrySet()) {
                oprot.writeString((String) _iter20.getKey());
                oprot.writeString((String) _iter20.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        // Primitives are written only when their bit is on; a value assigned directly to the
        // public field without the setter is never sent.
        if (isSetUpdateTs()) {
            oprot.writeFieldBegin(UPDATE_TS_FIELD_DESC);
            oprot.writeI64(this.updateTs);
            oprot.writeFieldEnd();
        }
        if (isSetIsActive()) {
            oprot.writeFieldBegin(IS_ACTIVE_FIELD_DESC);
            oprot.writeBool(this.isActive);
            oprot.writeFieldEnd();
        }
        // The stop marker is what read looks for to end its loop, so it must come after the last
        // field and before writeStructEnd.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Lists only the present fields, separated by ", ", with the first flag suppressing the
        // leading comma; with only updateTs 42 and isActive true set, the result is
        // UrlRedirectInfo(updateTs:42, isActive:true).
        StringBuilder sb = new StringBuilder("UrlRedirectInfo(");
        boolean first = true;
        if (isSetIncrPackageNames()) {
            sb.append("incrPackageNames:");
            if (this.incrPackageNames == null) {
                sb.append("null");
            } else {
                sb.append(this.incrPackageNames);
            }
            first = false;
        }
        if (isSetDecrPackageNames()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("decrPackageNames:");
            if (this.decrPackageNames == null) {
                sb.append("null");
            } else {
                sb.append(this.decrPackageNames);
            }
            first = false;
        }
        if (isSetUpdatePackageNames()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("updatePackageNames:");
            if (this.updatePackageNames == null) {
                sb.append("null");
            } else {
                sb.append(this.updatePackageNames);
            }
            first = false;
        }
        if (isSetUpdateTs()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("updateTs:");
            sb.append(this.updateTs);
            first = false;
        }
        if (isSetIsActive()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("isActive:");
            sb.append(this.isActive);
        }
        return sb.append(")").toString();
    }

    /**
     * Has no checks, so read and write accept an object with any combination of present and absent
     * fields.
     */
    public void validate() throws TException {
    }
}
