/*
 * Collects CallLogItem entries under one number, along with a name, location, address, the latest
 * date and call type, and a checked flag. setNumber pushes the number down to every item already
 * added, and getCount is the item count.
 */
package com.drarivik.cleaner.bean;

import java.util.ArrayList;
import java.util.List;

public class CallLogGroup {

	/**
	 * 电话号码
	 */
	private String number = "";
	
	/**
	 * 名字
	 */
	private String name="";
	
	/**
	 * 归属地，简略信息
	 */
	private String location="";
	
	/**
	 * 归属地，详细信息
	 */
	private String address = "";
	
	/** 电话记录 */
	private List items = null;
	
	/** 是否选中 */
	private boolean checked = false;

	/** 最近通话日期 */
	private String date = "";

	/** 最近通话类型 */
	private int callType;

	public CallLogGroup() {
		// Built here so addItem and getCount never see a null list.
		items = new ArrayList();
	}

	public void addItem(CallLogItem item) {
		items.add(item);
	}

	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
		
		// Only items already present are updated; items added later keep their own number, so
		// setNumber should follow the addItem calls.
		for (int i=0;i < items.size() ;i++){
			((CallLogItem)items.get(i)).setNumber(number);
		}
	}

	public int getCount() {
		return items.size();
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public boolean isChecked(){
		return this.checked;
	}

}
