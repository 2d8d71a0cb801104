/*
 * Keeps a process-wide map from normalized phone numbers to contact display names. loadContacts
 * fills it from the contacts provider and clearContacts empties it. Lookups strip spaces and
 * hyphens the same way loading does, then try an exact match and, optionally, a fuzzy match that
 * allows for a leading "+" country prefix on either side. Until loadContacts has filled the map,
 * or after clearContacts, every lookup returns an empty string.
 */
package com.alterel.privacy.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alterel.common.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContactNameCache {
	
	private static ContactNameCache instance = null;
	
	private Context context;
	
	private Map phoneNameMap = null;
	
	private ContactNameCache(Context context) {
		// The application context is kept so that the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		phoneNameMap = new HashMap();
	}
	
	/**
	 * The context from the first call fixes the instance; later contexts are ignored.
	 */
	public static ContactNameCache getInstance(Context context) {
		if (instance == null) {
			instance = new ContactNameCache(context);
		}
		return instance;
	}
	
	@SuppressLint("NewApi")
	public void loadContacts() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			phoneNameMap.clear();
			Cursor cursor = null;
			
			String[] projection = new String[] {
					Phone.DISPLAY_NAME, Phone.NUMBER };
	
			try {
				cursor = context.getContentResolver().query(
						Phone.CONTENT_URI, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					AppLog.logPrivacy("GetContactsInfo-query-" +Integer.toString(cursor.getCount()));
					do {
						String contactName = cursor.getString(0);
						// Stored with spaces and hyphens removed, matching lookups; for duplicate
						// numbers the last row wins. Rows without a number are skipped.
						String phoneNumber = cursor.getString(1);
						if (phoneNumber == null) {
							// Inside do-while, continue jumps to the condition, so moveToNext
							// still advances past the skipped row.
							continue;
						}
						phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
						
						phoneNameMap.put(phoneNumber, contactName);
					} while (cursor.moveToNext());
				} else {
					if (cursor != null) {
						AppLog.logPrivacy("GetContactsInfo-query-0");
					} else {
						AppLog.logPrivacy("GetContactsInfo-query-cursor is null");
					}				
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.logPrivacy("GetContactsInfo-error-"+e.getMessage());
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
						AppLog.logPrivacy("GetContactsInfo-cursor close faild "+e.getMessage());
					} catch (Error e) {
						e.printStackTrace();
						AppLog.logPrivacy("GetContactsInfo-cursor close faild" +e.getMessage());
					}
				}
			}
			AppLog.logPrivacy("GetContactsInfo-completed");
		}
	}
	
	public void clearContacts() {
		phoneNameMap.clear();
	}
	
	/**
	 * phoneNumber must be non-null, since it is dereferenced at once. A stored name that is null
	 * counts as not found.
	 */
	public String findContactName(String phoneNumber, boolean fuzzy) {
		phoneNumber = phoneNumber.replace(" ", "");
		phoneNumber = phoneNumber.replace("-", "");
		String contactName = (String)phoneNameMap.get(phoneNumber);
		
		// Fuzzy matching runs only for normalized numbers longer than 8 characters with no exact
		// hit.
		if (contactName == null && fuzzy && phoneNumber.length() > 8) {
			if (!phoneNumber.startsWith("+")) {	
				Iterator itor = phoneNameMap.keySet().iterator();
			    while (itor.hasNext()) {
			    	String cacheNumber = (String)itor.next();
			    	// A cached "+" key 2 to 5 characters longer that ends with the number matches.
			    	// For example, "+8613800138000" matches "13800138000" with a difference of 3.
			    	// If several keys qualify, HashMap iteration order picks one.
			    	if (cacheNumber.startsWith("+") &&
			    			(cacheNumber.length() - phoneNumber.length() <= 5) &&
			    			(cacheNumber.length() - phoneNumber.length() >= 2) &&
			    			cacheNumber.endsWith(phoneNumber)) {
			    		contactName = (String)phoneNameMap.get(cacheNumber);
			    		break;
			    	}
			    }
			} else {
			    // Tries ever shorter suffixes, from length minus 2 down to 9 characters. For
			    // "+8613800138000" (14 characters), i=12 tries "613800138000" and i=11 finds
			    // "13800138000".
			    for (int i = phoneNumber.length() - 2; i > 8; i--) {
			    	String cacheNumber = phoneNumber.substring(phoneNumber.length()-i, phoneNumber.length());
			    	contactName = (String)phoneNameMap.get(cacheNumber);
			    	if (contactName != null) {
			    		break;
			    	}
			    }				
			}	
		}
		// An empty string, not null, signals that no contact was found.
		if (contactName == null) {
			contactName = "";
		}
		return contactName;
	}
	
	
}
