/*
 * Builds a device identifier by hashing a MAC address joined to the telephony device ID and
 * folding the SHA-1 digest into 20 hex characters. The MAC address is read first from a cache file
 * on external storage and used only if it matches the MAC pattern. Otherwise it is fetched from
 * WifiManager with growing retry delays, switching Wi-Fi on for the attempts and back off
 * afterwards if it was off, and a valid result is written back to the cache file. Small helpers
 * also report the network operator name, screen rotation and the default language.
 */
package com.nhncorp.ixrorio.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfoUtil{
	private static final String TAG = "DeviceInfoUtil";
	private static final String TAG_HSP = "HSP > ";
	
	/**
	 * Matches six two-hex-digit groups joined by any single non-hex character, e.g.
	 * "00:1a:2B:3c:4d:5e" or "00-1A-2B-3C-4D-5E"; String.matches needs the whole string to match,
	 * so trailing text fails.
	 */
	private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";
	
	private static final String PATH_IXRORIO = "/Ixrorio/";
	private static final String DEVICE_INFO_FILE = "device_info.mhg";
	
	private static final int RETRY_INIT_MILLI_SEC = 100;
	
	/**
	 * Unique ID built from MacAddress + UDID.
	 */
	public static String getDeviceId(Context context) {
		String udid = null;
		String macAddress = null;
		
		try {
			udid = getUdid(context);
			macAddress = getMacAddress(context);
		} catch (Exception e) {
			Log.e(TAG, TAG_HSP + "Fail to get Device ID.");
		}
		
		// Stays "FAIL" when either part is missing; if getUdid throws, getMacAddress is never
		// called, and a null from getMacAddress after failed retries also leads here.
		String deviceId = "FAIL";
		if (udid != null && macAddress != null) {
			deviceId = macAddress + udid;
			// getBytes uses the platform default charset, so the same text hashes to the same ID
			// only under the same charset.
			deviceId = encryptByteArrayTo20Chars(deviceId.getBytes());
			Log.d(TAG, TAG_HSP + "Encrypted String : " + deviceId);
		}
		return deviceId;
	}
		
	public static String getUdid(Context context) throws Exception {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		// A null ID is turned into an empty string, so getDeviceId then hashes the MAC address
		// alone.
		String udid = telManager.getDeviceId();
		
		if(udid == null){
			udid = "";
		}

		return udid;
	}

	/**
	 * There are so many Android platform vendors.
	 * 3 Steps to get absolutely correct MAC Address.
	 * check existence of file using sdcard (sdcard/Ixrorio/device_info.mhg)
	 * Check file is valid (contains correct MAC address)
	 * try to get from wifi manager and save to file. */
	public static String getMacAddress(Context context) throws Exception{
		
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fileFullName = dirPath + PATH_IXRORIO + DEVICE_INFO_FILE;
		
		String macAddress = null;
		boolean enableWifiByProgram = false;
		
		// Only the first line of the cache file is read; an empty file yields null and takes the
		// "file error" branch.
		if (existFile(fileFullName)) {
			Log.d(TAG, TAG_HSP + "Device info file exists.");
			macAddress = getStringFromFile(fileFullName);
		}
		
		if (macAddress != null) {
			Log.d(TAG, TAG_HSP + "file String = " + macAddress);
			if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
				Log.d(TAG, TAG_HSP + "Return Correct Device info file.");
				return macAddress;
			} else {
				Log.d(TAG, TAG_HSP + "Device info file has wrong string.");
				//if this case, treat like macaddress file is not exist.
			}
		} else {
			Log.d(TAG, TAG_HSP + "Device info file error.");
		}
		
		Log.d(TAG, TAG_HSP + "Correct device info file not exists.");

		// i doubles 1, 2, 4, 8, 16, 32, so WifiManager is asked at most six times; if all fail,
		// the last value, possibly null or not matching the pattern, is returned unchecked.
		int i = 1;
		while (i <= 32) {
			try {
				macAddress = getMacAddrByWifiManager(context);
				if (macAddress != null && macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
					// A failed save is only logged, so the address is still returned and the next
					// call simply refetches it.
					saveMacAddressToFile(macAddress);
					if (enableWifiByProgram) {
						setWifiMode(context, false);
						enableWifiByProgram = false;
					}
					break;		
				} else {
					try {
						// Decided only after the first failed attempt: if Wi-Fi is off, it is
						// switched on and flagged for switching off later; if it is already on, no
						// retry is expected to help and the loop ends at once.
						if (i == 1 && isWifiOn(context) == false) {
							enableWifiByProgram = true;
							setWifiMode(context, true);
						} else if (i == 1 && isWifiOn(context) == true) {
							Log.e(TAG, TAG_HSP + "Fail to get MAC Address cause of unknown error.");
							break;
						}
						Thread.sleep(RETRY_INIT_MILLI_SEC * i);
						// waits 0.1 + 0.2 + 0.4 + 0.8 + 1.6 + 3.2 sec (6.3 sec in total)
						i = i * 2;
					} catch (InterruptedException e) {
						Log.e(TAG, TAG_HSP + "Fail to retry to get MAC Address.");
						break;
					} catch (Exception e) {
						Log.e(TAG, TAG_HSP + "Fail to set enable wifi.");
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, TAG_HSP + "Fail to get MAC Address.");
				break;
			}
		}
		// Covers every exit taken while the flag is still set, such as exhausted retries or a
		// break on error, so Wi-Fi switched on here is not left on.
		if (enableWifiByProgram) {
			try {
				setWifiMode(context, false);
			} catch (Exception e) {
				Log.e(TAG, TAG_HSP + "Fail to set disable wifi.");
			}
		}
		return macAddress;
	}

	public static String getOperatorName(Context context) {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		String operatorName = telManager.getNetworkOperatorName();
		
		if(operatorName == null){
			operatorName = "";
		}
		
		return operatorName;
	}
	
	
	private static String encryptByteArrayTo20Chars(byte[] plain){
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(plain);
			StringBuilder sb = new StringBuilder();
			// Folds the 20-byte SHA-1 digest by XORing byte k with byte k+10, giving 10 bytes
			// written as two lowercase hex digits each, e.g. 0x3C ^ 0xA5 = 0x99 becomes "99" and
			// 0x05 becomes "05", so the result is always 20 characters.
			for(int i=0; i < 10; i++){
				int i1 = digest[i];
				int i2 = digest[i+10];

				// Java bytes are signed, so -1 becomes 255; this keeps the XOR in 0..255 and makes
				// i3 >> 4 a single hex digit.
				if(i1 < 0) i1 += 256;
				if(i2 < 0) i2 += 256;

				int i3 = i1 ^ i2;

                          sb.append(Integer.toHexString(i3 >> 4)).append(Integer.toHexString(i3 & 0xf));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// InternalError is unchecked, so callers need not declare it.
			throw new InternalError("SHA-1 not supported");
		}
	}
	
	public static boolean isLandScape(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// The rotation is relative to the display's natural orientation, so true means a quarter
		// turn either way from it.
		int orientation = display.getOrientation();
		return (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270);
	}
	
	public static boolean checkLocale(String locale) {
		// Compares only the language part, ignoring case, so "ja" matches a default locale of
		// ja_JP.
		return Locale.getDefault().getLanguage().equalsIgnoreCase(locale);
	}
	
	private static void saveMacAddressToFile(String macAddress) {
		if (writeToFile(macAddress)) {
			Log.d(TAG, TAG_HSP + "Success to save device info file");
		} else {
			Log.e(TAG, TAG_HSP + "Fail to save device info file");
		}
	}
	
	/**
	 *  device_info.mhg 파일에서 device info를 읽어냄
	 */
	private static String getStringFromFile (String filePath) {
		String ret = null;
		FileInputStream fin = null;
		BufferedReader reader = null;
	    
	    try {
           fin = new FileInputStream(filePath);
           reader = new BufferedReader(new InputStreamReader(fin));
           ret = reader.readLine();
	    } catch (IOException e) {
	    	Log.e(TAG, TAG_HSP + "Fail to read file.");
	    	return null;
	    } finally {
	    	try {
	    		// Both streams are closed separately; a close failure is only logged and does not
	    		// discard the line already read.
	    		if (fin != null) {
	    			fin.close();	    		
	    		}
	    		if (reader != null) {
	    			reader.close();
	    		}
	    	} catch (IOException e) {
	    		Log.e(TAG, TAG_HSP + "Fail to close file stream.");
	    	}
	    }
	    Log.d(TAG, TAG_HSP + "Finished file reading.");
	    return ret;
	}
	
	private static boolean writeToFile (String str) {
		
		boolean result = true;
		
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dirFullName = new File(dirPath + PATH_IXRORIO);
		// The result of mkdirs is not checked; if the directory still does not exist, the
		// FileWriter below throws and the method returns false.
		if (!dirFullName.exists()) {
			dirFullName.mkdirs();
		}
		
		String fileFullName = dirPath + PATH_IXRORIO + DEVICE_INFO_FILE;
		File file = new File(fileFullName);
		FileWriter fwriter = null;
		try {
			// FileWriter truncates an existing file, so a cached value that failed the pattern is
			// replaced rather than appended to.
			fwriter = new FileWriter(file);
			fwriter.append(str);
            fwriter.flush();
            fwriter.close();
		} catch (IOException e) {
			Log.e(TAG, TAG_HSP + "Fail to write file.");
			result = false;
		} finally {
			if (fwriter != null) {
				try {
					fwriter.close();
				} catch (IOException e) {
					Log.e(TAG, TAG_HSP + "Fail to close file stream.");
				}
			}
		}
        return result;
	}
	
	private static boolean existFile (String path){
		boolean ret = false;
		
		File file = new File(path);
		try {
			// A SecurityException or other error while checking is treated as the file being
			// absent.
			ret = file.exists();
		} catch(Exception e) {
			Log.e(TAG, TAG_HSP + "Fail to check existFile.");
		}
	    return ret;
	}
	
	private static void setWifiMode (Context context, boolean enable) throws Exception{
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// The returned success flag is ignored, and the switch does not take effect at once, which
		// is why getMacAddress waits and retries after calling this.
		wifiManager.setWifiEnabled(enable);
		Log.d(TAG, TAG_HSP + "Enable WifiMode : " + enable);
	}
		
	private static boolean isWifiOn (Context context) throws Exception {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	private static String getMacAddrByWifiManager (Context context) throws Exception {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = null;
		// getConnectionInfo or its MAC address can be null, e.g. while Wi-Fi is still coming up;
		// null is returned and the caller retries.
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			macAddress = wifiInfo.getMacAddress(); 
		}
		Log.d(TAG, TAG_HSP + "MAC Address : " + macAddress);
		return macAddress;
	}
}
