/*
 * Adapts the engine's SD-card cache path DAO interface. Every call asks DaoFactory for a DAO built
 * from the context given at construction, then forwards the query or update to it.
 */
package com.alterel.junk.engine;

import android.content.Context;

import com.tordatia.junk.intro.ISDCardCachePathDAO;
import com.tordatia.junk.util.DaoFactory;

import java.util.List;

class SdCardCachePathProxy implements ISDCardCachePathDAO {
	final Context context;

	SdCardCachePathProxy(final Context context) {
		this.context = context;
	}

	@Override
	public List queryAllAvailableRecordData() {
		return DaoFactory.getSDCardCachePathDAO(
				context)
				.queryAllAvailableRecordData();
	}

	@Override
	public void updateRecordData(String pkgName) {
		DaoFactory.getSDCardCachePathDAO(context).updateRecordData(pkgName);
	}
}
