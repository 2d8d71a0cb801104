/*
 * Factory that hands out the two DAO implementations, each obtained from an Android Context.
 */
package com.tordatia.junk.intro;

import android.content.Context;

public interface IDaoFactory
{
	public abstract IApkParserBaseDao getApkParserBaseDaoImpl(Context context);
	public abstract ISDCardCachePathDAO getSDCardCachePathDAO(Context context);
}
