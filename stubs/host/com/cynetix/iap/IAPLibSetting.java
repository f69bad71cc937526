/*
 * Stand-in for the store's in-app SDK (not on a public registry): the settings TActivity fills.
 */
package com.cynetix.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
