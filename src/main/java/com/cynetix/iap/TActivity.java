package com.cynetix.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cynetix.iap.net.ItemAuth;
import com.cynetix.iap.net.ItemAuthInfo;
import com.cynetix.iap.net.ItemUse;

/**
 * UnityPlayActivity 와 In-App Plugin간의 자료 교환을 위한 Intent를 전달.
 * OnCreate()에서 IAP 라이브러리를 초기화하고 onResume()에서 요청을 처리한다.
 */
public class TActivity extends IAPActivity {
    public final String TAG = "#################### > TActivity";

    //
    // IAP SDK와 UnityPlayActivity간의 인텐트를 통한 자료교환시 필요한 Tag값 선언.
    //
    public static final String REQ_TYPE_AID = "Param_AppID";
    public static final String REQ_TYPE_BPIP = "Param_BP_IP";
    public static final String REQ_TYPE_BPPORT = "Param_BP_Port";
    public static final String REQ_TYPE_METHOD = "Param_SendMethod";
    public static final String REQ_TYPE_INFO = "Param_PurchaseData";

    // IAP SDK에서 UnityPlayActivity로의 인텐트를 통한 결굴값 전송 시 필요한 Tag값 선언.
    public static final String RES_TYPE_METHOD = "Param_RecvMethod";
    public static final String RES_TYPE_RESULT = "Param_Result";
    public static final String RES_TYPE_HRCODE = "Param_HRuntimeCode";
    public static final String RES_TYPE_LRCODE = "Param_LRuntimeCode";
    public static final String RES_TYPE_RESULT_FLAG = "Param_Result_Flag";

    /**
     * Results are tab-separated columns with a newline ending each row, so two items give
     * "p1\tA\np2\tB\n". A value holding a tab or newline would read as extra columns or rows.
     */
    public static final String RES_TYPE_RESULT_COL = "\t";
    public static final String RES_TYPE_RESULT_ROW = "\n";

    /**
     * Sent back under RES_TYPE_RESULT_FLAG together with the activity result code. Success is
     * positive; cancel and error are negative.
     */
    public static final int RES_FLAG_UNKNOW = -9999;
    public static final int RES_FLAG_ERROR = -2;
    public static final int RES_FLAG_CANCEL = -1;
    public static final int RES_FLAG_WAIT = 0;
    public static final int RES_FLAG_SUCCESS = 1;

    public static final String REQ_TYPE_TID = "Param_PurchaseTag";
    public static final String REQ_TYPE_PID = "Param_PurchaseID";
    public static final String REQ_TYPE_PNAME = "Param_PurchaseName";

    /**
     * Stored as RES_TYPE_RESULT on the cancel and error callbacks, so the caller still finds a
     * result string there.
     */
    public static final String ALL_DATA_NULL = "%null";

    //
    // IAPLib을 통한 Query 요청함수 종류별
    // 구분값으로 사용됨.
    //
    public static final int REQ_CALL_NULL = 0; // Parameter값이 없는 경우 사용.
    /**
     * Read from REQ_TYPE_METHOD in onResume. Codes 11 to 14 differ only in how many of PID, PNAME,
     * TID and INFO are passed on, in that order.
     */
    public static final int REQ_CALL_POP_PURCHASEDLG1 = 11; // popPurchaseDlg(_pID)함수 호출시
    // 사용.
    public static final int REQ_CALL_POP_PURCHASEDLG2 = 12; // popPurchaseDlg(_pID, _pName) 함수
    // 호출시 사용.
    public static final int REQ_CALL_POP_PURCHASEDLG3 = 13; // popPurchaseDlg(_pID, _pName, _pTag)
    // 함수 호출시 사용.
    public static final int REQ_CALL_POP_PURCHASEDLG4 = 14; // popPurchaseDlg(_pID, _pName, _pTag, _pData)
    // 함수 호출시 사용.
    public static final int REQ_CALL_SEND_ITEMAUTH = 2; // sendItemAuth(_pID) 함수 호출시
    // 사용.
    public static final int REQ_CALL_SEND_ITEMWHILEAUTH = 3; // sendItemWholeAuth() 함수 호출시
    // 사용.
    public static final int REQ_CALL_SEND_ITEMUSE = 4; // sendItemUse(_pID) 함수 호출시 사용.

