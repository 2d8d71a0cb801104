/*
 * Carries the outcome of an update check as a Thrift struct with three optional fields: a reason
 * string, a list of ResultState entries and a list of ServerSetting entries. A field counts as
 * present exactly when it is non-null, and every unset method simply nulls it. read pulls fields
 * from a TProtocol until the stop marker, skipping unknown ids or mismatched types, and write
 * emits only the non-null fields and then a stop marker. The _Fields enum and the static
 * metaDataMap tie field ids and names to type metadata, which is registered with FieldMetaData
 * when the class loads. The copy constructor and deepCopy rebuild both lists with copied elements.
 */
package com.miui.hybrid.accessory.sdk.thrift;

import com.miui.hybrid.accessory.utils.thrift.TBase;
import com.miui.hybrid.accessory.utils.thrift.TBaseHelper;
import com.miui.hybrid.accessory.utils.thrift.TException;
import com.miui.hybrid.accessory.utils.thrift.TFieldIdEnum;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.FieldValueMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.ListMetaData;
import com.miui.hybrid.accessory.utils.thrift.meta_data.StructMetaData;
import com.miui.hybrid.accessory.utils.thrift.protocol.TField;
import com.miui.hybrid.accessory.utils.thrift.protocol.TList;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocol;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolUtil;
import com.miui.hybrid.accessory.utils.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Field ids 1 to 3 appear in four places that must agree: the TField descriptors, the read switch,
 * _Fields and metaDataMap.
 */
