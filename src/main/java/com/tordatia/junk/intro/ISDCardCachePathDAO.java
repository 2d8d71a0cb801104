/*
 * Store of cache path records: read all available ones as strings, or update the record for one
 * path.
 */
package com.tordatia.junk.intro;

import java.util.List;

public abstract interface ISDCardCachePathDAO
{
	public abstract List<String> queryAllAvailableRecordData();
	public abstract void updateRecordData(String path);
}