    /**
     * Set only in onCreate and read by the listener callbacks. It holds the most recently created
     * instance and is null before the first onCreate.
     */
    private static TActivity _instance = null;

    // UntiyPlayActivity에서 받은 Intent을 임시보관하기 위한
    // 변수이자.
    // 만일 null이 아닐 경우 이미 요청을 보냈다는 표시이자
    // 결과값을 보낼 때 사용됨.
    private Intent _intent;

    public static TActivity instance() {
        return _instance;
    }

    /*
     * Android Lifecycle Method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        _instance = this;
        Log.d(TAG, "onCreate()");

        //
        // Intent받다.
        //
        Intent intent = getIntent();

        IAPLibSetting IAPSetting = new IAPLibSetting();
        IAPSetting.AppID = intent.getStringExtra(REQ_TYPE_AID);
        IAPSetting.BP_IP = intent.getStringExtra(REQ_TYPE_BPIP);
        // A missing port extra becomes 0, while missing AppID or BP_IP extras stay null.
        IAPSetting.BP_Port = intent.getIntExtra(REQ_TYPE_BPPORT, 0);
        // mClientListener is a field initializer, so it already exists here. Every field is filled
        // before the settings are handed to IAPLibInit.
        IAPSetting.ClientListener = mClientListener;

        IAPLibInit(IAPSetting);

        //
        // _intent변수에 대한 주석참고.
        //
        _intent = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume():START");

        //
        // _intent 값이 null 일 경우에만 요청을 한 번 보내고,
        // 이후에는 결과를 돌려줄 Intent로 보관하여 요청이 중복 실행되지 않도록 한다.
        //

        if (_intent == null) {
            // onResume runs again after every pause, so only the first pass, with _intent still
            // null, sends a request.
            Intent intent = getIntent();
            // A missing method extra reads as -1 and falls to default. Nothing is sent, yet
            // _intent is still stored, so later resumes send nothing either.
            int iMethod = intent.getIntExtra(REQ_TYPE_METHOD, -1);
            switch (iMethod) {
                case REQ_CALL_NULL:
                    Log.d(TAG, "Method code is null... " + iMethod);
                    break;

                case REQ_CALL_SEND_ITEMAUTH:
                    Log.d(TAG, intent.getStringExtra(REQ_TYPE_PID));
                    sendItemAuth(intent.getStringExtra(REQ_TYPE_PID));
                    break;

                case REQ_CALL_SEND_ITEMWHILEAUTH:
                    Log.d(TAG, "");
                    sendItemWholeAuth();
                    break;

                case REQ_CALL_SEND_ITEMUSE:
                    Log.d(TAG, intent.getStringExtra(REQ_TYPE_PID));
                    sendItemUse(intent.getStringExtra(REQ_TYPE_PID));
                    break;

                case REQ_CALL_POP_PURCHASEDLG1:
                    Log.d(TAG, intent.getStringExtra(REQ_TYPE_PID));
                    popPurchaseDlg(intent.getStringExtra(REQ_TYPE_PID));
                    break;

                case REQ_CALL_POP_PURCHASEDLG2:
                    Log
                            .d(TAG, intent.getStringExtra(REQ_TYPE_PID) + " "
                                            + intent.getStringExtra(REQ_TYPE_PNAME));
                    popPurchaseDlg(intent.getStringExtra(REQ_TYPE_PID),
                            intent.getStringExtra(REQ_TYPE_PNAME));
                    break;

                case REQ_CALL_POP_PURCHASEDLG3:
                    Log.d(TAG, intent.getStringExtra(REQ_TYPE_PID) + " "
                            + intent.getStringExtra(REQ_TYPE_PNAME) + " "
                            + intent.getStringExtra(REQ_TYPE_TID));
                    popPurchaseDlg(intent.getStringExtra(REQ_TYPE_PID),
                            intent.getStringExtra(REQ_TYPE_PNAME),
                            intent.getStringExtra(REQ_TYPE_TID));
                    break;

                case REQ_CALL_POP_PURCHASEDLG4:
                    Log.d(TAG, intent.getStringExtra(REQ_TYPE_PID) + " "
                            + intent.getStringExtra(REQ_TYPE_PNAME) + " "
                            + intent.getStringExtra(REQ_TYPE_TID) + " "
                            + intent.getStringExtra(REQ_TYPE_INFO));
                    popPurchaseDlg(intent.getStringExtra(REQ_TYPE_PID),
                            intent.getStringExtra(REQ_TYPE_PNAME),
                            intent.getStringExtra(REQ_TYPE_TID),
                            intent.getStringExtra(REQ_TYPE_INFO));
                    break;

                default:
                    Log.d(TAG, "Unknow method code... " + iMethod);
                    break;
            }
            // The launch intent doubles as the reply: result extras are added to it and it is
            // handed back through setResult.
            _intent = intent;
        }

        Log.d(TAG, "onResume():END");
    }

    /*
     * _intent 객체에 결과 플래그를 담은 후 setResult()로 넘기면
     * UnityPlayActivity 쪽의 onActivityResult()에서 처리가 된다. 이후 이 Activity를 종료한다.
     */
    private void finishSubActivity(int resultCode, int flagCode) {
        // Requires _intent to have been stored by onResume. The flag is added, the intent becomes
        // the result, and _intent is cleared before finish.
        Log.d(TAG, "finishSubActivity(int resultCode): resultCode = " + resultCode + " _intent = "
                + _intent);
        _intent.putExtra(RES_TYPE_RESULT_FLAG, flagCode);
        // setResult must come before finish, or the caller gets the default canceled result
        // without this data.
        setResult(resultCode, _intent);
        _intent = null;
        finish();
    }

