/*
 * A two-field record holding an integer count and a list of AppQueryResultItem entries, converted
 * to and from a TProtocol stream. read walks the incoming fields by numeric id, skips unknown or
 * wrongly typed ones, and then requires both fields. write calls validate first and then emits
 * size followed by the list. Whether size was assigned is tracked in a one-bit BitSet, because a
 * primitive int cannot be null, while the list counts as present whenever it is non-null. The
 * static block builds the metadata map and the field descriptors that write uses.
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
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolException;
import com.miui.hybrid.accessory.utils.thrift.protocol.TProtocolUtil;
import com.miui.hybrid.accessory.utils.thrift.protocol.TStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppInfoResult implements TBase<AppInfoResult, AppInfoResult._Fields>, Serializable, Cloneable {
    private static final TField APP_INFO_LIST_FIELD_DESC;
    /**
     * Bit index inside __isset_bit_vector that records whether size has been assigned.
     */
    private static final int __SIZE_ISSET_ID = 0;
    private static final TStruct STRUCT_DESC;
    private static final TField SIZE_FIELD_DESC;
    /**
     * Unmodifiable and keyed by _Fields; it is registered with FieldMetaData when the class loads,
     * and both fields are marked with requirement code 1.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    public List<AppQueryResultItem> appInfoList;
    public int size;
    /**
     * Needed because size defaults to 0, and 0 alone cannot tell an assigned zero from a
     * never-assigned field.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public enum _Fields implements TFieldIdEnum {
        SIZE((short) 1, "size"),
        APP_INFO_LIST((short) 2, "appInfoList");
        
        /**
         * Filled by the static loop below from getFieldName, so findByName("appInfoList") returns
         * APP_INFO_LIST, and an unknown name returns null.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        /**
         * Maps id 1 to SIZE and id 2 to APP_INFO_LIST, and returns null for any other id;
         * fieldForId delegates here.
         */
        public static _Fields findByThriftId(int fieldId) {
            if (fieldId == 1) {
                return SIZE;
            }
            if (fieldId != 2) {
                return null;
            }
            return APP_INFO_LIST;
        }

        /**
         * Same lookup, but an unknown id such as 3 raises IllegalArgumentException instead of
         * returning null.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        public static _Fields findByName(String name) {
            return (_Fields) byName.get(name);
        }
    }

    public AppInfoResult() {
    }

    /**
     * Marks size as assigned but stores the list reference as given, so passing null leaves the
     * list unset and a later write fails in validate.
     */
    public AppInfoResult(int size, List<AppQueryResultItem> appInfoList) {
        this();
        this.size = size;
        setSizeIsSet(true);
        this.appInfoList = appInfoList;
    }

    /**
     * Copies the presence bits wholesale, then rebuilds each list element with
     * AppQueryResultItem's copy constructor, so the new list does not share element objects with
     * other; a null list in other stays null here.
     */
    public AppInfoResult(AppInfoResult other) {
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        this.size = other.size;
        if (other.isSetAppInfoList()) {
            List<AppQueryResultItem> __this__appInfoList = new ArrayList<>();
            for (AppQueryResultItem other_element : other.appInfoList) {
                __this__appInfoList.add(new AppQueryResultItem(other_element));
            }
            this.appInfoList = __this__appInfoList;
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public AppInfoResult deepCopy() {
        return new AppInfoResult(this);
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void clear() {
        setSizeIsSet(false);
        this.size = 0;
        this.appInfoList = null;
    }

    public int getSize() {
        return this.size;
    }

    public AppInfoResult setSize(int size) {
        this.size = size;
        setSizeIsSet(true);
        return this;
    }

    public void unsetSize() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetSize() {
        return this.__isset_bit_vector.get(0);
    }

    /**
     * Passing false only clears the presence bit and leaves the stored int untouched.
     */
    public void setSizeIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    /**
     * Returns 0 for an absent list, while getAppInfoListIterator returns null in the same case, so
     * callers of the iterator must check for null.
     */
    public int getAppInfoListSize() {
        List<AppQueryResultItem> list = this.appInfoList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public Iterator<AppQueryResultItem> getAppInfoListIterator() {
        List<AppQueryResultItem> list = this.appInfoList;
        if (list == null) {
            return null;
        }
        return list.iterator();
    }

    /**
     * Creates the list on first use, which also makes isSetAppInfoList report true.
     */
    public void addToAppInfoList(AppQueryResultItem elem) {
        if (this.appInfoList == null) {
            this.appInfoList = new ArrayList();
        }
        this.appInfoList.add(elem);
    }

    public List<AppQueryResultItem> getAppInfoList() {
        return this.appInfoList;
    }

    public AppInfoResult setAppInfoList(List<AppQueryResultItem> appInfoList) {
        this.appInfoList = appInfoList;
        return this;
    }

    public void unsetAppInfoList() {
        this.appInfoList = null;
    }

    public boolean isSetAppInfoList() {
        return this.appInfoList != null;
    }

    /**
     * Passing true has no effect here; the list becomes set only when a non-null list is assigned.
     */
    public void setAppInfoListIsSet(boolean value) {
        if (!value) {
            this.appInfoList = null;
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case SIZE:
                // Boxes the int, returning it even when the size bit is clear.
                return new Integer(getSize());
            case APP_INFO_LIST:
                return getAppInfoList();
            default:
                throw new IllegalStateException();
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case SIZE:
                if (value == null) {
                    unsetSize();
                    return;
                } else {
                    setSize(((Integer) value).intValue());
                    return;
                }
            case APP_INFO_LIST:
                if (value == null) {
                    unsetAppInfoList();
                    return;
                } else {
                    setAppInfoList((List) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public boolean isSet(_Fields field) {
        if (field != null) {
            switch (field) {
                case SIZE:
                    return isSetSize();
                case APP_INFO_LIST:
                    return isSetAppInfoList();
                default:
                    throw new IllegalStateException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof AppInfoResult) {
            return equals((AppInfoResult) that);
        }
        return false;
    }

    /**
     * Compares size by value without checking its presence bit; lists match when both are absent,
     * or when both are present and List.equals, which depends on element equals, holds.
     */
    public boolean equals(AppInfoResult that) {
        if (that == null) {
            return false;
        }
        if (this.size != that.size) {
            return false;
        }
        boolean this_present_appInfoList = isSetAppInfoList();
        boolean that_present_appInfoList = that.isSetAppInfoList();
        if (this_present_appInfoList || that_present_appInfoList) {
            if (!this_present_appInfoList || !that_present_appInfoList) {
                return false;
            }
            if (!this.appInfoList.equals(that.appInfoList)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return 0;
    }

    @Override // java.lang.Comparable
    public int compareTo(AppInfoResult other) {
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison2 = Boolean.valueOf(isSetSize()).compareTo(Boolean.valueOf(other.isSetSize()));
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetSize() && (lastComparison = TBaseHelper.compareTo(this.size, other.size)) != 0) {
            return lastComparison;
        }
        int lastComparison3 = Boolean.valueOf(isSetAppInfoList()).compareTo(Boolean.valueOf(other.isSetAppInfoList()));
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (!isSetAppInfoList() || (lastComparison = TBaseHelper.compareTo(this.appInfoList, other.appInfoList)) == 0) {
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
        TField field;
        iprot.readStructBegin();
        while (true) {
            TField readFieldBegin = iprot.readFieldBegin();
            field = readFieldBegin;
            // Type 0 is the stop marker that write emits through writeFieldStop, and it ends the
            // loop.
            if (readFieldBegin.type == 0) {
                break;
            }
            short s = field.id;
            // Field 1 is accepted only with type 8 (i32) and field 2 only with type 15 (list); any
            // other id, or a known id with a different type, is skipped so the stream stays
            // aligned.
            if (s != 1) {
                if (s != 2) {
                    TProtocolUtil.skip(iprot, field.type);
                } else if (field.type == 15) {
                    TList list = iprot.readListBegin();
                    // Presized to the element count from the list header, and each element is
                    // parsed as a full AppQueryResultItem struct.
                    this.appInfoList = new ArrayList(list.size);
                    for (int i = 0; i < list.size; i++) {
                        AppQueryResultItem elem = new AppQueryResultItem();
                        elem.read(iprot);
                        this.appInfoList.add(elem);
                    }
                    iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.type == 8) {
                this.size = iprot.readI32();
                setSizeIsSet(true);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // size is checked here because validate only checks the list; a stream without field 1
        // fails even if it carries a list.
        if (!isSetSize()) {
            throw new TProtocolException("Required field 'size' was not found in serialized data! Struct: " + toString());
        }
        validate();
    }

    @Override // com.miui.hybrid.accessory.utils.thrift.TBase
    public void write(TProtocol oprot) throws TException {
        // Runs before anything is written, so a missing list throws without leaving a partial
        // struct in the output.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        oprot.writeFieldBegin(SIZE_FIELD_DESC);
        // size is written unconditionally, including when its presence bit is clear, in which case
        // the stored default goes out.
        oprot.writeI32(this.size);
        oprot.writeFieldEnd();
        if (this.appInfoList != null) {
            oprot.writeFieldBegin(APP_INFO_LIST_FIELD_DESC);
            // Element type 12 marks struct entries, and the header carries the count that read
            // uses to size its loop.
            oprot.writeListBegin(new TList((byte) 12, this.appInfoList.size()));
            for (AppQueryResultItem item : this.appInfoList) {
                item.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override // java.lang.Object
    public String toString() {
        // Shows size even when unset, and shows the list through its own toString.
        StringBuilder sb = new StringBuilder("AppInfoResult(");
        sb.append("size:");
        sb.append(this.size);
        sb.append(", ");
        sb.append("appInfoList:");
        if (this.appInfoList == null) {
            sb.append("null");
        } else {
            sb.append(this.appInfoList);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the list; enforcement of size happens in read after parsing.
     */
    public void validate() throws TException {
        if (this.appInfoList == null) {
            throw new TProtocolException("Required field 'appInfoList' was not present! Struct: " + toString());
        }
    }

    static {
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.SIZE, new FieldMetaData("size", (byte) 1, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.APP_INFO_LIST, new FieldMetaData("appInfoList", (byte) 1, new ListMetaData((byte) 15, new StructMetaData((byte) 12, AppQueryResultItem.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(AppInfoResult.class, metaDataMap);
        STRUCT_DESC = new TStruct("AppInfoResult");
        // Type codes 8 and 15 with ids 1 and 2 match what read accepts, so bytes written here
        // parse back into both fields.
        SIZE_FIELD_DESC = new TField("size", (byte) 8, (short) 1);
        APP_INFO_LIST_FIELD_DESC = new TField("appInfoList", (byte) 15, (short) 2);
    }
}
