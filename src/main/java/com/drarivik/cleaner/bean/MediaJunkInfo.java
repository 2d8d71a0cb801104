/*
 * Holds one media scan result: type, subtype and category codes, path, name, unique key, file
 * size, date taken, display text and a list of strings. Equality and hashing use only the unique
 * key, so two entries with the same key collide in sets and maps even if their paths or sizes
 * differ. The copy constructor duplicates all of this state, and compareWith orders entries by the
 * inherited size, largest first. isCameraPhoto combines the type codes with a path test.
 */
package com.drarivik.cleaner.bean;

import android.widget.ImageView;

import com.ixvatra.security.update.UpdateFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaJunkInfo extends JunkInfoBase {
	/** media type */
	public static final int MEDIA_TYPE_0 = 0;
	public static final int MEDIA_TYPE_1 = 1;
	public static final int MEDIA_TYPE_2 = 2;
	public static final int MEDIA_TYPE_3 = 3;
	public static final int MEDIA_TYPE_4 = 4;
	public static final int MEDIA_TYPE_5 = 5;
	public static final int MEDIA_TYPE_6 = 6;

	public static final int MEDIA_KIND_0 = 0;
	public static final int MEDIA_KIND_1 = 1;
	public static final int MEDIA_KIND_2 = 2;
	public static final int MEDIA_KIND_3 = 3;

	private int mediaType = MEDIA_TYPE_0;
	private int subType;
	private int category = MEDIA_KIND_0;
	private ImageView thumbnail;
	private String path;
	private String name;
	private String uniqueKey;
	private long fileSize = 0;
	private long dateTaken = 0;
	private String displayText = "";
	/**
	 * Created at construction and returned live by getItems, so callers that modify the returned
	 * list change this object.
	 */
	private List items = new ArrayList();
	private boolean processed = false;
	private boolean visible;
	private boolean selected;

	@Override
	public int compareTo(JunkInfoBase another) {
		return compareWith(another);
	}

	public MediaJunkInfo() {
		super(LEVEL_0);
	}

	/**
	 * The thumbnail is the same ImageView reference, and items is a new list holding the same
	 * strings. The inherited sizeKnown and size fields are copied directly. A null argument throws
	 * NullPointerException.
	 */
	public MediaJunkInfo(MediaJunkInfo other) {
		super(LEVEL_0);
		this.mediaType = other.mediaType;
		this.subType = other.subType;
		this.category = other.category;
		this.thumbnail = other.thumbnail;
		this.path = other.path;
		this.name = other.name;
		this.uniqueKey = other.uniqueKey;
		this.sizeKnown = other.sizeKnown;
		this.size = other.size;
		this.visible = other.visible;
		this.selected = other.selected;
		this.fileSize = other.fileSize;
		this.dateTaken = other.dateTaken;
		this.displayText = other.displayText;
		this.items.addAll(other.items);
		this.processed = other.processed;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getSubType() {
		return subType;
	}

	public void addItem(String item) {
		items.add(item);
	}

	public List getItems() {
		return this.items;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		// Null becomes "", so getDisplayText never returns null.
		this.displayText = (displayText == null ? "" : displayText);
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null key gives 31 * 1 + 0 = 31. This matches equals, because both depend on
		// uniqueKey alone.
		result = prime * result + ((uniqueKey == null) ? 0 : uniqueKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance with the same key is not equal.
		if (getClass() != obj.getClass())
			return false;
		MediaJunkInfo other = (MediaJunkInfo) obj;
		if (uniqueKey == null) {
			if (other.uniqueKey != null) {
				return false;
			}
		} else if (!uniqueKey.equals(other.uniqueKey)) {
			return false;
		}

		return true;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public ImageView getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(ImageView thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public int compareWith(JunkInfoBase infoBase) {
		// Example: sizes 500 vs 200 fail the first test and return -1; 200 vs 500 return 1; equal
		// sizes return 0. A non-MediaJunkInfo argument throws ClassCastException.
		boolean c = (this.size <= ((MediaJunkInfo) infoBase).size);
		if (!c) {
			return -1;
		} else {
			c = (this.size >= ((MediaJunkInfo) infoBase).size);
			if (!c) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	public File getFile() {
		File f = null;
		// Returns null when path is null; otherwise it returns whatever
		// UpdateFileUtils.getExistingFile gives for the path.
		if (path != null) {
			f = UpdateFileUtils.getExistingFile(path);
			if (f != null
					&& (mediaType != MEDIA_TYPE_0 || mediaType != MEDIA_TYPE_1 || mediaType != MEDIA_TYPE_6)) {
			}
		}
		return f;
	}

	public boolean isCameraPhoto() {
		// Requires subtype 3 with media type 4. The path is lowercased before matching, so
		// "/sdcard/DCIM/Camera/a.jpg" counts.
		if (getSubType() == MEDIA_TYPE_3 && getMediaType() == MEDIA_TYPE_4) {
			return (getPath() != null && getPath().toLowerCase().contains("dcim/camera"));
		} else {
			return false;
		}
	}

	public boolean isProcessed() {
		return processed;
	}

	public void markProcessed() {
		// One-way flag, carried over by the copy constructor.
		this.processed = true;
	}
}
