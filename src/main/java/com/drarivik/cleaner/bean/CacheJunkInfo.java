/*
 * Holds one cache scan result: the owning app, label, counts, cache size, kind and level, and a
 * list of sub-item strings. The description, alert text and item name are localized lazily. Once a
 * record id other than -1 is set, the first getter call replaces the stored text with a
 * LocalStringDb lookup keyed by the kind's type name, a field tag, the record id and the stored
 * text. A per-field flag then stops further lookups. compareTo routes sorting through compareWith,
 * and getTitle and getPath both expose the item name.
 */
package com.drarivik.cleaner.bean;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alterel.func.cache.LocalStringDb;

import java.util.ArrayList;
import java.util.List;

/**
 * entity of cache scan results.
 * 
 */
public class CacheJunkInfo extends JunkInfoBase {
	public static final int CACHE_TYPE_0 = 0;
	public static final int CACHE_TYPE_1 = 1;
	public static final int CACHE_TYPE_2 = 2;
	public static final int CACHE_TYPE_4 = 4;

	private ApplicationInfo appInfo;
	private String label;
	private int count;
	private int fileCount;
	private String itemName;
	private String description;
	private String alertInfo;
	private ArrayList subItems;
	/**
	 * Starts at LEVEL_1, so getCleanAdvice returns true until setCacheLevel changes it.
	 */
	private int cacheLevel = LEVEL_1;
	private long cacheSize = 0;
	private int cacheKind = CACHE_TYPE_0;
	private int cacheSubKind = CACHE_TYPE_0;
	private int priority = 0;
	/**
	 * While this stays -1 the three lazy getters return the stored text unchanged, so setRecordId
	 * must come before them for localization to happen.
	 */
	private int recordId = -1;
	private int score = 0;
	/**
	 * Set after the first lookup and never cleared, so text passed to a setter afterwards is
	 * returned without localization.
	 */
	private boolean descriptionResolved = false;
	private boolean alertResolved = false;
	private boolean itemNameResolved = false;
	private boolean processed = false;

	@Override
	public int compareTo(JunkInfoBase another) {
		return compareWith((JunkInfoBase) another);
	}

