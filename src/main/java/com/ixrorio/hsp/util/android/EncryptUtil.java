/*
 * Derives a device identifier from the Wi-Fi MAC address and the telephony device ID, passing the
 * combined string to the inherited single-argument getUdid. The MAC address is cached as the first
 * line of a file in a folder under the external storage root. getMacAddress reuses the cached
 * value when it fits the MAC pattern. Otherwise it queries WifiManager, retrying with doubling
 * sleeps and switching Wi-Fi on for the duration if it was off, then writes a valid result back to
 * the file.
 */
package com.ixrorio.hsp.util.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 단말기 고유 ID(UDID)를 생성하는 클래스
 *
 */
public class EncryptUtil extends com.ixrorio.hsp.util.EncryptUtil {
    private static final String TAG = "DeviceInfoUtil";
    private static final String TAG_HSP = "MHG_UDID > ";
    /**
     * Base delay in milliseconds; each retry sleeps this times the doubling factor, giving waits
     * of 100, 200, 400, 800, 1600 and 3200 ms.
     */
    private static final int RETRY_INIT_MILLI_SEC = 100;
    private static final String DEVICE_INFO_FILE = "device_info.mhg";
    /**
     * Matches six pairs of hex digits joined by any single non-hex character, so colon- and
     * dash-separated forms both fit; String.matches requires the whole string to match.
     */
    private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";
    private static final String PATH_IXRORIO = "/Ixrorio/";

    /**
     * Returns null when no non-empty MAC address is obtained. Otherwise it appends the telephony
     * device ID to the MAC address, using an empty string when the ID is null, and passes the
     * result to the inherited getUdid.
     */
    public static String getUdid(Context context) {
        String macAddress = getMacAddress(context);
        String udid = null;

        if (macAddress != null && !"".equals(macAddress)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }
            udid = getUdid(macAddress + deviceId);
        }

