/*
 * Groups SmsItem messages under a thread id and an address, and keeps a contact name in the field
 * named body. setContactName and checkAll push state down to the items already added. markMessage
 * removes one item by id, and the remaining methods read the items' ids, types, checked flags and
 * first address.
 */
package com.drarivik.cleaner.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SmsGroup {


	private String body="";
	private String address="";	
	private List items = null;
	private boolean checked = false;
	private int groupId;
	
	Context context;
	
	public SmsGroup(Context context){
		this.context = context;
		items = new ArrayList();
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactName() {
		return body;
	}

	/**
	 * Only items already added get the name.
	 */
	public void setContactName(String body) {
		this.body = body;
		
		for (int i=0;i < items.size() ;i++){
			((SmsItem)items.get(i)).setContactName(body);	
		}
	}
	
	public String getDisplayName(){
		String name = this.body;
		// Example: an empty name with address "555" gives "555"; when both are empty, "" is
		// returned.
		if ((name.equals(""))&&(!address.equals(""))){
			name = this.address;
		}
		
		return name;
	}
	
	public int getThreadId() {
		return groupId;
	}

	public void setThreadId(int id) {
		this.groupId = id;
	}
	
	public void addItem(SmsItem item) {
		this.items.add(item);
	}
	
	/**
	 * Removes only the first item of that id and reports whether one was found. Stopping right
	 * away avoids skipping items after the removal shifts the list.
	 */
	public boolean markMessage(int type){
		boolean ret = false;
		for (int i=0;i< items.size() ;i++){
			// The argument is matched against each item's getId(), not its type.
			if (((SmsItem)items.get(i)).getId() == type){
				items.remove(i);
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public boolean isChecked(){
		return this.checked;
	}
	
	public SmsItem getItemAt(int index){
		// An out-of-range index returns null rather than throwing.
		if ((index <0)|| (index >= items.size())){
			return null;
		}
		return (SmsItem)items.get(index);
	}
	
	public List getCheckedTypes(){
		List types = new ArrayList();
	
		for (int i=0;i < items.size() ;i++){
			if (((SmsItem)items.get(i)).isChecked()){
				// Collects getType of the checked items, not their ids, in list order; duplicates
				// are kept.
				types.add(((SmsItem)items.get(i)).getType());
			}
		}
		
		return types;
	}
	
	public void checkAll(boolean checked){
		for (int i=0;i < items.size() ;i++){
			((SmsItem)items.get(i)).setChecked(checked);
		}
	}
	
	public int getMessageCount(){
		return items.size();
	}

	/**
	 * Ids are returned in insertion order, one per item.
	 */
	public List<Integer> getMessageIds(){
		List<Integer> ids = new ArrayList<Integer>();
		for (int i=0;i < items.size() ;i++){
			ids.add(((SmsItem)items.get(i)).getId());
		}
		return ids;
	}
	
	public boolean isAllChecked(){
		// An empty group returns true, since there is no unchecked item.
		for (int i=0;i < items.size() ;i++){
			if (!((SmsItem)items.get(i)).isChecked()){
				return false;
			}
		}
		
		return true;
	}
	
	public String getFirstAddress(){
		// Uses the first added item's address, or "" when the group is empty.
		if (items.size() != 0){
			return  ((SmsItem)items.get(0)).getAddress();
		}else{
			return "";
		}
	}
}
