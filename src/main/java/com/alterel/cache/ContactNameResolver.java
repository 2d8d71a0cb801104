/*
 * Keeps an in-memory map from phone numbers, stripped of spaces and hyphens, to contact display
 * names; loadContacts fills it from the contacts provider and findContactName reads it. One shared
 * instance holds the application context. The map stays empty until loadContacts runs, and
 * clearCache empties it.
 */
package com.alterel.cache;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContactNameResolver {

	private static ContactNameResolver instance = null;
	private Context context;
	private Map contactNames = null;

	private ContactNameResolver(Context context){
		this.context = context.getApplicationContext();
		contactNames = new HashMap<String, String>();
	}

	public static ContactNameResolver getInstance(Context context) {
		if(instance == null)
			instance = new ContactNameResolver(context);
		return instance;
	}

	public void clearCache(){
		contactNames.clear();
	}

	@SuppressLint("NewApi")
	public void loadContacts(){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			return;
		}
		contactNames.clear();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection, null, null, null);

	        if(cursor != null && cursor.moveToFirst()){
	        	do {
		            String name = cursor.getString(0);
		            String number = cursor.getString(1);
		            // Spaces and hyphens are removed the same way as in findContactName, so
		            // lookups compare like forms. A later row with the same number replaces the
		            // earlier name.
		            number = number.replace(" ", "").replace("-", "");
		            contactNames.put(number, name);
	        	} while(cursor.moveToNext());
	        }
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
            try{
    	        if(cursor != null){
    	        	cursor.close();
    	        }
            } catch(Exception ex) {
            	ex.printStackTrace();
            } catch(Error errr) {
            	errr.printStackTrace();
            }
		}
	}

	/**
	 * phoneOfNumber must be non-null. If the exact lookup fails and the number is longer than 8
	 * characters, a partial match is tried. With a leading '+', suffixes of length-2 down to 9
	 * characters are tried, so "+441234567890" tries "41234567890", "1234567890" and "234567890".
	 * Otherwise the first stored '+' number that is 2 to 5 characters longer and ends with the
	 * query wins. Returns "" when nothing matches.
	 */
	public String findContactName(String phoneOfNumber, boolean partialMatch){
		String pNumber = phoneOfNumber.replace(" ", "").replace("-", "");
		String contactName = (String)contactNames.get(pNumber);
		if(contactName == null && partialMatch && pNumber.length() > 8){
			if(pNumber.startsWith("+")){
				for(int i = pNumber.length() - 2;i> 8;i--){
					contactName = (String)contactNames.get(pNumber.substring(pNumber.length()-i, pNumber.length()));
					if(contactName != null) break;
				}
			} else {
				Iterator it = contactNames.keySet().iterator();
				while(it.hasNext()){
					String number = (String)it.next();
					if(number.startsWith("+") && number.length() - pNumber.length() <= 5
							&& number.length() - pNumber.length() >= 2 && number.endsWith(pNumber)){
						contactName = (String)contactNames.get(number);
						break;
					}
				}
			}
		}
		return contactName != null ? contactName : "";
	}

}