	public CacheJunkInfo() {
		super(TYPE_CACHE);
		// Sets the base class's level, which is a separate value from cacheLevel and is not read
		// by getCleanAdvice.
		setLevel(LEVEL_1);
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return this.score;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public long getCacheSize() {
		return this.cacheSize;
	}

	public void setRecordId(int id) {
		this.recordId = id;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public ArrayList getSubItems() {
		// Created on demand so callers always get a non-null list they can add to.
		if (subItems == null) {
			subItems = new ArrayList();
		}
		return subItems;
	}

	public void addSubItem(String item) {
		// Null or empty strings are dropped without notice.
		if (!TextUtils.isEmpty(item)) {
			if (subItems == null) {
				subItems = new ArrayList();
			}
			subItems.add(item);
		}
	}

	public void ensureSubItemCapacity(int capacity) {
		// Zero or negative capacity does nothing, so subItems may still be null afterwards.
		if (capacity <= 0) {
			return;
		}

		if (subItems != null) {
			subItems.ensureCapacity(capacity);
		} else {
			subItems = new ArrayList(capacity);
		}
	}

	public void addSubItems(List itemlist) {
		if (itemlist != null) {
			if (subItems == null) {
				// The new list is sized to the incoming count; a null argument leaves subItems
				// untouched.
				subItems = new ArrayList(itemlist.size());
			}
			subItems.addAll(itemlist);
		}
	}

	/**
	 * Kinds 1, 2 and 3 map to fixed lookup names; any other kind, including CACHE_TYPE_0 and
	 * CACHE_TYPE_4, gives the empty string.
	 */
	private String getCacheTypeName() {
		String strType = "";
		if (getCacheKind() == CACHE_TYPE_1)
			strType = "cache1";
		else if (getCacheKind() == CACHE_TYPE_2)
			strType = "cache2";
		else if (getCacheKind() == 3)
			strType = "syscache";
		return strType;
	}

	public String getDescription() {
		// Example: description " x " with recordId 7 calls getLocalizedString(typeName, "desc", 7,
		// "x", null); whatever that returns is stored as the description.
		if (description != null && recordId != -1 && !descriptionResolved) {
			String strType = getCacheTypeName();
			String desRes = LocalStringDb.getInstance().getLocalizedString(strType, "desc",
					recordId, description.trim(), null);
			description = desRes;
			setDescription(desRes);
			descriptionResolved = true;
		}
		return description;
	}

	public void setAlertInfo(String info) {
		alertInfo = info;
	}

	public String getAlertInfo() {
		// The alert text is trimmed before the lookup. hasAlertInfo reads the raw field and never
		// triggers the lookup.
		if (alertInfo != null && recordId != -1 && !alertResolved) {
			String strType = getCacheTypeName();
			String str = LocalStringDb.getInstance().getLocalizedString(strType, "alertinfo",
					recordId, alertInfo.trim(), null);
			alertResolved = true;
			setAlertInfo(str);
		}
		return alertInfo;
	}

	public boolean hasAlertInfo() {
		return !TextUtils.isEmpty(alertInfo);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public int getCount() {
		return this.count;
	}

	@Override
	public long getSize() {
		return super.getSize();
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ApplicationInfo getAppInfo() {
		return this.appInfo;
	}

	public void setAppInfo(ApplicationInfo info) {
		appInfo = info;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public String getPackageName() {
		String name = null;
		if (appInfo != null) {
			name = appInfo.packageName;
		}
		return name;
	}

	public String getItemName() {
		// Unlike the description and alert text, the item name is passed to the lookup untrimmed.
		if (itemName != null && recordId != -1 && !itemNameResolved) {
			String strType = getCacheTypeName();
			String strItem = LocalStringDb.getInstance().getLocalizedString(strType, "itemname",
					recordId, itemName, null);
			setItemName(strItem);
			itemNameResolved = true;
		}
		return itemName;
	}

	/**
	 * The cache's folder, kept as its item name.
	 */
	@Override
	public String getPath() {
		// Reads the field directly, so it returns the unlocalized name until getItemName has run
		// once.
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * Cleaning is advised for level-1 caches.
	 */
	public boolean getCleanAdvice() {
		// Only cacheLevel is checked, not the level set in the base class.
		return cacheLevel == LEVEL_1;
	}

	public int getCacheLevel() {
		return cacheLevel;
	}

	public void setCacheLevel(int cacheLevel) {
		this.cacheLevel = cacheLevel;
	}

	public void setCacheKinds(int kind, int subKind) {
		cacheKind = kind;
		cacheSubKind = subKind;
	}

	public int getCacheKind() {
		return cacheKind;
	}

	public int getCacheSubKind() {
		return cacheSubKind;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	/**
	 * Items with count 0 sort first. When both counts are nonzero the larger size sorts first:
	 * sizes 100 and 300 compare as 300 against 100, so the 300 item leads. A null argument gives 0.
	 */
	public int compareWith(JunkInfoBase another) {
		// Any non-null argument that is not a CacheJunkInfo throws ClassCastException from the
		// casts below. Sizes come from getSize, not cacheSize.
		if (another != null) {
			if (getCount() != 0) {
				if (((CacheJunkInfo) another).getCount() != 0) {
					return Long.compare(((CacheJunkInfo) another).getSize(), this.getSize());
				} else {
					return 1;
				}
			} else {
				return ((CacheJunkInfo) another).getCount() != 0 ? -1 : 0;
			}
		} else {
			return 0;
		}
	}

	public String getTitle() {
		// Goes through getItemName, so reading the title can trigger the LocalStringDb lookup.
		return getItemName();
	}

	public boolean isProcessed() {
		return processed;
	}

	public void markProcessed() {
		// One-way flag; nothing in the class clears it.
		this.processed = true;
	}
}
