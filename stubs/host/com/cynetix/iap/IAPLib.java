/*
 * Stand-in for the store's in-app SDK (not on a public registry): the listener it answers through.
 */
package com.cynetix.iap;

import com.cynetix.iap.net.ItemAuth;
import com.cynetix.iap.net.ItemAuthInfo;
import com.cynetix.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onJoinDialogCancel();

		void onJuminNumberDlgCancel();

		void onPurchaseDismiss();

		void onDlgError();

		void onDlgAutoPurchaseInfoCancel();

		void onDlgPurchaseCancel();

		void onError(int HRuntimeCode, int LRuntimeCode);

		Boolean onItemQueryComplete();

		void onItemPurchaseComplete();

		void onWholeQuery(ItemAuth[] items);

		void onItemUseQuery(ItemUse item);

		void onItemAuthInfo(ItemAuthInfo itemAuth);
	}
}