    /*
     * Back key: return a cancel result and close this activity.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back reports a cancel with no RES_TYPE_RESULT extra, unlike the cancel callbacks,
            // which add ALL_DATA_NULL.
            if (KeyCode == KeyEvent.KEYCODE_BACK) {
                finishSubActivity(Activity.RESULT_CANCELED, RES_FLAG_CANCEL);
                return false;
            }
        }
        return super.onKeyDown(KeyCode, event);
    }

    //
    // 아래는 TStore로 부터 결과값을 받는 콜백.
    //
    IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

        @Override
        public void onJoinDialogCancel() {
            // unsigned 유저는 결제시 회원인증을 받는다.
            // 그 때의 인증 과정중에 취소를 누른경우

        }

        @Override
        public void onJuminNumberDlgCancel() {
            // unsigned 유저는 결제시 회원인증을 받는다.
            // 그 때의 인증 과정중에 주민번호 입력창에서 취소를 누른경우

            _intent.putExtra(RES_TYPE_RESULT, ALL_DATA_NULL); // 아예 값이 아무것도 없이 넘어갈 경우.
            instance().finishSubActivity(Activity.RESULT_CANCELED, RES_FLAG_CANCEL);
        }

        @Override
        public void onPurchaseDismiss() {
            // 결제 진행중 결제창이 내려갔을때에 대한 호출


        }

        // Only the error flag reaches the caller here; no result string or runtime codes are
        // attached.
        @Override
        public void onDlgError() {
            // TStore로 부터 에러를 받았을 때의 콜백.
            instance().finishSubActivity(Activity.RESULT_CANCELED, RES_FLAG_ERROR);
        }

        @Override
        public void onDlgAutoPurchaseInfoCancel() {

        }

        @Override
        public void onDlgPurchaseCancel() {
            // 결제를 취소했을 때의 콜백.
            _intent.putExtra(RES_TYPE_RESULT, ALL_DATA_NULL);
            instance().finishSubActivity(Activity.RESULT_CANCELED, RES_FLAG_CANCEL);
        }

        @Override
        public void onError(int HRuntimeCode, int LRuntimeCode) {
            // TStore로 부터 에러를 받았을 때의 즉, 실제 에러값이 들어 있는 콜백.
            _intent.putExtra(RES_TYPE_RESULT, ALL_DATA_NULL);
            // Both runtime codes travel as int extras next to the error flag.
            _intent.putExtra(RES_TYPE_HRCODE, HRuntimeCode);
            _intent.putExtra(RES_TYPE_LRCODE, LRuntimeCode);
            instance().finishSubActivity(Activity.RESULT_CANCELED, RES_FLAG_ERROR);
        }

        // Returns true and leaves the activity open; no result is sent from here.
        @Override
        public Boolean onItemQueryComplete() {
            Log.d(TAG, "onItemQueryComplete()");
            return true;
        }

        /**
         * 구매 성공.
         */
        @Override
        public void onItemPurchaseComplete() {
            Log.d(TAG, "onItemPurchaseComplete()");

            // A purchase success carries only RESULT_OK and the flag; no RES_TYPE_RESULT is
            // written.
            instance().finishSubActivity(Activity.RESULT_OK, RES_FLAG_SUCCESS);
        }

