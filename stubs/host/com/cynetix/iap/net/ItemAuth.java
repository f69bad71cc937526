/* Stand-in for the store's in-app SDK (not on a public registry): one owned item. */
package com.cynetix.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