        return udid;
    }

    /**
     * Wifi MAC Address 값을 읽어서 정보를 저장하고 리턴한다.
     *
     * @return MAC address string.
     */
    public static String getMacAddress(Context context) {

        String macAddress = null;
        // Records whether this call switched Wi-Fi on, so it is switched back off exactly once
        // before returning.
        boolean isChangedWifiMode = false;

        //디바이스 고유 정보 파일 존재 유무 체크
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String deviceInfoSavePath = absolutePath + PATH_IXRORIO + DEVICE_INFO_FILE;

        // A missing file or a read failure leaves macAddress null, which the next block treats as
        // having no cached value.
        if (existFile(deviceInfoSavePath)) {
            Log.d(TAG, TAG_HSP + "Device info file exists.");
            macAddress = getStringFromFile(deviceInfoSavePath);
        }

        /**
         * 파일이 존재 하면, 파일 텍스트정보가 정규표현식(Regular Expression)일치 하는지 확인
         */
        if (macAddress != null) {
            Log.d(TAG, TAG_HSP + "file String = " + macAddress);
            // Only a cached value that fits the MAC pattern skips the lookup; any other content is
            // overwritten once a fresh address is read.
            if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                Log.d(TAG, TAG_HSP + "Return Correct Device info file.");
                return macAddress;
            } else {
                Log.d(TAG, TAG_HSP + "Device info file has wrong string.");
            }
        } else {
            Log.d(TAG, TAG_HSP + "Device info file error.");
        }

        /**
         * 파일 없거나 정규표현식 불일치 하면,  MAC Address String 값을 새로 얻어서 파일로 저장
         */
        Log.d(TAG, TAG_HSP + "Correct device info file not exists.");

        // Doubles after each failed try (1, 2, 4, 8, 16, 32), so at most six reads happen, with
        // about 6.3 seconds of sleep in total, before the value 64 ends the loop.
        int waitMilliSeconds = 1;
        while (waitMilliSeconds <= 32) {
            try {
                // Get MAC address string.
                macAddress = getMacAddrByWifiManager(context);

                if (macAddress != null && macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                    // Success to get MAC address.
                    saveMacAddressToFile(macAddress);
                    // Restores Wi-Fi here and clears the flag, so the cleanup after the loop does
                    // not switch it off a second time.
                    if (isChangedWifiMode) {
                        setWifiMode(context, false);
                        isChangedWifiMode = false;
                    }
                    break;
                }

                // Fail to get MAC address.
                try {
                    // The Wi-Fi decision is made only on the first failure. If Wi-Fi was off, it
                    // is switched on and the later sleeps give the radio time to report an
                    // address. If it was already on, the loop stops at once.
                    if (waitMilliSeconds == 1 && !isWifiOn(context)) {
                        isChangedWifiMode = true;
                        setWifiMode(context, true);
                    } else if (waitMilliSeconds == 1 && isWifiOn(context)) {
                        // Wifi mode on but can't get MAC address. No retry to get MAC address.
                        Log.e(TAG, TAG_HSP + "Fail to get MAC Address cause of unknown error.");
                        break;
                    }

                    Thread.sleep(waitMilliSeconds * RETRY_INIT_MILLI_SEC);
                    waitMilliSeconds = waitMilliSeconds * 2;// waitMilliSeconds auto increased x2
                } catch (InterruptedException e) {
                    Log.e(TAG, TAG_HSP + "Fail to retry to get MAC Address.");
                    break;
                } catch (Exception e) {
                    Log.e(TAG, TAG_HSP + "Fail to set enable wifi.");
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, TAG_HSP + "Fail to get MAC Address.");
                break;
            }
        }

        // Reached after a loop that ended without success; switches Wi-Fi back off only if this
        // call turned it on.
        if (isChangedWifiMode) {
            try {
                setWifiMode(context, false);
            } catch (Exception e) {
                Log.e(TAG, TAG_HSP + "Fail to set disable wifi.");
            }
        }

        // May be null, or the last value from WifiManager even when that value failed the pattern
        // check, because it is not cleared after the loop.
        return macAddress;

    }

    /**
     * get String from selected text file
     *
     * @param filePath
     * @return first line of the file, or null on read failure
     */
    private static String getStringFromFile(String filePath) {

        String resultValue = null;

        FileInputStream fis = null;
        BufferedReader reader = null;

        try {
            fis = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            // Only the first line is kept; an empty file leaves resultValue null.
            while ((line = reader.readLine()) != null) {
                resultValue = line;
                break;
            }
        } catch (IOException e) {
            Log.e(TAG, TAG_HSP + "Fail to read file.");
            return null;
        } finally {
            try {
                // Both the stream and its wrapping reader are closed; an error while closing is
                // logged and does not change the returned value.
                if (fis != null) {
                    fis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(TAG, TAG_HSP + "Fail to close file stream.");
            }
        }
        Log.d(TAG, TAG_HSP + "Finished file reading.");

        return resultValue;
    }

    /**
     * Only logs the outcome; a failed write leaves the returned address unchanged, and the next
     * getMacAddress call queries WifiManager again.
     */
    private static void saveMacAddressToFile(String macAddress) {
        if (writeToFile(macAddress)) {
            Log.d(TAG, TAG_HSP + "Success to save device info file");
        } else {
            Log.e(TAG, TAG_HSP + "Fail to save device info file");
        }
    }

    /**
     * result 를 sdCard에 저장한다.
     *
     */
    private static boolean writeToFile(String result) {

        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(absolutePath + PATH_IXRORIO);
        // Creates the folder under the external storage root on the first save; if it cannot be
        // created, the FileWriter below throws and false is returned.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        boolean resultValue = false;

        File saveFile = new File(absolutePath + PATH_IXRORIO + DEVICE_INFO_FILE);

        FileWriter fw = null;
        try {
            // FileWriter without the append flag truncates any existing file, so after a
            // successful write the file holds only the latest address.
            fw = new FileWriter(saveFile);
            fw.append(result);
            fw.flush();
            fw.close();

            // Set only after the write, the flush and the close all succeed.
            resultValue = true;
        } catch (IOException e) {
            Log.e(TAG, TAG_HSP + "Fail to write file.");
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e(TAG, TAG_HSP + "Fail to close file stream.");
                }
            }
        }

        return resultValue;
    }

    /**
     * Check if the selected file is exists.
     *
     * @param filePath
     * @return
     */
    private static boolean existFile(String filePath) {
        boolean result = false;
        File f = new File(filePath);
        try {
            // File.exists can throw SecurityException when access is denied; that case is reported
            // as a missing file.
            result = f.exists();
        } catch (Exception e) {
            result = false;
            Log.e(TAG, TAG_HSP + "Fail to check existFile.");
        }
        return result;
    }

    /**
     * Set Enable wifi mode or disable WifiMode.
     *
     * @param context
     * @param enable
     * @throws Exception
     */
    private static void setWifiMode(Context context, boolean enable) throws Exception {
        // Any exception propagates to getMacAddress, which logs it and stops retrying or skips the
        // restore.
        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wManager.setWifiEnabled(enable);
        Log.d(TAG, TAG_HSP + "Enable WifiMode : " + enable);
    }

    /**
     * Returns a boolean indicating whether WiFi is on or off.
     *
     * @param context
     * @return
     * @throws Exception
     */
    private static boolean isWifiOn(Context context) throws Exception {
        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wManager.isWifiEnabled();
    }

    /**
     * get MAC Address using System Service.
     *
     * @param context
     * @return MAC Address
     * @throws Exception
     */
    private static String getMacAddrByWifiManager(Context context) throws Exception {
        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wManager.getConnectionInfo();

        String Address = null;

        // Returns null when there is no connection info or no address, and getMacAddress counts
        // that as a failed attempt.
        if (wInfo == null || wInfo.getMacAddress() == null) {
            Address = null;
        } else {
            Address = wInfo.getMacAddress();
        }

        Log.d(TAG, TAG_HSP + "MAC Address : " + Address);
        return Address;
    }
}
