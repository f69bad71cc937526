/* Stand-in for the store's in-app SDK (not on a public registry): the answer to an item use. */
package com.cynetix.iap.net;

public class ItemUse {
	public String pId;
	public String pName;
	public int pCount;
}
