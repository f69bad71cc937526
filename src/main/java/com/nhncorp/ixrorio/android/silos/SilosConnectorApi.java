/*
 * Wraps a session and login protocol for an Android app. Each public call builds an XDR request
 * object, fills it from the machine id, device details and caller arguments, and sends it through
 * the HsplsMessageExecutor picked at construction. The answer's retCode_ and retString_ become a
 * HandleResponse. initialize is the setup step: it fetches the server public key, registers the
 * session key, then marks the executor initialized. Successful login and mapping calls save the
 * next auto-login token and sno as one JSON preference, which idpAutoLogin and getLoggedInStatus
 * read back later. Results also go to listeners held in SilosCallbackContainer, and the Handler
 * overloads run the blocking calls on a new thread and post the result as a Message.
 */
package com.nhncorp.ixrorio.android.silos;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;
import com.nhncorp.ixrorio.android.silos.model.SessionKeyInfo;
import com.nhncorp.ixrorio.android.silos.model.SilosConstants;
import com.nhncorp.ixrorio.android.silos.model.XDR.HSPLSXDRClientAppMessage_v1_001.*;
import XDR.XDRException;
import com.nhncorp.ixrorio.android.util.AppUtil;
import com.nhncorp.ixrorio.android.util.ByteUtil;
import com.nhncorp.ixrorio.android.util.DeviceInfoUtil;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.util.PreferenceUtil;
import com.nhncorp.ixrorio.android.util.security.AESCrypto;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class SilosConnectorApi {

	/**
	 * Kept only for getLoggedInStatus, which reads the stored preferences but takes no Context
	 * argument.
	 */
	private Context mContext = null;
	/**
	 * Sends every request and holds the connection state this class reads back: the initialized
	 * flag, last login id, sno, idp, member info and login status.
	 */
	private final HsplsMessageExecutor messageExecutor;
	/**
	 * Machine id given at construction. It is sent as machineID_ in registration, login and
	 * mapping requests and is returned by getMachineId.
	 */
	private String deviceId = null;
	/**
	 * Sent in the session-key registration request; elsewhere it only appears in the log line
	 * written when no stored token string is found.
	 */
	private final int serviceId;
	/**
	 * Sent as osType_ in the session-key registration request.
	 */
	private final byte ANDROID = (byte)65;

	/**
	 * Gets the executor for this context and machine id; the five-argument constructor below also
	 * passes an explicit server host and port to the executor.
	 */
	public SilosConnectorApi(Context context, int serviceId, String id) {
		mContext = context;
		this.serviceId = serviceId;
		Log.d("HSP > ", "SilosConnectorApi 생성자(1) : "+id);
		deviceId = id;
		AppUtil.getDeployPhase(context);
		messageExecutor =  HsplsMessageExecutor.getInstance(context,deviceId);
	}
	
	/**
	 * Same setup as the first constructor, but the executor is obtained with the given server host
	 * and port.
	 */
	public SilosConnectorApi(Context context,  int serviceId, String serverHost, int serverPort, String id) {
		mContext = context;
		this.serviceId = serviceId;
		Log.d("HSP > ", "SilosConnectorApi 생성자(2) : "+id);
		deviceId = id;
		AppUtil.getDeployPhase(context);
		messageExecutor =  HsplsMessageExecutor.getInstance(context,serverHost, serverPort, deviceId);
	}
	
	/**
	 * Reports the executor's flag, which initialize sets to true once the session key has been
	 * registered.
	 */
	public boolean isInitialized() {
		return messageExecutor.isInitialized();
	}
	
	/**
	 * Runs the two-step handshake synchronously on the calling thread; the Handler overload runs
	 * it on a new thread instead. Any exception is turned into a HandleResponse, never thrown.
	 */
	public HandleResponse initialize(Context context) {
				
		HandleResponse response = null;
		try {						
			//Step1: Requset publicKey of server
			HSPLSXDRGetServerPublicKeyReq_v1_002 getServerPublicKeyReq = new HSPLSXDRGetServerPublicKeyReq_v1_002();
			HSPLSXDRGetServerPublicKeyAns_v1_002 getServerPublicKeyAns = messageExecutor.getServerPublicKey(getServerPublicKeyReq);			
			// A nonzero code from the public-key step ends the handshake here, and no session key
			// is registered.
			if (getServerPublicKeyAns.retCode_ != 0) {		
				response = new HandleResponse(getServerPublicKeyAns.retCode_, getServerPublicKeyAns.retString_);				
			}
			else {												
				//Step2: Key, IV, macAddress, udid, machineID를 서버에 등록
				HSPLSXDRRegClientSessionKeyReq_v1_002 regClientSessionKeyReq = new HSPLSXDRRegClientSessionKeyReq_v1_002();
				SessionKeyInfo keyInfo = messageExecutor.getSessionKey(deviceId);
				// Without a session key there is nothing to register, so the call returns code
				// 9991 with the common error text before any second request is sent.
				if(keyInfo == null){
					return new HandleResponse(9991, SilosConstants.ERR_COMMON_STRING);
				}
				// Key, IV, MAC address, UDID, OS type, service id and machine id are all read at
				// call time and sent in one registration request.
				regClientSessionKeyReq.clientSessonKey_.key_ = keyInfo.getKeyVector();
				regClientSessionKeyReq.clientSessonKey_.iv_ = keyInfo.getIvVector();
				regClientSessionKeyReq.serviceID_ = serviceId;
				regClientSessionKeyReq.mac_ = DeviceInfoUtil.getMacAddress(context);
				regClientSessionKeyReq.udid_ = DeviceInfoUtil.getUdid(context);
				regClientSessionKeyReq.osType_ = ANDROID;
				regClientSessionKeyReq.machineID_ = deviceId;										
				
				HSPLSXDRRegClientSessionKeyAns_v1_002 regClientSessionKeyAns = messageExecutor.registClientSessionKey(regClientSessionKeyReq);					
				
				// The session is marked initialized unless a non-null answer carries a nonzero
				// code.
				if(regClientSessionKeyAns != null && regClientSessionKeyAns.retCode_ != 0) {
					response = new HandleResponse(regClientSessionKeyAns.retCode_, regClientSessionKeyAns.retString_);
				}
				else {
					messageExecutor.setInitialized(true);
					// The public-key answer's code is 0 on this path, so success is reported with
					// that answer's code and message.
					response = new HandleResponse(getServerPublicKeyAns.retCode_, getServerPublicKeyAns.retString_);
				}										
			}
		}
		catch (Exception e) {	
			Log.e("SILOS", e.getMessage(), e);
			response = getErrorMessage(e);
		}			
		
		return response;
	}
	
	/**
	 * Ignores the context and returns the id given at construction.
	 */
	public String getMachineId(Context context) {
		return deviceId;
	}
		
	@SuppressWarnings("rawtypes")
	private Vector getHum(Context context) {
		Log.d("SILOS","====== Hum : "+deviceId);
		return ByteUtil.toVector(ByteUtil.toBytes(deviceId, 16));
	}
	
	@SuppressWarnings("rawtypes")
	private Vector getHint(Context context, Vector hum) throws Exception {
		
		byte[] key = new byte[32];
		byte[] iv = new byte[16];
		byte[] hintKey = (DeviceInfoUtil.getMacAddress(context) + DeviceInfoUtil.getUdid(context)).getBytes();
		Log.d("SILOS","====== macAddress : "+DeviceInfoUtil.getMacAddress(context));
		Log.d("SILOS","====== udid : "+DeviceInfoUtil.getUdid(context));
		
		String strHintKey = new String(hintKey);

		byte[] tmpKey, tmpIv;
		if (strHintKey.length() > 32) {
			tmpKey = strHintKey.substring(0, 32).getBytes();
			tmpIv = strHintKey.substring(0, 16).getBytes();
		}
		else if (strHintKey.length() > 16) {
			tmpKey = strHintKey.substring(0, strHintKey.length()).getBytes();
			tmpIv = strHintKey.substring(0, 16).getBytes();
		}
		else {
			tmpKey = strHintKey.substring(0, strHintKey.length()).getBytes();
			tmpIv = strHintKey.substring(0, strHintKey.length()).getBytes();					
		}
		
		Arrays.fill(key, (byte)0);
		Arrays.fill(iv, (byte)0);
		
		System.arraycopy(tmpKey, 0, key, 0, tmpKey.length);
		System.arraycopy(tmpIv, 0, iv, 0, tmpIv.length);

		byte[] enc = AESCrypto.encryptEx(key, iv, ByteUtil.toByte(hum));
		
		Log.d("SILOS","====== macAddress : "+DeviceInfoUtil.getMacAddress(context));
		Log.d("SILOS","====== deviceId : "+DeviceInfoUtil.getUdid(context));
		Log.d("SILOS","====== hint : "+ByteUtil.toHexString(enc));
		

		Log.i("SILOS","=========== telecom : "+ DeviceInfoUtil.getOperatorName(context));
		Log.i("SILOS","=========== deviceModel_ : "+ Build.MODEL);
		Log.i("SILOS","=========== deviceOS_ : "+ Build.VERSION.RELEASE);
		Log.i("SILOS","=========== DISPLAY : "+ Build.DISPLAY);
		Log.i("SILOS","=========== VERSION.SDK : "+ Build.VERSION.SDK);
		Log.i("SILOS","=========== MANUFACTURER : "+ Build.MANUFACTURER);
		Log.i("SILOS","=========== FINGERPRINT : "+ Build.FINGERPRINT);
		Log.i("SILOS","=========== PRODUCT : "+ Build.PRODUCT);
		Log.i("SILOS","=========== DEVICE : "+ Build.DEVICE);		

		
		return ByteUtil.toVector(enc);
	}
	
	/**
	 * Maps a caught exception to a result code and message. The order of the checks matters:
	 * SocketTimeoutException and EOFException both extend IOException, so testing IOException
	 * first would hide them. A read timeout thus gets ERR_TIME_OUT, an EOF gets 9991 with the
	 * common text, and any other I/O error gets 9998 with the timeout text.
	 */
	private HandleResponse getErrorMessage(Exception e)
	{
		HandleResponse res = new HandleResponse();
		if (e instanceof SocketTimeoutException) {
			res.setResultCode(SilosConstants.ERR_TIME_OUT);
			res.setResultString(SilosConstants.ERR_TIME_OUT_STRING);		
		}
		else if (e instanceof EOFException) {
			res.setResultCode(9991);
			res.setResultString(SilosConstants.ERR_COMMON_STRING);
		} else if (e instanceof IOException) {
			res.setResultCode(9998);
			res.setResultString(SilosConstants.ERR_TIME_OUT_STRING);
		}
		else if (e instanceof XDRException) {
			res.setResultCode(9997);
			res.setResultString(e.getMessage());
		}
		else {
			// Every other exception gets the fixed fallback code and the common error text.
			res.setResultCode(-2147434495);
			res.setResultString(SilosConstants.ERR_COMMON_STRING);
		}
		
		return res;
	}
	
	public String getLastLoginId() {
		return messageExecutor.getLastLoginId();
	}

	/**
	 * Returns true at once. The result arrives later as a Message with what = 1 and the
	 * HandleResponse in obj. If anything in the thread throws, it is only logged and no message is
	 * posted, so the handler then never hears back.
	 */
	public boolean initialize(final Handler mHandler, final Context context) {
		
		new Thread() {
			@Override
			public void run() {
				try {
					HandleResponse result = initialize(context);
					// obtainMessage binds the message to mHandler, so its handleMessage runs on
					// that handler's looper thread and not on this worker thread.
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} 
				catch (Exception e) {
					Log.e("SILOS", e.getMessage(), e);
				}				
			}
		}.start();
		
		return true;
	}

	
	/**
	 * Logs in with only the machine id and device details, with no IdP credentials. On code 0 it
	 * stores the member's sno together with token id 0 and a null token, so no usable auto-login
	 * token is kept after this login.
	 */
	@SuppressWarnings("unchecked")
	public HandleResponse deviceLogin(Context context)
			throws Exception
	{
		
		Log.i("SILOS", "Login Request Start");
		HandleResponse response = new HandleResponse();		

		try
		{
			HSPLSXDRDeviceLogInReq_v1_002 deviceLoginReq = new HSPLSXDRDeviceLogInReq_v1_002();
			deviceLoginReq.machineID_ = getMachineId(context);
			deviceLoginReq.telecom_ = DeviceInfoUtil.getOperatorName(context);
			deviceLoginReq.deviceModel_ = Build.MODEL;
			deviceLoginReq.deviceOS_ = Build.VERSION.RELEASE;

			Log.i("SILOS", "Login Connect");
			HSPLSXDRDeviceLogInAns_v1_002 deviceLoginAns = messageExecutor.deviceLogIn(deviceLoginReq);			

			// A null answer skips storage here and is reported as 9991 further down.
			if (deviceLoginAns != null && deviceLoginAns.retCode_ == 0) 
			{
				saveNextAutoLoginAuthData(context, 0, null, deviceLoginAns.memberInfo_.s_no_);				
			}
			
			// The login callback receives sno, id, retCode, retString, the raw answer under res,
			// and SILOS_TICKET. The keys are put into the map the container returns, or into a new
			// map when that is null.
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getLoginCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getLoginCallbackUserParam();

				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					// Answer fields are added only when an answer exists; SILOS_TICKET is added
					// either way.
					if (null != deviceLoginAns) {	
						callbackUserParam.put("sno", deviceLoginAns.memberInfo_.s_no_);
						callbackUserParam.put("id", deviceLoginAns.memberInfo_.memberID_);
						callbackUserParam.put("retCode", deviceLoginAns.retCode_);
						callbackUserParam.put("retString", deviceLoginAns.retString_);
						callbackUserParam.put("res", deviceLoginAns);
					}
					byte[] sessionAuthData = getSessionAuthData();
					// getSessionAuthData returns null when it fails, so the check avoids building
					// a String from null and passes null instead.
					callbackUserParam.put("SILOS_TICKET", null != sessionAuthData ? new String(sessionAuthData) : null);
					callback.callback(callbackUserParam);
				}				
			}
			
			// The callback has already run whatever the code was. Only the answer's own code and
			// text decide the returned result.
			if(null != deviceLoginAns){
				response.setResultCode(deviceLoginAns.retCode_);
				response.setResultString(deviceLoginAns.retString_);
			} else {
				response.setResultCode(9991);
				response.setResultString(SilosConstants.ERR_COMMON_STRING);
			}
			
		} catch (Exception e) {
			Log.e("SILOS", e.getLocalizedMessage(), e);
			
			// Errors, including any thrown inside the callback, are converted into a response and
			// not rethrown, even though the method declares throws Exception.
			response = getErrorMessage(e);			
		}
		
		return response;		
	}

	/**
	 * Thread wrapper for deviceLogin that posts what = 2; it works like the initialize overload
	 * and also always returns true.
	 */
	public boolean deviceLogin(final Handler mHandler, final Context context) {
		
		new Thread() {
			@Override
			public void run() {
				try {
					HandleResponse result = deviceLogin(context); 
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} 
				catch (Exception e) {
					Log.e("SILOS", e.getMessage(), e);
				}				
			}
		}.start();
		
		return true;
	}
	
	/**
	 * Logs in with an IdP member id, member number and ticket. On code 0 the answer's next token
	 * id and token replace whatever was stored, and a later idpAutoLogin sends that pair back.
	 */
	public HandleResponse idpLogin(Context context, int idProvider, String userId, String memberNo, String ticket) throws Exception {
		
		Log.i("SILOS", "idpLogin Request Start");
		HandleResponse response = new HandleResponse();
		
		try {
			HSPLSXDRIDPLogInReq_v1_002 idpLoginReq = new HSPLSXDRIDPLogInReq_v1_002();
			idpLoginReq.machineID_ = getMachineId(context);
			idpLoginReq.idp_ = idProvider;
			idpLoginReq.idpMemberID_ = userId;
			idpLoginReq.idpTicket_ = ticket;
			idpLoginReq.idpMemberNO_ = memberNo;
			idpLoginReq.telecom_ = DeviceInfoUtil.getOperatorName(context);
			idpLoginReq.deviceModel_ = Build.MODEL;
			idpLoginReq.deviceOS_ = Build.VERSION.RELEASE;

			Log.i("SILOS", "idpLogin Connect");
			HSPLSXDRIDPLogInAns_v1_002 idpLoginAns = messageExecutor.idpLogIn(idpLoginReq);
			
			// The new token is saved before the login callback runs.
			if (idpLoginAns.retCode_ == 0) {
				saveNextAutoLoginAuthData(context, idpLoginAns.nextAutoLogInAuthDataID_, idpLoginAns.nextAutoLogInAuthData_, idpLoginAns.memberInfo_.s_no_);	
			}
			
			// The callback payload is the same as in deviceLogin, except that every answer field
			// is always added.
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getLoginCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getLoginCallbackUserParam();
				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("sno", idpLoginAns.memberInfo_.s_no_);
					callbackUserParam.put("id", idpLoginAns.memberInfo_.memberID_);
					callbackUserParam.put("retCode", idpLoginAns.retCode_);
					callbackUserParam.put("retString", idpLoginAns.retString_);
					callbackUserParam.put("res", idpLoginAns);
					byte[] sessionAuthData = getSessionAuthData();
					callbackUserParam.put("SILOS_TICKET", null != sessionAuthData ? new String(sessionAuthData) : null);
					callback.callback(callbackUserParam);
				}
			}

			response.setResultCode(idpLoginAns.retCode_);
			response.setResultString(idpLoginAns.retString_);
		}
		catch (Exception e) {
			
			Log.e("SILOS", e.getLocalizedMessage(), e);
			response = getErrorMessage(e);
		}
		
		return response;
	}

	/**
	 * Thread wrapper for idpLogin that posts what = 3 with the HandleResponse in obj.
	 */
	public boolean idpLogin(final Handler mHandler, final Context context, final int idProvider, final String userId, final String memberNo, final String authData) {
		
		new Thread() {
			@Override
			public void run() {
				try {
					HandleResponse result = idpLogin(context, idProvider, userId, memberNo, authData);
					Message msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} 
				catch (Exception e) {
					Log.e("SILOS", e.getMessage(), e);
				}				
			}
		}.start();
		
		return true;		
	}
	
	
	/**
	 * Sends the token id and token read by loadAutoLoginAuthData. Unlike idpTryAutoLogin, the
	 * request goes out even when that load returns false, and the token fields then keep whatever
	 * values the new request object had.
	 */
	public HandleResponse idpAutoLogin(Context context) throws Exception {
		Log.i("SILOS", "idpAutoLogin Request Start");
		HandleResponse response = new HandleResponse();

		try {
			HSPLSXDRIDPAutoLogInReq_v1_002 idpAutoLoginReq = new HSPLSXDRIDPAutoLogInReq_v1_002();
			idpAutoLoginReq.telecom_ = DeviceInfoUtil.getOperatorName(context);
			idpAutoLoginReq.deviceModel_ = Build.MODEL;
			idpAutoLoginReq.deviceOS_ = Build.VERSION.RELEASE;
			idpAutoLoginReq.machineID_ = getMachineId(context);
			
			loadAutoLoginAuthData(context, idpAutoLoginReq);

			Log.i("SILOS", "idpAutoLogin Connect");
			HSPLSXDRIDPAutoLogInAns_v1_002 idpAutoLoginAns = messageExecutor.idpAutoLogin(idpAutoLoginReq);
			
			// On success the stored pair is replaced by the next id and token from the answer, so
			// each auto-login sends the token saved by the previous successful call.
			if (idpAutoLoginAns.retCode_ == 0) {
				saveNextAutoLoginAuthData(context, idpAutoLoginAns.nextAutoLogInAuthDataID_, idpAutoLoginAns.nextAutoLogInAuthData_, idpAutoLoginAns.memberInfo_.s_no_);	
			}
			
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getLoginCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getLoginCallbackUserParam();
				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("sno", idpAutoLoginAns.memberInfo_.s_no_);
					callbackUserParam.put("id", idpAutoLoginAns.memberInfo_.memberID_);
					callbackUserParam.put("retCode", idpAutoLoginAns.retCode_);
					callbackUserParam.put("retString", idpAutoLoginAns.retString_);
					callbackUserParam.put("res", idpAutoLoginAns);
					byte[] sessionAuthData = getSessionAuthData();
					callbackUserParam.put("SILOS_TICKET", null != sessionAuthData ? new String(sessionAuthData) : null);
					callback.callback(callbackUserParam);
				}
			}

			response.setResultCode(idpAutoLoginAns.retCode_);
			response.setResultString(idpAutoLoginAns.retString_);
		}
		catch (Exception e) {			
			Log.e("SILOS", e.getLocalizedMessage(), e);
			response = getErrorMessage(e);			
		}
		
		return response;
	}

    /**
     * Same as idpAutoLogin, but it makes no network call when no stored token can be read. It then
     * returns ERR_NOT_EXIST_AUTH_DATA with the invalid-system-info message, and the login callback
     * fires only on code 0.
     */
    public HandleResponse idpTryAutoLogin(Context context) throws Exception {

        Log.i("SILOS", "idpAutoLogin Request Start");
        HandleResponse response = new HandleResponse();

        try {
            HSPLSXDRIDPAutoLogInReq_v1_002 idpAutoLoginReq = new HSPLSXDRIDPAutoLogInReq_v1_002();
            idpAutoLoginReq.telecom_ = DeviceInfoUtil.getOperatorName(context);
            idpAutoLoginReq.deviceModel_ = Build.MODEL;
            idpAutoLoginReq.deviceOS_ = Build.VERSION.RELEASE;
            idpAutoLoginReq.machineID_ = getMachineId(context);

            // False means there is no stored JSON, or no LAST or ADATA entry. An empty stored
            // token string still returns true and is sent.
            if (!loadAutoLoginAuthData(context, idpAutoLoginReq)) {
                response.setResultCode(SilosConstants.ERR_NOT_EXIST_AUTH_DATA);
                response.setResultString(SilosConstants.ERR_INVALID_SYSTEM_INFO_STRING);
            } else {
                Log.i("SILOS", "idpAutoLogin Connect");
                HSPLSXDRIDPAutoLogInAns_v1_002 idpAutoLoginAns = messageExecutor.idpAutoLogin(idpAutoLoginReq);

                if (idpAutoLoginAns.retCode_ == 0) {
                    saveNextAutoLoginAuthData(context, idpAutoLoginAns.nextAutoLogInAuthDataID_, idpAutoLoginAns.nextAutoLogInAuthData_, idpAutoLoginAns.memberInfo_.s_no_);

                    SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
                    if (null != callbackContainer) {
                        CompletionCallbackType callback = callbackContainer.getLoginCallback();
                        HashMap<String, Object> callbackUserParam = callbackContainer.getLoginCallbackUserParam();
                        if (null != callback) {
                            if (null == callbackUserParam) {
                                callbackUserParam = new HashMap<String, Object>();
                            }

                            callbackUserParam.put("sno", idpAutoLoginAns.memberInfo_.s_no_);
                            callbackUserParam.put("id", idpAutoLoginAns.memberInfo_.memberID_);
                            callbackUserParam.put("retCode", idpAutoLoginAns.retCode_);
                            callbackUserParam.put("retString", idpAutoLoginAns.retString_);
                            callbackUserParam.put("res", idpAutoLoginAns);
                            byte[] sessionAuthData = getSessionAuthData();
                            callbackUserParam.put("SILOS_TICKET", null != sessionAuthData ? new String(sessionAuthData) : null);
                            callback.callback(callbackUserParam);
                        }
                    }
                }

                response.setResultCode(idpAutoLoginAns.retCode_);
                response.setResultString(idpAutoLoginAns.retString_);
            }
        }
        catch (Exception e) {
            Log.e("SILOS", e.getLocalizedMessage(), e);
            response = getErrorMessage(e);
        }

        return response;
    }


    /**
     * Thread wrapper for idpAutoLogin that posts what = 4. The result comes back in obj, and the
     * method always returns true.
     */
    public boolean idpAutoLogin(final Handler mHandler, final Context context) {
		
		new Thread() {
			@Override
			public void run() {
				try {
					HandleResponse result = idpAutoLogin(context);
					Message msg = mHandler.obtainMessage();
					msg.what = 4;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} 
				catch (Exception e) {
					Log.e("SILOS", e.getMessage(), e);
				}				
			}
		}.start();
		
		return true;		
	}
	
	/**
	 * Returns the SNO stored by saveNextAutoLoginAuthData. JSONObject.getLong throws on a missing
	 * key and the catch returns 0, so an empty preference or a missing SNO both give 0.
	 */
	private long getSavedSno(Context context){
		long sno = 0L;
		
		PreferenceUtil prefUtil = new PreferenceUtil();
		
		try {
			JSONObject obj;
        	String json = prefUtil.getPreference(context);

            if (null != json && json.length() > 0) {
            	obj = new JSONObject(json);
            } else {
            	obj = new JSONObject();
            }

        	sno = obj.getLong("SNO");
			Log.d("SILOS", "pref sno : "+sno);
		}catch(Exception e) {
			Log.d("SILOS", e.getLocalizedMessage(), e);
            return sno;
		}
		
		return sno;
	}	

	/**
	 * Fills the request's token id and token from the single JSON preference. Example: stored
	 * {"SNO":5,"LAST":7,"ADATA_7":s} gives id 7 and the string s converted into a byte Vector.
	 * Returns false only when the JSON or one of the two keys can't be read.
	 */
	@SuppressWarnings("rawtypes")
	private boolean loadAutoLoginAuthData(Context context,
			HSPLSXDRIDPAutoLogInReq_v1_002 idpAutoLoginReq) {

		JSONObject obj;
        String json = null;
		long autoLogInAuthDataId = 0L;
		String autoLogInAuthData = null;
		
		PreferenceUtil prefUtil = new PreferenceUtil();
		
		String prefData = null;
		
		try {
			String lastKey = "LAST";
			
			json = prefUtil.getPreference(context);
            // An empty or missing preference becomes an empty object, so the getLong below throws
            // and the method returns false.
            if (null != json && json.length() > 0) {
            	obj = new JSONObject(json);
            } else {
            	obj = new JSONObject();
            }
            
            autoLogInAuthDataId = obj.getLong(lastKey);
						
        	// The token key is built from the id just read, so LAST and ADATA_<id> have to have
        	// been written together.
        	prefData = obj.getString("ADATA_"+autoLogInAuthDataId);
		}catch(Exception e) {
			Log.d("SILOS", e.getLocalizedMessage(), e);
			return false;
		}	
		
		// An empty token string still counts as success: the request carries the stored id with an
		// empty token.
		if(prefData != null && !"".equals(prefData)) {
			autoLogInAuthData = prefData;

			idpAutoLoginReq.autoLogInAuthDataID_ = autoLogInAuthDataId;
			idpAutoLoginReq.autoLogInAuthData_ = ByteUtil.toVector(ByteUtil.toBytes(autoLogInAuthData, 16));
		}
		else {
			Log.i("SILOS", "prefData("+serviceId+") is null");
			
			idpAutoLoginReq.autoLogInAuthDataID_ = autoLogInAuthDataId;
			idpAutoLoginReq.autoLogInAuthData_ = ByteUtil.toVector("".getBytes());							
		}
		return true;
	}

	/**
	 * Replaces the whole preference with a fresh object holding SNO, LAST and a single ADATA_<id>
	 * entry. Older tokens are dropped, and LAST always names the entry written with it. Example:
	 * id 8 writes {"SNO":sno,"LAST":8,"ADATA_8":hex}. deviceLogin and resetDevice pass id 0 and a
	 * null token.
	 */
	@SuppressWarnings("rawtypes")
	private void saveNextAutoLoginAuthData(Context context,
			long nextAutoLogInAuthDataID_,
			Vector nextAutoLogInAuthData_, 
			long sno) {

		// The token is stored as the hex string of its bytes, and loadAutoLoginAuthData turns it
		// back into a Vector.
		String prefData = ByteUtil.toHexString(ByteUtil.toByte(nextAutoLogInAuthData_));

		PreferenceUtil prefUtil = new PreferenceUtil();
		
		try {			
        	JSONObject obj = new JSONObject();
        	obj.put("SNO", sno);
        	obj.put("LAST", nextAutoLogInAuthDataID_);
        	obj.put("ADATA_"+nextAutoLogInAuthDataID_, prefData);
			
        	prefUtil.setPreference(context, obj.toString());
		}catch(Exception e) {
			
		}		
	}

	
	/**
	 * Maps this machine to an IdP account with the given credentials. On success it saves the next
	 * token like a login does, but it reports to the mapping-device callback, not the login
	 * callback.
	 */
	@SuppressWarnings("unchecked")
	public HandleResponse mapppingDeviceToIdpId(Context context, int idProvider, String userId, String memberNo, String ticket) throws Exception {
		Log.i("SILOS", "Check Real Name Request Start");
		HandleResponse response;
		try {
			HSPLSXDRMapppingDeviceToIdpIdReq_v1_002 mapppingDeviceToIdpIdReq = new HSPLSXDRMapppingDeviceToIdpIdReq_v1_002();
			mapppingDeviceToIdpIdReq.machineID_ = getMachineId(context);			
			mapppingDeviceToIdpIdReq.idp_ = idProvider;
			mapppingDeviceToIdpIdReq.idpMemberID_ = userId;
			mapppingDeviceToIdpIdReq.idpTicket_ = ticket;
			mapppingDeviceToIdpIdReq.idpMemberNO_ = memberNo;

			HSPLSXDRMapppingDeviceToIdpIdAns_v1_002 mapppingDeviceToIdpIdAns = messageExecutor.mapppingDeviceToIdpId(mapppingDeviceToIdpIdReq);
			
			if (mapppingDeviceToIdpIdAns.retCode_ == 0) {
				saveNextAutoLoginAuthData(context, mapppingDeviceToIdpIdAns.nextAutoLogInAuthDataID_, mapppingDeviceToIdpIdAns.nextAutoLogInAuthData_, mapppingDeviceToIdpIdAns.memberInfo_.s_no_);	
			}
			
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getMappingDeviceCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getMappingDeviceCallbackUserParam();
				
				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("sno", mapppingDeviceToIdpIdAns.memberInfo_.s_no_);
					callbackUserParam.put("id", mapppingDeviceToIdpIdAns.memberInfo_.memberID_);
					callbackUserParam.put("retCode", mapppingDeviceToIdpIdAns.retCode_);
					callbackUserParam.put("retString", mapppingDeviceToIdpIdAns.retString_);
					callbackUserParam.put("res", mapppingDeviceToIdpIdAns);
					byte[] sessionAuthData = getSessionAuthData();
					callbackUserParam.put("SILOS_TICKET", null != sessionAuthData ? new String(sessionAuthData) : null);
					callback.callback(callbackUserParam);
				}
			}
			
			response = new HandleResponse(mapppingDeviceToIdpIdAns.retCode_, mapppingDeviceToIdpIdAns.retString_);					
		}
		catch (Exception e) {
			 
			Log.e("SILOS", e.getMessage(), e);
			response = getErrorMessage(e);			
		}
		
		return response;		
	}	
	
	/**
	 * 단말 리셋을 요청하고, 성공하면 저장된 자동로그인 데이터를 초기화하는 함수
	 */
	public HandleResponse resetDevice(Context context) throws Exception {
		Log.i("SILOS", "resetDevice Start");
		
		HandleResponse response;
		
		try {
			// No request fields are set here before sending.
			HSPLSXDRResetDeviceReq_v1_002 resetDeviceReq = new HSPLSXDRResetDeviceReq_v1_002();
			HSPLSXDRResetDeviceAns_v1_002 resetDeviceAns = messageExecutor.resetDevice(resetDeviceReq);
			
			// On success the preference is rewritten with SNO 0 and LAST 0, so getSavedSno returns
			// 0 afterwards.
			if (resetDeviceAns.retCode_ == 0) {
				saveNextAutoLoginAuthData(context, 0, null, 0);
			}

			// The reset-device callback gets only retCode, retString and res, with no sno or
			// ticket.
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getResetDeviceCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getResetDeviceCallbackUserParam();
				
				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("retCode", resetDeviceAns.retCode_);
					callbackUserParam.put("retString", resetDeviceAns.retString_);
					callbackUserParam.put("res", resetDeviceAns);
					callback.callback(callbackUserParam);
				}					
			}

			response = new HandleResponse(resetDeviceAns.retCode_, resetDeviceAns.retString_);
		}
		catch(Exception e) {
			Log.e("SILOS", e.getMessage(), e);
			response = getErrorMessage(e);
		}
		
		return response;
		
	}
	/**	
	 * 단말 리셋과 IDP 로그인을 함께 요청하는 함수
	 */
	public HandleResponse resetDeviceAndIdpLogin(Context context, int idProvider, String userId, String memberNo, String ticket) throws Exception {
		Log.i("SILOS", "resetDeviceAndIdpLogin Request Start");
		HandleResponse response = new HandleResponse();
		
		try {
			// Request fields match idpLogin. The answer is handled the same way, saving the next
			// token on code 0 and reporting to the login callback.
			HSPLSXDRResetDeviceAndIDPLogInReq_v1_002 resetDeviceAndIDPLogingReq = new HSPLSXDRResetDeviceAndIDPLogInReq_v1_002();
			resetDeviceAndIDPLogingReq.machineID_ = getMachineId(context);
			resetDeviceAndIDPLogingReq.idp_ = idProvider;
			resetDeviceAndIDPLogingReq.idpMemberID_ = userId;
			resetDeviceAndIDPLogingReq.idpTicket_ = ticket;
			resetDeviceAndIDPLogingReq.idpMemberNO_ = memberNo;
			resetDeviceAndIDPLogingReq.telecom_ = DeviceInfoUtil.getOperatorName(context);
			resetDeviceAndIDPLogingReq.deviceModel_ = Build.MODEL;
			resetDeviceAndIDPLogingReq.deviceOS_ = Build.VERSION.RELEASE;

			Log.i("SILOS", "resetDeviceAndIdpLogin Connect");
			HSPLSXDRResetDeviceAndIDPLogInAns_v1_002 resetDeviceAndIDPLogingAns = messageExecutor.resetDeviceAndIDPlogin(resetDeviceAndIDPLogingReq);
			
			if (resetDeviceAndIDPLogingAns.retCode_ == 0) {
				saveNextAutoLoginAuthData(context, resetDeviceAndIDPLogingAns.nextAutoLogInAuthDataID_, resetDeviceAndIDPLogingAns.nextAutoLogInAuthData_, resetDeviceAndIDPLogingAns.memberInfo_.s_no_);	
			}
			
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getLoginCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getLoginCallbackUserParam();
				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("sno", resetDeviceAndIDPLogingAns.memberInfo_.s_no_);
					callbackUserParam.put("id", resetDeviceAndIDPLogingAns.memberInfo_.memberID_);
					callbackUserParam.put("retCode", resetDeviceAndIDPLogingAns.retCode_);
					callbackUserParam.put("retString", resetDeviceAndIDPLogingAns.retString_);
					callbackUserParam.put("res", resetDeviceAndIDPLogingAns);
					byte[] sessionAuthData = getSessionAuthData();
					callbackUserParam.put("SILOS_TICKET", null != sessionAuthData ? new String(sessionAuthData) : null);
					callback.callback(callbackUserParam);
				}
			}

			response.setResultCode(resetDeviceAndIDPLogingAns.retCode_);
			response.setResultString(resetDeviceAndIDPLogingAns.retString_);
		}
		catch (Exception e) {			
			Log.e("SILOS", e.getLocalizedMessage(), e);
			response = getErrorMessage(e);			
		}
		
		return response;		
	}

	/**
	 * Thread wrapper for resetDeviceAndIdpLogin that posts what = 8 and always returns true.
	 */
	public boolean resetDeviceAndIdpLogin(final Handler mHandler, final Context context, final int idProvider, final String userId, final String memberNo, final String ticket) {
		
		new Thread() {
			@Override
			public void run() {
				try {
					HandleResponse result = resetDeviceAndIdpLogin(context, idProvider, userId, memberNo, ticket);
					Message msg = mHandler.obtainMessage();
					msg.what = 8;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} 
				catch (Exception e) {
					Log.e("SILOS", e.getMessage(), e);
				}				
			}
		}.start();
		
		return true;		
	}
	/**
	 * 세션상태를 체크하는 함수	 
	 */	
	public HandleResponse checkSessionState() throws Exception {
		Log.i("SILOS", "checkSessionState Start");
		
		HandleResponse response;		
		try {
			// Nothing is stored; the answer only feeds the check-session callback and the returned
			// result.
			HSPLSXDRCheckSessionStateReq_v1_002 checkSessionStateReq = new HSPLSXDRCheckSessionStateReq_v1_002();
			HSPLSXDRCheckSessionStateAns_v1_002 checkSessionStateAns = messageExecutor.checkSessionState(checkSessionStateReq);			
			
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if(null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getCheckSessionCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getCheckSessionCallbackUserParam();
				
				if(null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("retCode", checkSessionStateAns.retCode_);
					callbackUserParam.put("retString", checkSessionStateAns.retString_);
					callbackUserParam.put("res", checkSessionStateAns);
					callback.callback(callbackUserParam);
				}
			}
			
			response = new HandleResponse(checkSessionStateAns.retCode_, checkSessionStateAns.retString_);	
		}
		catch (Exception e) {
			
			Log.e("SILOS", e.getMessage(), e);
			response = getErrorMessage(e);			
		}
		
		return response;		
	}
	

	/**
	 * 서버에서 추천한 LoginType 을 받는 함수
	 * @return Servver Recommand LoginType
	 */	
	
	public int getLoginType() {		
		// Returns the server's recommended type. On any failure it falls back to the value the
		// executor already holds, so errors are not reported as codes here.
		int retCode;			
		try {
			HSPLSXDRGetLogInTypeReq_v1_002 getLoginTypeReq = new HSPLSXDRGetLogInTypeReq_v1_002();
			HSPLSXDRGetLogInTypeAns_v1_002 getLoginTypeAns = messageExecutor.getLoginType(getLoginTypeReq);

			retCode = getLoginTypeAns.logInTypeRecommandedByServer_;
		}
		catch (Exception e) {
			
			Log.e("SILOS", e.getMessage(), e);
			retCode = messageExecutor.getLoginTypeRecommandedByServer();			
		}		
		
		return retCode; 		
	}	
	/**
	 * 빌링용으로 단말을 IDP 계정에 매핑하는 함수
	 */
	@SuppressWarnings("unchecked")
	public HandleResponse mapppingDeviceToIdpIdForBilling(Context context, int idProvider, String userId, String memberNo, String ticket) throws Exception {
		Log.i("SILOS", "HID Mapping Request For Billing Start");
		HandleResponse response;
		try {
			// Same flow as mapppingDeviceToIdpId, but with the billing request and answer types;
			// the token is saved on code 0 and the mapping-device callback is used.
			HSPLSXDRMapppingDeviceToIdpIdForBillingReq_v1_001 mapppingDeviceToIdpIdForBillingReq = new HSPLSXDRMapppingDeviceToIdpIdForBillingReq_v1_001();
			mapppingDeviceToIdpIdForBillingReq.machineID_ = getMachineId(context);			
			mapppingDeviceToIdpIdForBillingReq.idp_ = idProvider;
			mapppingDeviceToIdpIdForBillingReq.idpMemberID_ = userId;
			mapppingDeviceToIdpIdForBillingReq.idpTicket_ = ticket;
			mapppingDeviceToIdpIdForBillingReq.idpMemberNO_ = memberNo;

			HSPLSXDRMapppingDeviceToIdpIdForBillingAns_v1_001 mapppingDeviceToIdpIdForBillingAns = messageExecutor.mapppingDeviceToIdpIdForBilling(mapppingDeviceToIdpIdForBillingReq);
			
			if (mapppingDeviceToIdpIdForBillingAns.retCode_ == 0) {
				saveNextAutoLoginAuthData(context, mapppingDeviceToIdpIdForBillingAns.nextAutoLogInAuthDataID_, mapppingDeviceToIdpIdForBillingAns.nextAutoLogInAuthData_, mapppingDeviceToIdpIdForBillingAns.memberInfo_.s_no_);	
			}
			
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if (null != callbackContainer) {
				CompletionCallbackType callback = callbackContainer.getMappingDeviceCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getMappingDeviceCallbackUserParam();
				
				if (null != callback) {
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
					
					callbackUserParam.put("sno", mapppingDeviceToIdpIdForBillingAns.memberInfo_.s_no_);
					callbackUserParam.put("id", mapppingDeviceToIdpIdForBillingAns.memberInfo_.memberID_);
					callbackUserParam.put("retCode", mapppingDeviceToIdpIdForBillingAns.retCode_);
					callbackUserParam.put("retString", mapppingDeviceToIdpIdForBillingAns.retString_);
					callbackUserParam.put("res", mapppingDeviceToIdpIdForBillingAns);
					callbackUserParam.put("SILOS_TICKET", new String(getSessionAuthData()));
					callback.callback(callbackUserParam);
				}
			}
			
			response = new HandleResponse(mapppingDeviceToIdpIdForBillingAns.retCode_, mapppingDeviceToIdpIdForBillingAns.retString_);					
		}
		catch (Exception e) {
			 
			Log.e("SILOS", e.getMessage(), e);
			response = getErrorMessage(e);			
		}
		
		return response;	
	}
	
	/**
	 * 빌링용으로 IDP 티켓을 확인하는 함수
	 */
	@SuppressWarnings("unchecked")
	public HandleResponse checkIDPTicketForBilling(Context context, int idProvider, String userId, String memberNo, String ticket) throws Exception {
		Log.i("SILOS", "Check Password Request Start");
		HandleResponse response;
		try {
			// No machine id is sent and nothing is stored. The answer goes to the check-password
			// callback along with SILOS_TICKET.
			HSPLSXDRCheckIDPTicketForBillingReq_v1_001 checkIDPTicketForBillingReq = new HSPLSXDRCheckIDPTicketForBillingReq_v1_001();
			checkIDPTicketForBillingReq.idp_ = idProvider;
			checkIDPTicketForBillingReq.idpMemberID_ = userId;
			checkIDPTicketForBillingReq.idpTicket_ = ticket;
			checkIDPTicketForBillingReq.idpMemberNO_ = memberNo;

			HSPLSXDRCheckIDPTicketForBillingAns_v1_001 checkIDPTicketForBillingAns = messageExecutor.checkIDPTicketForBilling(checkIDPTicketForBillingReq);			
			
			SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
			if(null != callbackContainer){
				CompletionCallbackType callback = callbackContainer.getCheckPwdCallback();
				HashMap<String, Object> callbackUserParam = callbackContainer.getCheckPwdCallbackUserParam();
				
				if(null != callback){
					if (null == callbackUserParam) {
						callbackUserParam = new HashMap<String, Object>();
					}
										
					callbackUserParam.put("retCode", checkIDPTicketForBillingAns.retCode_);
					callbackUserParam.put("retString", checkIDPTicketForBillingAns.retString_);
					callbackUserParam.put("res", checkIDPTicketForBillingAns);
					callbackUserParam.put("SILOS_TICKET", new String(getSessionAuthData()));
					callback.callback(callbackUserParam);
				}
			}
			
			response = new HandleResponse(checkIDPTicketForBillingAns.retCode_, checkIDPTicketForBillingAns.retString_);	
		}
		catch (Exception e) {
			
			Log.e("SILOS", e.getMessage(), e);
			response = getErrorMessage(e);			
		}
		
		return response;				
	}	
	
	/**
	 * Only an initialized executor gets a delete-session request. Otherwise the call returns code
	 * 0 with an empty string and sends nothing.
	 */
	public HandleResponse destroy(){
		
		Log.i("SILOS", "Destory");
		HandleResponse response;
    	try{	
    		
    		if (messageExecutor.isInitialized()) {
    			HSPLSXDRDeleteSessionReq_v1_002 deleteSessionReq = new HSPLSXDRDeleteSessionReq_v1_002();
    			HSPLSXDRDeleteSessionAns_v1_002 deleteSessionAns = messageExecutor.deleteSession(deleteSessionReq);
    			
    			// The executor is torn down only after the delete-session answer arrives. If the
    			// request throws, this line is not reached and the converted error is returned.
    			messageExecutor.destroy();
    			response = new HandleResponse(deleteSessionAns.retCode_, deleteSessionAns.retString_);
    		}
    		else {
    			response = new HandleResponse(0, "");
    		}
    	}
    	catch (Exception e){
    		Log.e("SILOS", e.getMessage(), e);	  
    		response = getErrorMessage(e);   		
    	}	
    	
    	return response;
	}
	
	/**
	 * Reduces the answer to a boolean: true only for code 0. Exceptions give false, so neither
	 * retString nor the kind of error reaches the caller.
	 */
	public boolean logout() throws Exception {
		Log.i("SILOS","Logout Request Start");
		boolean result;
		try {
			HSPLSXDRLogOutReq_v1_001 logoutReq = new HSPLSXDRLogOutReq_v1_001();
			Log.i("SILOS", "logout Connect");
			HSPLSXDRLogOutAns_v1_001 logoutAns = messageExecutor.logout(logoutReq);
			
			result = logoutAns.retCode_ == 0 ? true : false;
		}
		catch(Exception e) {
			Log.e("SILOS", e.getMessage(), e);			
			result = false;
		}
		
		return result;
	}

	/**
	 * Returns the executor's session auth data, or null if the call throws. The login callbacks
	 * check for that null before building SILOS_TICKET.
	 */
	public byte[] getSessionAuthData() throws Exception {
		Log.i("SILOS", "Get Session Auth Data");
		byte[] result = null;
	
		try {
			HSPLSXDRSessionAuthData_v1_001 sessionAuthDataReq = new HSPLSXDRSessionAuthData_v1_001();
			result = messageExecutor.getSessionAuthData(sessionAuthDataReq);
		}
		catch(Exception e) {
			Log.e("SILOS", e.getMessage(), e);
			result = null;
		}		
		
		return result;
	}	
	
	/**
	 * Returns the same executor value as getLastLoggedSno.
	 */
	public long getSno(){
		return messageExecutor.getLastLoggedSno();
	}
	
	public MemberInfo getLoginMemberInfo(){
		return messageExecutor.getMemberInfo();
	}
	
	/**
	 * Compares the sno saved in preferences with the one the executor last logged in. Example: the
	 * preference holds SNO 0 after a reset while the executor reports 1234. The mismatch calls
	 * destroy, which deletes the server session if initialized, and returns the Status_NotLoggedIn
	 * ordinal. When the two values match, the executor's own status is returned.
	 */
	public int getLoggedInStatus(){
		int status = 0;
		long preSavedSno = getSavedSno(mContext);
		long curSavedSno = getLastLoggedSno();

		if(preSavedSno !=  curSavedSno) {
			destroy();
			status = HsplsMessageExecutor.LogginedStatus.Status_NotLoggedIn.ordinal();
		}
		else
		{
			status = messageExecutor.getLoggedInStatus();
		}
		
		return status;
	}
	
	public int getIdProvider(){
		return messageExecutor.getIdProvider();
	}
	public int getLastLoggedIdp(){
		return messageExecutor.getLastLoggedIdp();
	}	
	public long getLastLoggedSno()
	{
		return messageExecutor.getLastLoggedSno();
	}

	/**
	 * Only forwards the nickname to the executor; no request is built or sent here.
	 */
	public void setNickName(String nickName)
	{
		messageExecutor.setNickName(nickName);
	}

}
