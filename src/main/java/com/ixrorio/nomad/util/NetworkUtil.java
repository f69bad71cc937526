/*
 * Reports whether the device has a connected network, using the system connectivity service.
 */
package com.ixrorio.nomad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** True when the device has a connected network. */
	public static boolean isConnectNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
