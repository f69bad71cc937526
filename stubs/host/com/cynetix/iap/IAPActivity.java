/*
 * Stand-in for the store's in-app SDK (no store, no billing here). It answers unpaid: a purchase
 * dialog ends in a cancel, an item check finds nothing owned, an item use finds nothing to use.
 * Each answer is posted to the main looper a moment after the call returns, as the store's come
 * once its dialog is done; the back key closes the request before that.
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

	private void answer(final Runnable callback) {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!isFinishing())
					callback.run();
			}
		}, 100);
	}

	public void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	public void popPurchaseDlg(String pId) {
		answer(new Runnable() {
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
		answer(new Runnable() {
			public void run() {
				setting.ClientListener.onItemAuthInfo(new ItemAuthInfo());
			}
		});
	}

	public void sendItemWholeAuth() {
		answer(new Runnable() {
			public void run() {
				setting.ClientListener.onWholeQuery(new ItemAuth[0]);
			}
		});
	}

	public void sendItemUse(final String pId) {
		answer(new Runnable() {
			public void run() {
				ItemUse item = new ItemUse();
				item.pId = pId;
				item.pName = "";
				setting.ClientListener.onItemUseQuery(item);
			}
		});
	}
}
