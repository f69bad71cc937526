package com.ixrorio.hsp.payment.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

/** 
 * Utility for accessing Activity 
 * 
 */
public class ActivityUtil {
	/** 
	 * The value which presents Activity
	 */
	static Activity sActivity;

	/** 
	 * The method for showinng AlertDialog
	 * 
	 * @param activity  
	 *            The value which presents Activity 
	 * @param title 
	 *            The value which puts into AlertDialog's Title  
	 * @param message 
	 *            The value which puts into AlertDialog's Message  
	 * @param ok 
	 *            The value which puts into AlertDialog's Button  
	 * @param finish 
	 *            The value which decide to finish Activity 
	 */
	public static boolean showAlertDialog(final Activity activity, String title, String message, String ok, final boolean finish) {
		// Returns true only when show() completed without throwing. A null activity or any builder
		// or window failure gives false and no dialog.
		boolean result = false;
		
		if(activity == null) return result;
		
		try {
			new AlertDialog.Builder(activity)
			       .setTitle(title)
			       .setMessage(message)
			       .setPositiveButton(ok, new DialogInterface.OnClickListener() {
						/**
						 * This method is called when Button is clicked
						 */
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// With finish set, pressing the button also closes the owning activity
							// once the dialog is dismissed.
							if(finish) activity.finish();
						}
			       }).show();
			result = true;
		} catch (Exception e) {}
		
		return result;
	}


	/** 
	 * The method for getting the screen orientation
	 * 
	 * @param activity  
	 *            The value which presents Activity 
	 */
	public static int getScreenOrientation(Activity activity){
	    // There is no null guard here, so a null activity throws.
	    Display getOrient = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	    int orientation = getOrient.getOrientation();
	    LogUtil.debug("화면 방향 : "+orientation);

	    // Display rotation 0 or 2 maps to 2, rotation 1 or 3 maps to 1, anything else to 0
	    if(orientation == 0 || orientation == 2)
	    {
	        return 2;
	    }
	    if(orientation == 1 || orientation == 3)
	    {
	        return 1;
	    }
	    return 0;
	}
	
	
	/** 
	 * The method for checking Health of result code
	 * 
	 * @param bResult  
	 *            Decide the result is true or false 
	 * @param typeName  
	 *            The value which puts into the error message  
	 */
	public static void checkSuccess(boolean bResult, String typeName) {
		// Logs and then throws an unchecked exception, so a false result stops the caller unless
		// it catches RuntimeException.
		if(bResult == false)
		{
			LogUtil.error("Failure to " + typeName);
			throw new RuntimeException("Failure to " + typeName);
		} else {
			LogUtil.debug("Success to " + typeName);
		}		
	}	
	
	/** 
	 * 매니패스트 설정 가져오기
	 * 
	 * @param mContext 
	 *            컨텍스트 
	 * @param name
	 *            name 
	 * @return 
	 *            값
	 */
	public static String getMetaData(Context mContext, String name){
		String result = null;
		
		try {
			// Returns null when the package has no meta-data bundle, the key is absent, or the
			// value is not stored as a string. Only a missing package is caught; a null context
			// throws.
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if(info != null && info.metaData != null) result = info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}

		return result;
	}
	
	/** 
	 * The method for starting ProgressDialog
	 * 
	 * @param activity  
	 *            The value which presents Activity 
	 * @param progressDialog
	 *            The value which presents ProgressDialog 
	 * @param message
	 *            The value which puts into the message  
	 * @return 
	 *            The value which present ProgressDialog
	 */
	public static ProgressDialog showProgressDialog(Activity activity, ProgressDialog progressDialog, String message) {
		// A dialog that is already showing is returned unchanged, so repeated calls never stack
		// dialogs. Callers must keep the returned reference.
		if (progressDialog != null && progressDialog.isShowing()) return progressDialog;
		
		try {
			// If showing fails, the previous reference is returned, and it may be null or already
			// dismissed.
			progressDialog = ProgressDialog.show(activity, null, message, true);
		} catch (Exception e) {
			LogUtil.error("ProgressDialog Showing Error ",e);
		} 
		
		return progressDialog;
	}
	
	/** 
	 * The method for Stop ProgressDialog
	 * 
	 * @param progressDialog
	 *            The value which presents ProgressDialog
	 * @return 
	 *            The value which present ProgressDialog
	 */
	public static ProgressDialog stopProgressDialog(ProgressDialog progressDialog) {
		
		// The same reference is returned even after dismissing, never null, so callers test
		// isShowing() rather than null.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				LogUtil.debug("ProgressDialog Stopped");
			} catch (Exception e) {
				LogUtil.error("ProgressDialog Stopping Error ",e);
			}			
		}
		
		return progressDialog;
	}

    /**
     * 단말기 전화번호 정보
     * 
     * @param context
     *            입력값
     * @return 전화번호, 에러일 경우 null.
     */
    public static String getPhoneNumber(Context context) {

        String phoneNum = null;

        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Can be null or empty when the SIM exposes no number. Permission or service errors
            // are logged and also give null.
            phoneNum = telManager.getLine1Number();
        } catch (Exception e) {
            LogUtil.error("getPhoneNumber Error ", e);
            phoneNum = null;
        }

        return phoneNum;
    }
    
    /**
     * 단말기 통신사 정보
     * 
     * @param context
     *            의존성을 제거하기 위한 입력값
     * @return 통신사 정보 (SKT: S, KT : K, LGT : L), 에러일 경우 null.
     */
    public static String getPhoneOperator(Context context) {

        String phoneOperator = null;

        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String ccc = telManager.getNetworkOperatorName();
            // Case-insensitive substring match tried in the order sk, kt, lg, so the first match
            // wins. Unmatched names give null, and a null operator name throws inside the try and
            // also gives null.
            if (ccc.toLowerCase().contains("sk")) {
                phoneOperator = "S";
            } else if (ccc.toLowerCase().contains("kt")) {
                phoneOperator = "K";
            } else if (ccc.toLowerCase().contains("lg")) {
                phoneOperator = "L";
            } else {
                phoneOperator = null;
            }
        } catch (Exception e) {
            LogUtil.error("getPhoneOperator Error ", e);
            phoneOperator = null;
        }

        return phoneOperator;
    }

    /**
     * 네트워크 연결 정보
     * 
     * @param context
     *            의존성을 제거하기 위한 입력값
     * @return 네트워크 연결 정보(Mobile : G, Wifi : D), 에러일 경우 null.
     */
    public static String getNetworkType(Context context) {

        String networkType = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Mobile is tested before Wi-Fi, so "G" is returned when both are connected.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                networkType = "G";
            } else if (wifiNetwork.isConnected()) {
                networkType = "D";
            } else {
                networkType = null;
            }
        } catch (Exception e) {
            LogUtil.error("getNetworkType Error ", e);
            networkType = null;
        }

        return networkType;
    }	
	
}
