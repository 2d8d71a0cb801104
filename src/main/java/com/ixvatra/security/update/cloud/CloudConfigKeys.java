/*
 * Key names for cloud configuration entries; DbVersionItem reads the target database version from
 * the cloud data map under UP_DATABASE.
 */
package com.ixvatra.security.update.cloud;

public class CloudConfigKeys 
{
	public static final String CLOUD_CFG = "cloudCfg";
	public static final String UP_APK = "upApk";
	public static final String UP_DATABASE = "upDatabase";
	
	public static final String AD_RESOURCE = "adresource";
	
	
	public static final String NET_CONTROL_PUSH_ITEM_ID = "net_control_push_item_id";
	
	public static final String SDK_SWITCH = "sdkswitch";
	
	
}
