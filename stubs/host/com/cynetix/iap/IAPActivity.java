/*
 * Stand-in for the store's in-app SDK (no store, no billing here). It answers unpaid: a purchase
 * dialog ends in a cancel, an item check finds nothing owned, an item use finds nothing to use.
 * Each answer is posted to the main looper after the call returns, as the store's answers come.
 */
package com.cynetix.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cynetix.iap.net.ItemAuth;
import com.cynetix.iap.net.ItemAuthInfo;
import com.cynetix.iap.net.ItemUse;

public class IAPActivity extends Activity {
	private IAPLibSetting setting;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	public void popPurchaseDlg(String pId) {
		handler.post(new Runnable() {
			public void run() {
				setting.ClientListener.onDlgPurchaseCancel();
			}
		});
	}

	public void popPurchaseDlg(String pId, String pName) {
		popPurchaseDlg(pId);
	}

	public void popPurchaseDlg(String pId, String pName, String tId) {
		popPurchaseDlg(pId);
	}

	public void popPurchaseDlg(String pId, String pName, String tId, String info) {
		popPurchaseDlg(pId);
	}

	public void sendItemAuth(String pId) {
		handler.post(new Runnable() {
			public void run() {
				setting.ClientListener.onItemAuthInfo(new ItemAuthInfo());
			}
		});
	}

	public void sendItemWholeAuth() {
		handler.post(new Runnable() {
			public void run() {
				setting.ClientListener.onWholeQuery(new ItemAuth[0]);
			}
		});
	}

	public void sendItemUse(final String pId) {
		handler.post(new Runnable() {
			public void run() {
				ItemUse item = new ItemUse();
				item.pId = pId;
				item.pName = "";
				setting.ClientListener.onItemUseQuery(item);
			}
		});
	}
}