        /**
         * 요청에 따른 본인의 유료 아이템 결과 응답 이 메서드로 오는 경우는 아래와 같습니다. <b>1. sendItemWholeAuth()
         * 를 호출 하여 유저의 전체 유료아이템을 조회 를 요청</b>
         * 
         * @param items 유저가 보유한 유료템 결과값 ( class ItemAuth )
         */
        @Override
        public void onWholeQuery(ItemAuth[] items) {

            // One "pId\tpName\n" row per owned item. An empty array yields "" rather than
            // ALL_DATA_NULL and is still flagged as success.
            String strOut = "";
            for (int i = 0, n = items.length; i < n; i++) {
                strOut += items[i].pId + RES_TYPE_RESULT_COL + items[i].pName + RES_TYPE_RESULT_ROW;
            }

            _intent.putExtra(RES_TYPE_RESULT, strOut);
            instance().finishSubActivity(Activity.RESULT_OK, RES_FLAG_SUCCESS);
        }

        /**
         * 요청에 따른 사용한 아이템 조회 응답 이 메서드로 오는 경우는 아래와 같습니다. <b>1.
         * sendItemUse(String pId) 를 호출 하여 아이템 사용을 요청</b>
         * 
         * @param item 유저가 사용한 아이템 ( class ItemUse )
         */
        @Override
        public void onItemUseQuery(ItemUse item) {
            String strOut = "";

            // Always a single row of three columns, e.g. "p1\tSword\t3\n" for a count of 3.
            strOut = strOut + item.pId + RES_TYPE_RESULT_COL + item.pName + RES_TYPE_RESULT_COL
                    + item.pCount + RES_TYPE_RESULT_ROW;

            _intent.putExtra(RES_TYPE_RESULT, strOut);
            instance().finishSubActivity(Activity.RESULT_OK, RES_FLAG_SUCCESS);
        }

        /**
         * 사용자가 구매한 아이템의 결과물에 대한 응답 이 메서드로 오는 경우는 아래와 같습니다. <b>1. sendItemAuth(String
         * pId) 를 호출 하여 유저의 유료아이템을 조회 를 요청</b>
         * 
         * @param itemAuth 유저가 구매한 결과물(수량,유효일) ( class ItemAuthInfo )
         */
        @Override
        public void onItemAuthInfo(ItemAuthInfo itemAuth) {
            String strOut = "";

            // Count and expiry date, plus a third column only when a token is present, so readers
            // must accept rows of either width, e.g. "2\t<expiry>\t<token>\n".
            strOut = strOut + itemAuth.pCount + RES_TYPE_RESULT_COL
                    + new String(itemAuth.pExpireDate);
            if (itemAuth.pToken != null) {
                strOut = strOut + RES_TYPE_RESULT_COL + (new String(itemAuth.pToken));
            }
            strOut = strOut + RES_TYPE_RESULT_ROW;

            _intent.putExtra(RES_TYPE_RESULT, strOut);
            instance().finishSubActivity(Activity.RESULT_OK, RES_FLAG_SUCCESS);
        }
    };
}
