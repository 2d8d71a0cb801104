/*
 * Holds the fields describing one application entry as a mutable bean with plain getters and
 * setters and no validation, serializable with Java serialization and ordered by name through
 * compareTo.
 */
package com.alterel.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class AppModel implements Serializable, Comparable<AppModel> {

	private static final long serialVersionUID = -6665713355081465148L;

	private String dataDir;
	private String name;
	private int id;
	private String packageName;
	private long size;
	/**
	 * Starts at -1 rather than 0, so getCount returns -1 until setCount is called.
	 */
	private long count = -1;
	private int storage;
	private String publicSourceDir;
	private String appId;

	public String getAppId() {
		return appId;
	}

	public long getCount() {
		return count;
	}

	public String getDataDir() {
		return dataDir;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPublicSourceDir() {
		return publicSourceDir;
	}

	public long getSize() {
		return size;
	}

	public int getStorage() {
		return storage;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPublicSourceDir(String publicSourceDir) {
		this.publicSourceDir = publicSourceDir;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

	@Override
	public int compareTo(AppModel another) {
		
        // Names are ordered with the collation rules of the Chinese locale instead of
        // String.compareTo, and a fresh Collator instance is obtained on every comparison rather
        // than being kept.
        Collator collator = Collator.getInstance(Locale.CHINA);  
        
        return collator.compare(this.name, another.name);
	}
}
