/*
 * Wraps a SilosConnectorApi instance to drive sign-in for an Android app. It reads the stored
 * login type, then either calls the api directly or launches login screens and alert dialogs.
 * Interactive entry points register their callback in the shared SilosCallbackContainer before
 * starting a screen; Initialize and Logout call their callback themselves. The login methods act
 * only once api.isInitialized() is true, and otherwise log and return false. Two static flags
 * record whether the current flow is an IdP login and whether to hold one, and the alert dialogs
 * read the first of them.
 */
package com.nhncorp.ixrorio.android.silos.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;
import com.nhncorp.ixrorio.android.silos.model.SilosConstants;
import com.nhncorp.ixrorio.android.util.AppUtil;
import com.ixrorio.nomad.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ClientConnectorExImpl implements ClientConnectorEx{
    private static final String TAG = "ClientConnectorExImpl";
    
    /**
     * Both constructors create this, and nearly every method delegates its work to it.
     */
    SilosConnectorApi api = null;
    /**
     * Holds the Activity given to the constructor; it is passed to api calls, including
     * deviceLogin from the dialog buttons.
     */
    Context mContext = null;
    /**
     * Sent with each launched login screen as the "gameNo" extra and logged as GAME NO.
     */
    int serviceId = 0;    

    /**
     * Static, so every instance in the process shares it. Login, TryAutoLogin and Logout clear it,
     * and IdpLogin and TryAutoIdpLogin set it. The punished and withdrawn dialogs read it when
     * they build their buttons.
     */
    private static boolean isIdpLogin = false;

    /**
     * Also static. Only the overloads that take an isHoldIdpLogin argument set it, and Logout
     * clears it, so a value set in one call persists into later calls. Within this class only
     * Login reads it, for first-time users.
     */
    private static boolean isHoldIdpLogin = false;

    /**
     * Builds the api from the activity, service id and device id only; the overload below also
     * hands it an ip and port.
     */
    public ClientConnectorExImpl(Activity activity, int serviceId, String deviceId)
    {
        api = new SilosConnectorApi(activity, serviceId, deviceId);
        mContext = activity;
        this.serviceId = serviceId;
    }
  
    public ClientConnectorExImpl(Activity activity, int serviceId, String ip, int port, String deviceId){
        api = new SilosConnectorApi(activity, serviceId, ip, port, deviceId);
        mContext = activity;
        this.serviceId = serviceId;
    }
    
    /**
     * Reports asynchronously. The Handler is created here with no explicit Looper, so it binds to
     * the calling thread's Looper and that thread must have one, as the UI thread does. Each
     * message's obj is taken as a HandleResponse. The callback then gets the user parameters plus
     * retCode, retString and requestCode 11001; those three keys are put last, so a user parameter
     * named retCode is overwritten. The return value is only what api.initialize returns.
     */
    @Override
    public boolean Initialize(final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam){
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(callback != null){
                    HashMap<String, Object> returmParam = new HashMap<String, Object>();
                    HandleResponse response = (HandleResponse)msg.obj;
                    if(callbackUserParam != null){
                        returmParam.putAll(callbackUserParam);
                    }
                    returmParam.put("retCode", response.getResultCode());
                    returmParam.put("retString", response.getResultString());
                    returmParam.put("requestCode", 11001);
                    callback.callback(returmParam);
                }
            }
        };
      
        return api.initialize(mHandler, mContext);
    }

    /**
     * Returns -1 whenever the api is missing or not yet initialized, which is distinct from the
     * stored types 0 to 3 that Login switches on.
     */
    @Override
    public int GetLoginType() {
       int result = -1;
       if(api != null && api.isInitialized()){
           result = api.getLoginType();
       }
       
       return result;
    }

    /**
     * Stores the hold flag in the static field before delegating, so it stays in effect for later
     * Login calls until another overload or Logout changes it.
     */
    @Override
    public boolean Login(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized) {
        ClientConnectorExImpl.isHoldIdpLogin = isHoldIdpLogin;
        return Login(activity, callback, callbackUserParam, externalAuthData, isMinimized);
    }
    
    /**
     * Chooses the sign-in path from the stored login type and returns true once a path is started,
     * not when login succeeds. Example: type 0 with the hold flag set and a non-empty last login
     * id opens the login page with code 11100 and editable 0; otherwise type 0 opens the welcome
     * page. For type 3, a null response or an exception opens the login page. ERR_WITHDRAW_USER
     * and ERR_PUNISH_USER show dialogs, any other nonzero code opens the login page with editable
     * 3, and code 0 does nothing more here.
     */
    @Override
    @Deprecated
    public boolean Login(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized){
 
        // Marks the flow as non-IdP, so a later punished or withdrawn dialog offers the
        // device-login button.
        isIdpLogin= false;
    	// Copied into a final local and passed to each page launch, where true picks the compact
    	// appview screen over the full webview.
    	final boolean hor = isMinimized;
        // callback 등록
        if(callback != null){
            // Registered before any screen opens so the launched login activity can find the
            // caller's callback; with a null callback nothing is registered here.
            SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
            callbackContainer.setLoginCallback(callback, callbackUserParam);
        }
        
        boolean result = false;
        if(api != null && api.isInitialized()){
            int loginType = api.getLoginType();
            // Used only to decide whether a first-time user with the hold flag skips the welcome
            // page; null and empty both count as no last login.
            String lastLogin = api.getLastLoginId();
            
            Log.d(TAG, "GAME NO : "+serviceId);
            Log.d(TAG, "loginType : "+loginType);

            switch(loginType){
            case 0 :   // 처음 사용자
            	if(isHoldIdpLogin && lastLogin != null && !"".equals(lastLogin)){
	        		goLoginPage(activity, 11100, 0, hor);
	        		break;
            	}else{
	                goWelcomePage(activity);
	                break;
            	}
            case 1 :    // 기기계정 사용자
                try{
                    // The response is not checked here, and an exception opens the login page.
                    api.deviceLogin(mContext);
                }catch(Exception e){
                    goLoginPage(activity, 11100, 0, hor);
                }
                break;
            	
            case 2:    // SSO 재로그인 필요한 사용자
	        	goLoginPage(activity, 11100, 0, hor);
        		break;      

            case 3 :   // 자동로그인 사용자
                try{
                    HandleResponse response = api.idpAutoLogin(mContext);
                    if(response == null){
                        goLoginPage(activity, 11100, 0, hor);
                    }else if(response.getResultCode() != 0){
                        if(response.getResultCode() == SilosConstants.ERR_WITHDRAW_USER){ //탈퇴계정
                        	goWithdrawUser(activity, hor);
                        }else if(response.getResultCode() == SilosConstants.ERR_PUNISH_USER){ //차단계정
                        	goPunishedUser(activity, hor);
                        }else {
	                        goLoginPage(activity, 11100, 3, hor);
                        }
                    }
                    // This break sits inside the try. On an exception the catch opens the login
                    // page, and control still reaches the end of the switch because case 3 is the
                    // last case.
                    break;
                }catch(Exception e){
                    goLoginPage(activity, 11100, 0, hor);
                } 
            }
            // True means an initialized api and a started flow, not a successful login; device
            // login, the unknown login types and caught exceptions all end here too.
            result = true;
        }else{
            Log.i(TAG, "Silos Not Initialized");    
        }
        return result;
    }
    
    /**
     * Attempts a silent login without opening any screen. Only login type 1 (device login) and
     * type 3 (IdP try-auto login) call the api. True comes back only when that call returns a
     * response with result code 0. Any other type, a null response, a nonzero code or an exception
     * gives false, which leaves any fallback to the caller.
     */
    @Override
    public boolean TryAutoLogin(Activity activity, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData) {
        isIdpLogin= false;
        // callback 등록
        if (callback != null) {
            SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
            callbackContainer.setLoginCallback(callback, callbackUserParam);
        }

        if (api != null && api.isInitialized()) {
            int loginType = api.getLoginType();
            api.getLastLoginId();
            Log.d(TAG, "GAME NO : " + serviceId);
            Log.d(TAG, "loginType : " + loginType);

            HandleResponse response = null;
            if (loginType == 1) {
                try {
                    response = api.deviceLogin(mContext);
                } catch (Exception e) {
                }
            } else if (loginType == 3) {
                try {
                    response = api.idpTryAutoLogin(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (response != null)
                if (response.getResultCode() == 0)
                    return true;
        }else {
            Log.i(TAG, "Silos Not Initialized");
        }
        return false;
    }

    /**
     * Sets the static hold flag and then delegates. TryAutoLogin does not read the flag, but it
     * stays set for later Login calls.
     */
    @Override
    public boolean TryAutoLogin(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData) {
        ClientConnectorExImpl.isHoldIdpLogin = isHoldIdpLogin;
        return TryAutoLogin(activity, callback, callbackUserParam, externalAuthData);
    }    
    
    /**
     * Same pattern as the Login overload: the flag is stored first and outlives this call.
     */
    @Override
    public boolean IdpLogin(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized) {
        ClientConnectorExImpl.isHoldIdpLogin = isHoldIdpLogin;
        return IdpLogin(activity, callback, callbackUserParam, externalAuthData, isMinimized);
    }

    @Override
    public boolean TryAutoIdpLogin(Activity activity, boolean isHoldIdpLogin, CompletionCallbackType callback, HashMap<String, Object> callbackUserParam, String externalAuthData) {
        ClientConnectorExImpl.isHoldIdpLogin = isHoldIdpLogin;
        return TryAutoIdpLogin(activity, callback, callbackUserParam, externalAuthData);
    }
    
    /**
     * Differs from Login in three ways. It sets the static IdP flag, so the punished and withdrawn
     * dialogs show no device-login button. A first-time user always gets the login page rather
     * than the welcome page, whatever the hold flag says. A device-account user (type 1) gets the
     * login page with request code 11101 instead of a device login. Type 3 is handled as in Login,
     * and true again means only that a path was started.
     */
    @Override
    @Deprecated
    public boolean IdpLogin(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam, String externalAuthData, boolean isMinimized) {
       
        isIdpLogin= true;
    	final boolean hor = isMinimized;
        Intent intent = new Intent();
        
        // callback 등록
        if(callback != null){
            SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
            callbackContainer.setLoginCallback(callback, callbackUserParam);
        }
        
        boolean result = false;
        if(api != null && api.isInitialized()){
            int loginType = api.getLoginType();
            
            Log.d(TAG, "GAME NO : "+serviceId);
            Log.d(TAG, "loginType : "+loginType); 
            
            switch(loginType){
            case 0 :   // 처음 사용자
                    goLoginPage(activity, 11100, 0, hor);
                    break;
            case 1 :    // 기기계정 사용자(연동가능)
                goLoginPage(activity, 11101, 0, hor);
                break;
            case 2:    // SSO 재로그인 필요한 사용자
                goLoginPage(activity, 11100, 0, hor);
                break;      

            case 3 :   // 자동로그인 사용자
                try{
                    HandleResponse response = api.idpAutoLogin(mContext);
                if(response == null){
                    goLoginPage(activity, 11100, 0, hor);
                }else if(response.getResultCode() != 0){
                    if(response.getResultCode() == SilosConstants.ERR_WITHDRAW_USER){ //탈퇴계정
                    	goWithdrawUser(activity, hor);
                    }else if(response.getResultCode() == SilosConstants.ERR_PUNISH_USER){ //차단계정
                    	goPunishedUser(activity, hor);
                    }else{
                        goLoginPage(activity, 11100, 3, hor);
                    }
                }
                break;      
                }catch(Exception e){
                    goLoginPage(activity, 11100, 0, hor);
                } 
            }
            result = true;
        }else{
            Log.i(TAG, "Silos Not Initialized");    
        }
        return result;
        
        
    }
    

    /**
     * Silent IdP variant: only stored login type 3 calls api.idpAutoLogin, here rather than the
     * idpTryAutoLogin that TryAutoLogin uses. True is returned only for a non-null response with
     * result code 0. It never opens a page, and an exception yields false.
     */
    @Override
    @Deprecated
    public boolean TryAutoIdpLogin(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam, String externalAuthData){
        isIdpLogin= true;
        Intent intent = new Intent();
        
        // callback 등록
        if(callback != null){
            SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
            callbackContainer.setLoginCallback(callback, callbackUserParam);
        }
        if(api != null && api.isInitialized()){
            int loginType = api.getLoginType();

            Log.d(TAG, "GAME NO : "+serviceId);
            Log.d(TAG, "loginType : "+loginType);           

            if(loginType == 3) {
                try{
                    HandleResponse response = api.idpAutoLogin(mContext);
                    
                if (response != null)
                    if (response.getResultCode() == 0)
                        return true;
                }catch(Exception e){
                }
            }
        }
        
        return false;
    }
    
    /**
     * Registers the callback in the mapping slot and opens the full, non-minimized login webview
     * with request code 11200. True only means the screen was launched; the mapping outcome is not
     * known here, and an exception gives false.
     */
    @Override
    public boolean MappingDeviceToIdpId(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam){
        boolean result = false;
        try{
            Intent intent = new Intent();

            // callback 등록
            if(callback != null){
                SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
                callbackContainer.setMappingDeviceCallback(callback, callbackUserParam);
            }
            
            goLoginPage(activity, 11200, 0, false);
            result = true;
        }catch(Exception e){}
        return result;
    }
    
    /**
     * Works like MappingDeviceToIdpId but opens the billing webview with request code 11901, and
     * that screen receives no editable extra.
     */
    @Override
    public boolean mappingDeviceToIdpIdForBilling(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam){
        boolean result = false;
        try{
            // callback 등록
            if(callback != null){
                SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
                callbackContainer.setMappingDeviceCallback(callback, callbackUserParam);
            }
            
            goLoginPageForBilling(activity, 11901);
            result = true;
        }catch(Exception e){}
        return result;
    }

    /**
     * Registers the callback in the container's check-password slot rather than the login or
     * mapping slot, then opens the billing webview with request code 11902.
     */
    @Override
    public boolean checkIDPTicketForBilling(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam){
        boolean result = false;
        try{
            // callback 등록
            if(callback != null){
                SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
                callbackContainer.setCheckPwdCallback(callback, callbackUserParam);
            }
            
            goLoginPageForBilling(activity, 11902);
            result = true;
        }catch(Exception e){}
        return result;
    }
    
    /**
     * Registers the callback, then answers synchronously. It returns true only when
     * api.resetDevice gives a response with result code 0, and false for null, a nonzero code or
     * an exception. If registering the callback throws, false is returned before any reset is
     * attempted.
     */
    @Override
    public boolean ResetDevice(Activity activity, final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam) {
        if(callback != null){
            boolean result = false;
            try{
                SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
                callbackContainer.setResetDeviceCallback(callback, callbackUserParam);
            }catch(Exception e){
                return result;
            }
        }

        try{
            HandleResponse response = api.resetDevice(activity);
            if(response != null){
                if(response.getResultCode() == 0){
                    return true;
                }
            }
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Calls api.logout, clears both static flags, then invokes the callback on the calling thread
     * with retCode 0, an empty retString and requestCode 11004. If logout throws, the flags stay
     * unchanged, no callback fires and false is returned.
     */
    @Override
    public boolean Logout(final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam){
        boolean result = false;
        try{
            HashMap<String, Object> returmParam = new HashMap<String, Object>();
            api.logout();
            isIdpLogin = false;
            isHoldIdpLogin = false;
            if(callback != null){
                if(callbackUserParam != null){
                    returmParam.putAll(callbackUserParam);
                }
                returmParam.put("retCode", 0);
                returmParam.put("retString", "");
                returmParam.put("requestCode", 11004);
                callback.callback(returmParam);
            }
            result = true;
        }catch(Exception e){}
        return result;
    }

    @Override
    public void setLastSilosError(Integer[] errorCode, String[] errorString) {
       
    }

    /**
     * Writes the session auth data into slot 0 of the caller's arrays. authData[0] must already be
     * non-null, or false is returned; a null authData array or null data from the api also gives
     * false. The bytes are decoded with the platform default charset. authDataSize[0], if present
     * and non-null, gets the byte count, which can exceed the string length for multibyte
     * characters. An uninitialized api is first initialized through the overload that takes only a
     * context.
     */
    @Override
    public boolean getSessionAuthData(String[] authData, Integer[] authDataSize) {
        boolean result = false;
        try{
            if(!api.isInitialized()){
                api.initialize(mContext);
            }
            byte[] data = api.getSessionAuthData();
            if(data != null && authData != null){
                if(authData[0] != null){
                    authData[0] = new String(data);
                    if(authDataSize != null){
                        if(authDataSize[0] != null){
                            authDataSize[0] = data.length;
                        }
                    }
                }else{
                    return false;
                }
                result = true;
            }
        }catch(Exception e){
            return false;
        }

        return result;
    }
    
    /**
     * Copies the api's logged-in member fields into userInfo one by one; flag_ is filled from
     * timeStamp_. Returns false if the api is not initialized or has no member info.
     */
    @Override
    public boolean GetLoggedInMemberInfo(MemberInfoType userInfo) {
        boolean result = false;
        
        if(!api.isInitialized()){
        	return false;
        }else{
            if(userInfo == null){
                userInfo = new MemberInfoType();
            }
        }
        MemberInfo info = api.getLoginMemberInfo();
        if(info == null)
            return false;
        userInfo.s_no_ = info.s_no_;
        userInfo.idProvider_ = info.idProvider_;
        userInfo.memberID_ = info.memberID_;
        userInfo.memberNo_ = info.memberNo_;
        userInfo.nickName_ = info.nickName_;
        userInfo.sex_ = info.sex_;
        userInfo.age_ = info.age_;
        userInfo.birth_ = info.birth_;
        userInfo.phoneNo_ = info.phoneNo_;
        userInfo.email_ = info.email_;
        userInfo.messengerID_ = info.messengerID_;
        userInfo.lastLoginTime_ = info.lastLoginTime_;
        userInfo.flag_ = info.timeStamp_;
        
        result = true;
        
        return result;
    }

    /**
     * Looks up key in the member's additional data and casts the value to String. value[0] and
     * size[0] are overwritten only when that slot is already non-null, and size gets the character
     * count. True means the key had a non-null value, even if neither array was written. Example:
     * a key mapped to "abc", with value {""} and size {0}, gives value[0] "abc" and size[0] 3. The
     * api is initialized first if needed.
     */
    @Override
    public boolean GetAddtionalMemberInfo(String key, String[] value, Integer[] size) {
        boolean result = false;
        if(!api.isInitialized()){
            api.initialize(mContext);
        }
        MemberInfo info = api.getLoginMemberInfo();
        if(info != null){
            if(info.additionalData_ != null){
                String data = (String)(info.additionalData_.get(key)); 
                if(data != null){
                    if(value != null && value[0] != null){
                        value[0] = data;
                    }
                    if(size != null && size[0] != null){
                        size[0] = data.length();
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Delegates straight to the api with no initialization check, unlike GetLoginType.
     */
    @Override
    public int GetLoggedInStatus() {
        return api.getLoggedInStatus();
    }

    /**
     * Works like ResetDevice: registers the callback in the check-session slot, then returns true
     * only when api.checkSessionState gives result code 0.
     */
    @Override
    public boolean SycnLogInStatusOnServer(final CompletionCallbackType callback, final HashMap<String, Object> callbackUserParam) {
        if(callback != null){
            boolean result = false;
            try{
                SilosCallbackContainer callbackContainer = SilosCallbackContainer.getInstance();
                callbackContainer.setCheckSessionCallback(callback, callbackUserParam);                                
            }catch(Exception e){
                return result;
            }
        }

        try{
            HandleResponse response = api.checkSessionState();
            if(response != null){
                if(response.getResultCode() == 0){
                    return true;
                }
            }
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Shows a BridgeView on the activity, passing it the api's machine id; does nothing when the
     * api is null.
     */
    @Override
    public void bridge(Activity activity)
    {
        if (api != null)
        {
            BridgeView bridge = new BridgeView(activity);
            bridge.show(api.getMachineId(activity));
        }
    }

    @Override
    public boolean isInitialized(){
        return api.isInitialized();
    }

    @Override
    public void destroy()
    {
        api.destroy();        
    }
    
    /**
     * Launches the welcome screen by action within this app's own package. The activity request
     * code is 11000, while reqCd 11100 travels as an extra. intentLaunch replaces the CLEAR_TOP
     * flag set here with its own flags.
     */
    private void goWelcomePage(final Activity mActivity){
        Intent intent = new Intent();
        intent.setPackage(mActivity.getPackageName());
        intent.setAction("ixrorio.hsp.login.welcome");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("reqCd", 11100);
        intent.putExtra("gameNo", serviceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLaunch(mActivity, intent, "com.nhn.ixrorio.android.nomad.login", 11000, null);
    }
    
    /**
     * Both branches build the same intent except for the action: isMinimized true uses the appview
     * action and false the webview action. reqCd is sent both as the reqCd extra and as the
     * activity request code. editableType goes in the editable extra; callers pass 0, or 3 after a
     * failed automatic login.
     */
    private void goLoginPage(final Activity mActivity, int reqCd, int editableType, boolean isMinimized){
        if(isMinimized == true){
            Intent intent = new Intent();
            intent.setPackage(mActivity.getPackageName());
            intent.setAction("ixrorio.hsp.login.appview");
            intent.addCategory(Intent.CATEGORY_DEFAULT);    
            intent.putExtra("reqCd", reqCd);
            intent.putExtra("gameNo", serviceId);
            intent.putExtra("editable", editableType);
            intentLaunch(mActivity, intent, "com.nhn.ixrorio.android.nomad.login", reqCd, null);            
        } else{
            Intent intent = new Intent();
            intent.setPackage(mActivity.getPackageName());
            intent.setAction("ixrorio.hsp.login.webview");
            intent.addCategory(Intent.CATEGORY_DEFAULT);    
            intent.putExtra("reqCd", reqCd);
            intent.putExtra("gameNo", serviceId);
            intent.putExtra("editable", editableType);
            intentLaunch(mActivity, intent, "com.nhn.ixrorio.android.nomad.login", reqCd, null);
        }
    }
    
    /**
     * The billing screen intent carries only reqCd and gameNo, with no editable extra; reqCd is
     * also the request code.
     */
    private void goLoginPageForBilling(final Activity mActivity, int reqCd){
        Intent intent = new Intent();
        intent.setPackage(mActivity.getPackageName());
        intent.setAction("ixrorio.hsp.login.billingwebview");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("reqCd", reqCd);
        intent.putExtra("gameNo", serviceId);
        intentLaunch(mActivity, intent, "com.nhn.ixrorio.android.nomad.login", reqCd, null);
    }
    
    /**
     * Builds and shows the dialog inside runOnUiThread, since Android dialogs belong on the UI
     * thread. The device-login button is added only when isIdpLogin is false at the moment the
     * runnable runs, not when it was posted. The other button reopens the login page with editable
     * 3.
     */
    private void goPunishedUser(final Activity mActivity, final boolean isMinimized) {
    	mActivity.runOnUiThread(new Runnable() {
    		public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        		alert.setTitle(AppUtil.getFormatString(mActivity, "nomad_login_alert_alarm"));
        		alert.setMessage(AppUtil.getFormatString(mActivity, "nomad_login_alert_restrict_id"));
        		if(!isIdpLogin) {
            		alert.setPositiveButton(AppUtil.getFormatString(mActivity, "nomad_login_alert_immediately_start"), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				try{
            					api.deviceLogin(mContext);
            				}catch(Exception e){
            				}
            			}
            		});
        		}
        		
        		alert.setNegativeButton(AppUtil.getFormatString(mActivity, "nomad_login_alert_other_id_login"), new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				try {
        					goLoginPage(mActivity, 11100, 3, isMinimized);
        				} catch(Exception e) {
        					Log.e(TAG, e.getLocalizedMessage(), e);
        				}
        			}
        		});
        		try {
        			alert.show();
        		} catch(Exception e) {}
    		}
    	});
    }
    
    /**
     * Same dialog layout as goPunishedUser but with the not-exist message; the shared static flag
     * again decides whether the device-login button appears.
     */
    private void goWithdrawUser(final Activity mActivity, final boolean isMinimized) {
    	mActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        		alert.setTitle(AppUtil.getFormatString(mActivity, "nomad_login_alert_alarm"));
        		alert.setMessage(AppUtil.getFormatString(mActivity, "nomad_login_alert_not_exist_id"));
        		if(!isIdpLogin) {
            		alert.setPositiveButton(AppUtil.getFormatString(mActivity, "nomad_login_alert_immediately_start"), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				try{
            					api.deviceLogin(mContext);
            				}catch(Exception e){
            				}
            			}
            		});
        		}
        		
        		alert.setNegativeButton(AppUtil.getFormatString(mActivity, "nomad_login_alert_other_id_login"), new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				try {
        					goLoginPage(mActivity, 11100, 3, isMinimized);
        				} catch(Exception e) {
        					Log.e(TAG, e.getLocalizedMessage(), e);
        				}
        			}
        		});
        		try {
        			alert.show();
        		} catch(Exception e) {}
    		}
    	});
    }
    
    /**
     * Always resets the package to the launching activity's own package and replaces any existing
     * flags with SINGLE_TOP plus CLEAR_TOP. A negative request code starts the activity without
     * expecting a result. Every caller here passes a positive code, so results return to that
     * activity's onActivityResult with the given code.
     */
    private void intentLaunch(Activity context, Intent intent, String packageName, int request_code, Map<String, Object> extraParam){
        intent.setPackage(context.getPackageName());
        
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(request_code < 0){
            context.startActivity(intent);
        }else{
            context.startActivityForResult(intent, request_code);
        }
        Log.d("NOMAD", "startActivity end");    
    }

    /**
     * Reads the static flag, so the value reflects the most recent flow started or ended by any
     * instance.
     */
    @Override
    public boolean isIdpLogin()
    {
        return isIdpLogin ;
    }

    @Override
    public boolean isHoldIdpLogin()
    {
        return isHoldIdpLogin;
    }
}
