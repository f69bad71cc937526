package com.ixrorio.nomad.provider;

import android.app.Activity;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.util.android.HttpUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogout;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.contact.Contact;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GlobalDataProvider {

    private static final String TAG = "NOMAD_BaseActivity";

    private static final String AU_CARRIER_CODE = "KDDI";

    private static boolean isMyInfoRefresh = false;
    private static boolean isFriendInfoRefresh = false;
    private static boolean isAddMeFriendRefresh = false;
    /**
     * Guards the contact upload so it runs once until setIsSendContactList(false) resets it.
     */
    private static boolean isContactSent = false;
    private static boolean isRefreshing;
    private static AnsGetUserMashupProfile userProfile = null;
    private static long memberNo = 0;

    public static Activity activity = null;

    public static String mRealMobileNumber = "";

    public static final int DEFAULT_UIINTERACTION_PERIOD = 30000;
    private static Timer heartBeatTimer = null;
    private static TimerTask heartBeatTask = null;


	/* AU CBS 대응 소스 */
    private static boolean isAuCarrier = false;
    private static boolean isAuChecked = false;

    /**
     * Starts the contact upload only when the profile allows the phone book and no upload has run
     * yet.
     */
    public static void setUserProfile(AnsGetUserMashupProfile profile, Activity act) {
        userProfile = profile;

        /* 주소록 최초 전송에 대해서는, 연동 예외처리 한다. */
        if (!isContactSent) {
            if (userProfile != null && userProfile.allowedPhoneBook) {
                // Set before the task starts so a second call during the upload does not start
                // another.
                isContactSent = true;

                loadContact(act);
            }
        }

    }

    public static void sendContact(Activity act) {
        /* 주소록 최초 전송에 대해서는, 연동 예외처리 한다. */
        if (!isContactSent) {
            isContactSent = true;

            loadContact(act);
        }
    }

    /*
     * AU CBS 대응 소스 */
    public static boolean isAu() {
        return isAuCarrier;
    }

    public static boolean isAuCheck() {
        return isAuChecked;
    }

    public static void setMemberNo(long no) {
        memberNo = no;
    }

    public static long getMemberNo() {
        return memberNo;
    }

    public static boolean getIsRefreshMyInfo() {
        return isMyInfoRefresh;
    }

    /**
     * Reads the same flag as getIsRefreshMyInfo.
     */
    public static boolean getIsRefreshMyDetailInfo() {
        return isMyInfoRefresh;
    }

    public static void setIsRefreshMyInfo(boolean isOK) {
        isMyInfoRefresh = isOK;
    }

    public static void setIsRefreshMyDetailInfo(boolean isOK) {
        isMyInfoRefresh = isOK;
    }

    public static void setMappingID() {
        isMyInfoRefresh = true;
    }

    public static void setIsRefreshFriendInfo(boolean isOK) {
        isFriendInfoRefresh = isOK;
    }
    
    public static boolean getIsRefreshFriendInfo() {
        return isFriendInfoRefresh;
    }

    public static void setIsRefreshAddMeFriendInfo(boolean isOK) {
        isAddMeFriendRefresh = isOK;
    }

    public static void setIsSendContactList(boolean isOK) {
        isContactSent = isOK;
    }

    public static boolean getIsRefreshAddMeFriendInfo() {
        return isAddMeFriendRefresh;
    }

    public static void setRefreshFriendInfo() {
        isFriendInfoRefresh = true;
        isAddMeFriendRefresh = true;
    }

    public static void setRealMobileNumber(String number) {
        mRealMobileNumber = number;
    }

    public static String getRealMobileNumber() {
        return mRealMobileNumber;
    }

    /**
     * 주소록 Load는 기존 기능을 그대로 적용하도록 한다.
     * 
     * @param act
     */
    public static void loadContact(Activity act) {
        // The background task reads this static field, so it must be set before execute.
        activity = act;

        new LoadContact().execute();
    }
	
	/* AU CBS 대응 소스 */
    public static void AuCheck(Activity act) {
        // Runs only for the "JP" locale and only until a check succeeds. A failed check leaves
        // isAuChecked false, so a later call runs it again.
        if (!isAuChecked) {
            if(AppUtil.getLocale().equals("JP"))
            {
                activity = act;
                new AuCheck().execute();    
            }
        }
    }

    /**
     * Synchronized with stopHeartBeatTask so start and stop cannot interleave. An existing timer
     * is cancelled first, so at most one runs.
     */
    public static synchronized void startHeartBeatTask() {
        if (heartBeatTask != null) {
            stopHeartBeatTask();
        }

        heartBeatTask = new HeartBeatTask();
        heartBeatTimer = new Timer();
        int period = DEFAULT_UIINTERACTION_PERIOD;

        // First run after 30000 ms, then every 30000 ms.
        heartBeatTimer.schedule(heartBeatTask, period, period);
    }

    public static synchronized void stopHeartBeatTask() {
        if (heartBeatTask != null) {
            // Cancelling the Timer also ends its thread; a new Timer is needed to start again.
            heartBeatTimer.cancel();

            heartBeatTimer = null;
            heartBeatTask = null;
        }
    }

    /**
     * Local data is reset and logout listeners are notified before the server logout runs in the
     * background.
     */
    public static void nomadLogout() {

        //API 모듈 청리
        MHGContainer.getInstance().resetData();

        //MobileIxrorio 정보 청리
        MHGContainer kernel = MHGContainer.getInstance();
        if (kernel != null) {
            kernel.getMobileIxrorio().getUiNotificationHandler().beforeLogout();
        }

        new NomadLogout().execute();
    }

    public static class LoadContact extends AsyncTask<Void, Void, Void> {

        private int contactCount;

        @Override
        protected Void doInBackground(Void... arg0) {
            // TODO: GlobalDataProvider.activity가 static, 개선되어야 함
        	FriendsProvider fp = null;
            ContactProvider contactProvider = new ContactProvider();
            fp = new FriendsProvider();
            Contact contact;
            Vector<String> sSendPhoneList = new Vector<String>();
            // Any failure is logged and swallowed. onPostExecute still marks the contacts as sent.
            try {
                /* 최대 50개로 제한한다. */
                ArrayList<Contact> sContactList = contactProvider
                        .getAllContact(GlobalDataProvider.activity.getBaseContext());

                /*
                 * 핸드폰에 있는 연락처가 51명 이상이면, 51명이 넘을 경우, 임의적으로 50개를 추출한다
                 */
                if (sContactList.size() >= 51) {
                    
                	// 랜덤하게 50명 선출
                	int loop = 0;
                    Random random = new Random();
                    
                    // Each picked contact is removed so it cannot be picked twice. Contacts
                    // without a number are removed as well and are not counted. The loop stops
                    // after 50 picks or once the list is empty.
                    while (loop < 50) {
                    	
                        if( sContactList.isEmpty() ) {
                            break;
                        }
                        /*
                         * contactList 에서 랜덤하게 어느것을 가져올지 선출하기 위해 전체 사이즈에 따라 랜덤으로지정한
                         * int 형태로 List 에서 접근한다.
                         */
                        int contactIndex = random.nextInt(sContactList.size());
                            
                        contact = sContactList.get(contactIndex);

                        if (contact.getPhoneNum() != null) {
                            // Numbers are passed through EncryptUtil.maskPhoneNumber and sent as
                            // decimal strings of the result.
                            sSendPhoneList.add(Integer.toString(EncryptUtil.maskPhoneNumber(contact.getPhoneNum())));
                            
                            Log.w(TAG, "encryPhoneNO : "
                                    + EncryptUtil.maskPhoneNumber(contact.getPhoneNum()));
                          
                            loop++;
                        }
                        sContactList.remove(contactIndex);
                    }
                    
                } else {
                    /*
                     * 50명 이하일 경우에는 전부 추가한다.
                     */
                    for (Contact con : sContactList) {
                    	
                        if (con.getPhoneNum() != null) {
                            sSendPhoneList.add(Integer.toString(EncryptUtil.maskPhoneNumber(con.getPhoneNum())));
                            
                            Log.w(TAG, "encryPhoneNO : "
                                    + EncryptUtil.maskPhoneNumber(con.getPhoneNum()));
                        }
                    }
                }
            
                // Sent in one call, even when the list is empty.
                fp.addWhiteListWithPhoneNo(sSendPhoneList);
                
            } catch (Exception e) {
                // 오류가 발생했을 경우, 무시하고 계속해서 flow가 진행되도록 한다  

                Log.e(TAG, "LoadContact", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            /* 주소록 리스트 Load 에 대한 플래그 초기화 */
            ContactProvider.setLoadCheck(false);
            /* 주소록 전송에 대한 플래그 적용. */
            ContactProvider.setLoad(true);
            /* 친구 목록이 변경됨 */
            DataModifyChecker.setFriendsModify(true);
            // Set after every run, whether or not the upload succeeded.
            isContactSent = true;
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }
    }

    public static class AuCheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
			        /* AU CBS 대응 소스 */
            try {
                TelephonyManager manager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
                String simOperator = manager.getSimOperator();
                // The comparison below uses the result of this call, not the SIM operator code
                // itself.
                String simOperatorName = HttpUtil.getErrorPageUrl(MHGContainer.getInstance().getLaunchingServerUrl(), simOperator);

                Log.i("AU CHECK", "simOperator :: " + simOperator);
	        Log.i("AU CHECK", "simOperatorName[AU-" + AU_CARRIER_CODE + "] :: " + simOperatorName);
	        
	        // Matches "KDDI" ignoring case.
	        if (simOperatorName.equalsIgnoreCase(AU_CARRIER_CODE)) {
                    /* AU CBS 대응 소스 - KDDI */
                    isAuCarrier = true;
                } else {
                    isAuCarrier = false;
                }
                
                isAuChecked = true;
            } catch (Exception e) {
                // Any failure counts as not that carrier and leaves the check open for another
                // try.
                isAuCarrier = false;
                isAuChecked = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }
    }

    public static class NomadLogout extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            NomadConnector connector = NomadConnector.getInstance();

            ReqLogout command = new ReqLogout();
            AnsLogout response = new AnsLogout();

            try {
                // The logout response is ignored and failures are only printed; local logout has
                // already happened.
                connector.syncCall(command, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }
    }

    private static final class HeartBeatTask extends TimerTask {
        @Override
        public final void run() {
            // Runs on the Timer's own thread, not the UI thread.
            MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onUserInteraction();
        }
    }

}
