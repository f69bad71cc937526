package com.ixrorio.nomad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    /**
     * Both getDeployPhase overloads share this cache. Only the Context overload fills it.
     */
    private static String deployPhase = null;

    /**
	 * 캐시된 deploy 설정값을 리턴한다. 아직 조회되지 않았다면 "REAL"을 리턴한다.
	 * 
	 * @return [String] 설정값
	 */
	public static String getDeployPhase() {
	    // Before the manifest has been read, this returns "REAL" without caching it.
	    if (deployPhase == null) {
	        return "REAL";
	    }
	    return deployPhase;
	}
	
	/**
	 * AndroidManifest.xml 의 meta-data "deploy" 값을 조회하여 캐시한다.<br>
	 * meta-data가 없으면 "REAL"로 설정한다.
	 * 
	 * @return [String] 설정값
	 */
	public static String getDeployPhase(Context context) {
	    // Once a value is cached, the manifest is never read again.
	    if (deployPhase != null) {
	        return deployPhase;
	    }
	    
		try {
		    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null || ai.metaData == null) {
			    deployPhase = "REAL";
			} else {
			    // A missing "deploy" key falls back to "REAL", which is then cached.
			    deployPhase = ai.metaData.getString("deploy", "REAL");
			}
		} catch (PackageManager.NameNotFoundException e) {
		    // On this path nothing is cached and null is returned.
		    Log.e(AppUtil.class.getSimpleName(), e.getLocalizedMessage(), e);
		}
		return deployPhase;
	}
	
	/**
	 * mhg (mobile ixrorio)로 부터 locale 정보를 조회하여 리턴한다. 
	 * @return locale 정보
	 */
	public static String getLocale() {
		// Returns "KR" when the container or game object is absent or when the lookup throws.
		MHGContainer container = MHGContainer.getInstance();
		if (container == null) {
			return DEFAULT_LOCALE;
		}
		
		try {
			MobileIxrorioImpl mhg = container.getMobileIxrorio();
			if (mhg != null) {
				return mhg.getGameDataInterface().getLocale();
			}
		} catch (Exception e) {
			return DEFAULT_LOCALE;
		}
		return DEFAULT_LOCALE;
	}
	
	/**
	 * 주어진 패키지 명을 사용하는 어플리케이션이 있는 지 체크.
	 * 
	 * @param context
	 * 		context
	 * @param uri
	 * 		uri
	 * @return 주어진 uri를 사용할 앱이 있는 경우 true, 없는 경우 false.
	 */
	public static boolean isExistApp(Context context, String uri) {
		final PackageManager packageManager = context.getPackageManager();
		Log.w("GAMENO", uri);
		try {
			// The argument is used as a package name. An absent package throws
			// NameNotFoundException and gives false.
			PackageInfo pi = packageManager.getPackageInfo(uri, 0);
			return pi != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static List<PackageInfo> getPackageInfoList(Context context, String packageName) {
	    PackageManager pm = context.getPackageManager();

	    List<PackageInfo> result = new ArrayList<PackageInfo>();
        List<PackageInfo>  list = pm.getInstalledPackages(0);

        if (list != null) {
            for (PackageInfo packageInfo : list) {
                // This is a prefix match, so "com.a" also matches "com.ab". An empty prefix
                // matches every installed package.
                if (packageInfo.packageName.startsWith(packageName)) {
                    result.add(packageInfo);
                }
            }
        }
	    return result;
	}

	/**
	 * 주어진 패키지ㅜ이름으로 앱 실행, 없다면 마켓을 실행한다.
	 * 
	 * @param context
	 * 		context
	 * @param packageName
	 * 		패키지명
	 * @param marketUrl
	 * 		마켓 URL
	 * @throws Exception
	 */
	public static void launchOtherApp(Context context, String packageName, String marketUrl) throws Exception {
		if (isExistApp(context, packageName)) {
			// Unlike getLocale, this assumes MHGContainer.getInstance() is non-null.
			SilosConnectorApi connector = new SilosConnectorApi(context, 0, MHGContainer.getInstance().getUdid());
			Bundle bundle = new Bundle();
			// The session auth bytes go to the launched app as the "ticket" extra, decoded with
			// the platform default charset, only when that app is signed as this one is.
			if (context.getPackageManager().checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
				bundle.putString("ticket", new String(connector.getSessionAuthData()));
			}
			
			Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(packageName));
			// NEW_TASK is required when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
			Intent intent = createMarketIntent(marketUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	private static final String MARKET_DETAILS_URL = "market://details?id=";		 
	private static final String DEFAULT_LOCALE = "KR";
	
	/**
	 * 마켓 실행.
	 * @param context
	 * 		context
	 * @param packageUri
	 * 		패키지명
	 * @throws Exception
	 */
	public static void launchMakketApp(Context context, String packageUri) throws Exception {
		Uri uri = Uri.parse(packageUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static Intent createMarketIntent(String packageUri) {
		String marketInfo = "KS";		// 국가 정보는 기본값.
		MobileIxrorioImpl mhg = MHGContainer.getInstance().getMobileIxrorio();
		if (mhg != null) {
			marketInfo = mhg.getGameDataInterface().getMarketInfo();
		}
		// With no game object present, "P" becomes "P?makret=KS".
		Uri uri = Uri.parse(packageUri + "?makret=" + marketInfo);
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
