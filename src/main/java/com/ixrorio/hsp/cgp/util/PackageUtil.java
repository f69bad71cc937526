/*
 * Reads installed packages through the context's PackageManager, either as a full list of package
 * names or as a single check for one name.
 */
package com.ixrorio.hsp.cgp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	/**
	 * Returns an empty list rather than null when the lookup throws, so callers can iterate
	 * without a null check; each name found is also logged at debug level.
	 */
	public static List<String> getInstalledPackageList(Context context) {
		List<PackageInfo> packageList = null;
		
		try {
			packageList = context.getPackageManager().getInstalledPackages(0);
		} catch (Exception e) {
			LogUtil.error("Fail to search the package list.");
		}
		
		List<String> packages = new ArrayList<String>();
		if (packageList == null) {
			return packages;
		}
		LogUtil.debug("Installed Package List Size : " + packageList.size());
		for (PackageInfo pi : packageList) {
			LogUtil.debug("Package Name : " + pi.packageName);
			packages.add(pi.packageName);
		}
		
		return packages;
	}
	
	/**
	 * Returns false when the manager throws NameNotFoundException for the name; other exceptions
	 * are not caught here.
	 */
	public static boolean isInstalledPackage(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		boolean result = false;
		
		try {
			pi = pm.getPackageInfo(packageName, 0);
			result = (pi != null);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.debug("Not found [" + packageName + "]");
		}
		
		return result;
	}
}
