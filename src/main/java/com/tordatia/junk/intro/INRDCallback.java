/*
 * Single callback that receives the next report time as a long; the Service overload of
 * reportActive takes it.
 */
package com.tordatia.junk.intro;

public abstract interface INRDCallback
{
	public abstract void notifyNextReportTime(long nextReportTime);
}
