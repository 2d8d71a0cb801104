/*
 * Declares a small key-value cache contract for lookup, removal, entry checks, listing values and
 * clearing.
 */
package com.alterel.func.cache;

import java.util.Collection;

public interface SimpleCache 
{
	public Collection values();
	
	public void remove(Object key);
	
	public boolean containsEntry(Object key, Object value);
	
	public Object get(Object key);
	
	public void clear();
}
