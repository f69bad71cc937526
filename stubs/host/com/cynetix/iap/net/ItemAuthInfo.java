/* Stand-in for the store's in-app SDK (not on a public registry): the count and expiry of an item. */
package com.cynetix.iap.net;

public class ItemAuthInfo {
	public int pCount;
	public byte[] pExpireDate = new byte[0];
	public byte[] pToken;
}
