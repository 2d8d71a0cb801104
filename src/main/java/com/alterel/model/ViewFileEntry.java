/*
 * Serializable record of five public, mutable fields that the constructor copies from its
 * arguments without any checks.
 */
package com.alterel.model;

import java.io.Serializable;

public class ViewFileEntry implements Serializable {
	public String  description;
	public long    size;
	public String  title;
	public String  realPath;
	public String  fromActivity;

	public ViewFileEntry (String _description,long _size,String _title,String _realPath, String _fromActivity) {
		description = _description;
		size = _size;
		title = _title;
		realPath = _realPath;
		fromActivity = _fromActivity;
	}
}