public class CheckUpdateResult implements TBase<CheckUpdateResult, CheckUpdateResult._Fields>, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("CheckUpdateResult");
    /**
     * Type code 11 is Thrift's string type, and 15 (below) is its list type; read checks the same
     * codes before it decodes.
     */
    private static final TField REASON_FIELD_DESC = new TField("reason", (byte) 11, (short) 1);
    private static final TField RESULT_STATES_FIELD_DESC = new TField("resultStates", (byte) 15, (short) 2);
    private static final TField SETTINGS_FIELD_DESC = new TField("settings", (byte) 15, (short) 3);
    /**
     * Starts as "ok" from the no-arg constructor and from clear; null means unset.
     */
    public String reason;
    public List<ResultState> resultStates;
    public List<ServerSetting> settings;
    /**
     * Filled once in the static initializer below, and read-only from then on.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    public CheckUpdateResult() {
        this.reason = "ok";
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof CheckUpdateResult) {
            return equals((CheckUpdateResult) that);
        }
        return false;
    }

    @Override
    public int compareTo(CheckUpdateResult other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = Boolean.valueOf(isSetReason()).compareTo(other.isSetReason());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetReason() && (lastComparison = TBaseHelper.compareTo(this.reason, other.reason)) != 0) {
            return lastComparison;
        }
        int lastComparison2 = Boolean.valueOf(isSetResultStates()).compareTo(other.isSetResultStates());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetResultStates() && (lastComparison2 = TBaseHelper.compareTo(this.resultStates, other.resultStates)) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = Boolean.valueOf(isSetSettings()).compareTo(other.isSetSettings());
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (isSetSettings() && (lastComparison3 = TBaseHelper.compareTo(this.settings, other.settings)) != 0) {
            return lastComparison3;
        }
        return 0;
    }

    @Override
    public CheckUpdateResult deepCopy() {
        return new CheckUpdateResult(this);
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case REASON:
                return getReason();
            case RESULT_STATES:
                return getResultStates();
            case SETTINGS:
                return getSettings();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isSet(_Fields field) {
        // A null field is rejected up front with IllegalArgumentException.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case REASON:
                return isSetReason();
            case RESULT_STATES:
                return isSetResultStates();
            case SETTINGS:
                return isSetSettings();
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case REASON:
                if (value == null) {
                    unsetReason();
                    return;
                } else {
                    setReason((String) value);
                    return;
                }
            case RESULT_STATES:
                if (value == null) {
                    unsetResultStates();
                    return;
                } else {
                    setResultStates((List) value);
                    return;
                }
            case SETTINGS:
                if (value == null) {
                    unsetSettings();
                    return;
                } else {
                    setSettings((List) value);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Each constant pairs a Thrift field id with the field name used in metaDataMap and in the
     * descriptors.
     */
    public enum _Fields implements TFieldIdEnum {
        REASON((short) 1, "reason"),
        RESULT_STATES((short) 2, "resultStates"),
        SETTINGS((short) 3, "settings");
        
        /**
         * Filled by the static block after all constants exist, so findByName works as soon as the
         * enum is initialized.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final short _thriftId;
        private final String _fieldName;

        static {
            Iterator it = EnumSet.allOf(_Fields.class).iterator();
            while (it.hasNext()) {
                _Fields field = (_Fields) it.next();
                byName.put(field.getFieldName(), field);
            }
        }

        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return REASON;
                case 2:
                    return RESULT_STATES;
                case 3:
                    return SETTINGS;
                default:
                    return null;
            }
        }

        /**
         * Same lookup as findByThriftId, but an unknown id throws, and the message includes that
         * id.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Names are matched exactly and case-sensitively; an unknown name returns null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        _Fields(short _thriftId, String _fieldName) {
            this._thriftId = _thriftId;
            this._fieldName = _fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }
    }

    static {
        // An EnumMap keeps its keys in declaration order, which is also field id order.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // Requirement flag 2 is Thrift's optional marker, which fits validate doing no checks.
        tmpMap.put(_Fields.REASON, new FieldMetaData("reason", (byte) 2, new FieldValueMetaData((byte) 11)));
        // The list element is described as type 12, Thrift's struct code, with ResultState as the
        // element class.
        tmpMap.put(_Fields.RESULT_STATES, new FieldMetaData("resultStates", (byte) 2, new ListMetaData((byte) 15, new StructMetaData((byte) 12, ResultState.class))));
        tmpMap.put(_Fields.SETTINGS, new FieldMetaData("settings", (byte) 2, new ListMetaData((byte) 15, new StructMetaData((byte) 12, ServerSetting.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this struct's metadata in FieldMetaData's shared registry under
        // CheckUpdateResult.class.
        FieldMetaData.addStructMetaDataMap(CheckUpdateResult.class, metaDataMap);
    }

    /**
     * The reason string is shared, since Strings are immutable, while each list is rebuilt with
     * new element objects from their copy constructors, so changes to the copy never reach other's
     * lists. Fields that are unset in other stay null here, so unlike the no-arg constructor,
     * reason does not default to "ok".
     */
    public CheckUpdateResult(CheckUpdateResult other) {
        if (other.isSetReason()) {
            this.reason = other.reason;
        }
        if (other.isSetResultStates()) {
            List<ResultState> __this__resultStates = new ArrayList<>();
            for (ResultState other_element : other.resultStates) {
                __this__resultStates.add(new ResultState(other_element));
            }
            this.resultStates = __this__resultStates;
        }
        if (other.isSetSettings()) {
            List<ServerSetting> __this__settings = new ArrayList<>();
            for (ServerSetting other_element : other.settings) {
                __this__settings.add(new ServerSetting(other_element));
            }
            this.settings = __this__settings;
        }
    }

    /**
     * Two fields match when both are unset, or both are set with equal values; lists use
     * List.equals, so element order matters and [a, b] differs from [b, a].
     */
    public boolean equals(CheckUpdateResult that) {
        if (that == null) {
            return false;
        }
        boolean this_present_reason = isSetReason();
        boolean that_present_reason = that.isSetReason();
        if ((this_present_reason || that_present_reason) && (!this_present_reason || !that_present_reason || !this.reason.equals(that.reason))) {
            return false;
        }
        boolean this_present_resultStates = isSetResultStates();
        boolean that_present_resultStates = that.isSetResultStates();
        if ((this_present_resultStates || that_present_resultStates) && (!this_present_resultStates || !that_present_resultStates || !this.resultStates.equals(that.resultStates))) {
            return false;
        }
        boolean this_present_settings = isSetSettings();
        boolean that_present_settings = that.isSetSettings();
        return (!this_present_settings && !that_present_settings) || (this_present_settings && that_present_settings && this.settings.equals(that.settings));
    }

    @Override
    public void clear() {
        this.reason = "ok";
        this.resultStates = null;
        this.settings = null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public String getReason() {
        return this.reason;
    }

    public CheckUpdateResult setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public void unsetReason() {
        this.reason = null;
    }

    public boolean isSetReason() {
        return this.reason != null;
    }

    /**
     * Passing true has no effect, because presence is just non-null and there is no separate flag
     * to raise.
     */
    public void setReasonIsSet(boolean value) {
        if (!value) {
            this.reason = null;
        }
    }

    /**
     * An unset list reports size 0, just as an empty one does.
     */
    public int getResultStatesSize() {
        List<ResultState> list = this.resultStates;
        return list == null ? 0 : list.size();
    }

    /**
     * Unlike the size method, this returns null for an unset list, so callers must check before
     * iterating.
     */
    public Iterator<ResultState> getResultStatesIterator() {
        List<ResultState> list = this.resultStates;
        if (list == null) {
            return null;
        }
        return list.iterator();
    }

    /**
     * The list is created on first add, which makes the field set.
     */
    public void addToResultStates(ResultState elem) {
        if (this.resultStates == null) {
            this.resultStates = new ArrayList();
        }
        this.resultStates.add(elem);
    }

    public List<ResultState> getResultStates() {
        return this.resultStates;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public CheckUpdateResult setResultStates(List<ResultState> resultStates) {
        this.resultStates = resultStates;
        return this;
    }

    public void unsetResultStates() {
        this.resultStates = null;
    }

    public boolean isSetResultStates() {
        return this.resultStates != null;
    }

    public void setResultStatesIsSet(boolean value) {
        if (!value) {
            this.resultStates = null;
        }
    }

    /**
     * Returns 0 both for an unset list and for an empty one.
     */
    public int getSettingsSize() {
        List<ServerSetting> list = this.settings;
        return list == null ? 0 : list.size();
    }

    /**
     * An unset settings list gives a null iterator rather than an empty one.
     */
    public Iterator<ServerSetting> getSettingsIterator() {
        List<ServerSetting> list = this.settings;
        if (list == null) {
            return null;
        }
        return list.iterator();
    }

    /**
     * The first add creates the list, so isSetSettings becomes true.
     */
    public void addToSettings(ServerSetting elem) {
        if (this.settings == null) {
            this.settings = new ArrayList();
        }
        this.settings.add(elem);
    }

    public List<ServerSetting> getSettings() {
        return this.settings;
    }

    /**
     * The caller's list is kept by reference; no copy is made.
     */
    public CheckUpdateResult setSettings(List<ServerSetting> settings) {
        this.settings = settings;
        return this;
    }

    public void unsetSettings() {
        this.settings = null;
    }

    public boolean isSetSettings() {
        return this.settings != null;
    }

    public void setSettingsIsSet(boolean value) {
        if (!value) {
            this.settings = null;
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is the stop marker that write emits after the last field.
            if (field.type != 0) {
                switch (field.id) {
                    case 1:
                        if (field.type == 11) {
                            this.reason = iprot.readString();
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                    case 2:
                        if (field.type == 15) {
                            TList stateList = iprot.readListBegin();
                            // Sized up front from the count in the list header; each element then
                            // decodes itself from the same protocol in sequence.
                            this.resultStates = new ArrayList(stateList.size);
                            for (int i = 0; i < stateList.size; i++) {
                                ResultState state = new ResultState();
                                state.read(iprot);
                                this.resultStates.add(state);
                            }
                            iprot.readListEnd();
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                    case 3:
                        if (field.type == 15) {
                            TList settingList = iprot.readListBegin();
                            this.settings = new ArrayList(settingList.size);
                            for (int i = 0; i < settingList.size; i++) {
                                ServerSetting setting = new ServerSetting();
                                setting.read(iprot);
                                this.settings.add(setting);
                            }
                            iprot.readListEnd();
                            break;
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                    default:
                        // Unknown field ids are skipped whole, so input with extra fields still
                        // parses.
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            } else {
                iprot.readStructEnd();
                // validate runs only after the struct end has been read, which is once every field
                // has been assigned.
                validate();
                return;
            }
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Only non-null fields are written, so a reason set to null is left out, and a reader that
        // starts from a new instance will then see "ok".
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.reason != null && isSetReason()) {
            oprot.writeFieldBegin(REASON_FIELD_DESC);
            oprot.writeString(this.reason);
            oprot.writeFieldEnd();
        }
        if (this.resultStates != null && isSetResultStates()) {
            oprot.writeFieldBegin(RESULT_STATES_FIELD_DESC);
            // The header records the element type, struct (12), and the current count; each
            // element then writes itself in list order.
            oprot.writeListBegin(new TList((byte) 12, this.resultStates.size()));
            for (ResultState state : this.resultStates) {
                state.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (this.settings != null && isSetSettings()) {
            oprot.writeFieldBegin(SETTINGS_FIELD_DESC);
            oprot.writeListBegin(new TList((byte) 12, this.settings.size()));
            for (ServerSetting setting : this.settings) {
                setting.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // The stop marker ends the read loop on the receiving side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * No checks are made, so any combination of set and unset fields passes, both in read and in
     * write.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CheckUpdateResult(");
        boolean first = true;
        if (isSetReason()) {
            sb.append("reason:");
            String str = this.reason;
            if (str == null) {
                sb.append("null");
            } else {
                sb.append(str);
            }
            first = false;
        }
        if (isSetResultStates()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("resultStates:");
            List<ResultState> list = this.resultStates;
            if (list == null) {
                sb.append("null");
            } else {
                sb.append(list);
            }
            first = false;
        }
        if (isSetSettings()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("settings:");
            List<ServerSetting> list2 = this.settings;
            if (list2 == null) {
                sb.append("null");
            } else {
                sb.append(list2);
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
