/*
 * Runs one in-app purchase inside a single WebView activity. On creation it reads the purchase
 * parameters from the launching intent, then starts either a login or a password-check activity,
 * depending on whether an id was passed. That result returns through onActivityResult. Once the
 * member is authenticated and an id resolves, the activity asks the shop server for a reservation,
 * records the order in the local payment database, and posts the billing-page request into the
 * inherited WebView. The page then reports back through custom URL hosts handled by
 * processProtocol. The isPurchaseSuccess and isPurchaseFail flags set along these paths decide in
 * onDestroy whether a cancel response is sent.
 */
package com.ixrorio.hsp.payment.nhnbilling.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.nhnbilling.handler.ProcessPurchaseFail;
import com.ixrorio.hsp.payment.nhnbilling.handler.ProcessPurchaseSuccess;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * Builds on a base WebView activity, whose webView, layout, progressDialog, alertDialog,
 * btnClosed, isCheckedTimeout and isBackOperationable fields it uses without declaring them here.
 */
public class PaymentWebViewActivity extends CustomBaseWebViewActivity {

  private static final String FALSE = "false";
  private static final String TRUE = "true";
  /**
   * Set to this in initialize, and used as the Context for every dialog and localized string.
   */
  private Activity paymentActivity;
  /**
   * postUrl and bodyString pass the request from requestBillingServerStep4 to AsyncPostUrl, so
   * they must be assigned before the task executes.
   */
  private String postUrl;
  private String bodyString;
  /**
   * Process sequence from the intent (default 1), sent with every fail and cancel response and
   * passed to the login launches.
   */
  private int seq;

  private String productId;
  private String storeId;
  private String ixrorioId;

  private ProgressDialog paymentDialog;
  /**
   * Map shared with the purchase command handlers. It starts with activity, mobileIxrorioPayment
   * and processSequence, and gains orderSeq, chnl and rsvSeq once the shop server answers with
   * status 0.
   */
  private HashMap<String, Object> dataHolder;

  private MobileIxrorioPaymentImpl mhgPayment;
  /**
   * Cookie taken from the login result; it travels only in the POST body as hspCookie, and logs
   * mask it.
   */
  private String cpCookieString;
  private int gameNo;

  /**
   * isPurchaseSuccess and isPurchaseFail are never reset; if neither is set by the time onDestroy
   * runs, the close is reported as a cancel.
   */
  private boolean isPurchaseSuccess;
  private boolean isPurchaseFail;
  private AsyncPostUrl loadPageUrl;

  public PaymentWebViewActivity() {
    // Fetched from the shared container when the activity object is constructed, before onCreate,
    // so every step uses the same payment instance.
    mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
  }

  /**
   * A no-argument Handler binds to the Looper of the thread that builds the activity (the main
   * thread), so the timer's message brings finishTimeout's dialog work onto the UI thread. While
   * isCheckedTimeout is false it runs the timeout path; after that, later messages only dismiss
   * the progress dialog.
   */
  Handler activityHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (!isCheckedTimeout) {
        LogUtil.debug("Need check timeout.");
        finishTimeout();
      } else {
        LogUtil.debug("Need not to check timeout.");
        paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any exception from initialize or from launching the login step is reported as failure
    // 50001001. The fail flag is set so that onDestroy does not also send a cancel.
    try {
      initialize();
      startLoginActivityStep1();
    } catch (Exception e) {
      isPurchaseFail = true;
      PaymentUtil.sendFailResponse(StringUtil.getFormatString(paymentActivity,
          "payment_err_msg_intent"), 50001001,
          seq);
      finish();
    }
  }

  /**
   * A null or empty id starts the login activity; otherwise the password check runs. Both receive
   * seq, and onActivityResult routes only request codes 11901 and 11902 to step 2.
   */
  public void startLoginActivityStep1() {
    if (ixrorioId == null || ixrorioId.length() == 0) {
      LogUtil.debug("로그인 액티비티 시작");
      mhgPayment.launchLoginActivity(this, seq);
    } else {
      LogUtil.debug("패스워드 액티비티 시작");
      mhgPayment.launchPasswordCheckActivity(this, seq);
    }
  }

  private void processLoginResultStep2(final int resultCode, final Intent data) {
    LogUtil.debug("아이디 인증 액티비티종료");
    // Matches the four result codes exactly; any other code, such as RESULT_OK (-1) or
    // RESULT_CANCELED (0), does nothing.
    switch (resultCode) {
    case 268435457:
      processMemberAuthSuccess(data);
      break;
    case 268435458:
      processMemberAuthFail();
      break;
    case 268435459:
      processMemberAuthCancel();
      break;
    case 268435460:
      processMemberAuthChecked();
      break;
    }
  }

  private boolean requestShopServerStep3() {
    // The 20-second timer starts before the dialog is shown, and the shop request that follows
    // runs synchronously on the calling thread.
    checkProgressDialog();
    paymentDialog = ActivityUtil.showProgressDialog(
        paymentActivity, paymentDialog,
        StringUtil.getFormatString(paymentActivity,
            "payment_msg_request_purchase"));
    Map<String, Object> resultMap = mhgPayment.requestShopServer(productId,
        storeId, "", seq);

    if (resultMap == null) {
      paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
      isPurchaseFail = true;
      PaymentUtil
          .sendFailResponse(
              StringUtil
                  .getFormatString(paymentActivity, "payment_err_msg_shop_server"),
              50003001, seq);
      finish();
    }

    // The status arrives as a Long and is narrowed to int, so a Long 0 becomes 0 and takes the
    // success branch.
    int status = (int) ((Long) resultMap.get("status")).longValue();
    // status : 0 - request success, anything else - request fail.
    if (status == 0) {
      String channelName = (String) resultMap.get("chnl");
      String reservedSequence = (String) resultMap.get("rsvSeq");
      Long orderSequence = (Long) resultMap.get("orderSeq");

      // 필요한 데이터 담아두기
      dataHolder.put("orderSeq", orderSequence);
      dataHolder.put("chnl", channelName);
      dataHolder.put("rsvSeq", reservedSequence);

      // Stores the order sequence with the value 1. A database failure reports code 50001002 and
      // finishes the activity.
      try {
        // DB에 결제 데이터 등록
        PaymentDBManager.getInstance().insert(
            paymentActivity.getApplicationContext(),
            new PurchaseData(orderSequence.longValue(),
                1));
      } catch (Exception e) {
        paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
        isPurchaseFail = true;
        PaymentUtil.sendFailResponse(StringUtil.getFormatString(
            paymentActivity, "payment_err_msg_db"),
            50001002, seq);
        finish();
      }
      return true;
    } else {
      // server return error message
      String errorMsg = (String) resultMap.get("msg");
      // A missing or empty server message is replaced by a fixed English text, so the dialog never
      // shows only the status.
      if (errorMsg == null || errorMsg.length() == 0) {
        errorMsg = "Shop server in trouble.\nPlease try later.";
      }
      // For example, msg "Sold out<br />Retry" with status 3 becomes "Sold out\nRetry[3]".
      errorMsg = errorMsg.replaceAll("<br />", "\n") + "[" + status + "]";
      paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
      AlertDialog.Builder dialog = new AlertDialog.Builder(paymentActivity);
      dialog
          .setTitle(
              StringUtil.getFormatString(paymentActivity,
                  "payment_title_dialog_purchase")).setMessage(errorMsg)
          .setPositiveButton(
              StringUtil.getFormatString(paymentActivity,
                  "payment_btn_confirm"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  isPurchaseFail = true;
                  PaymentUtil.sendFailResponse(
                      StringUtil.getFormatString(paymentActivity,
                          "payment_err_msg_shop_server"),
                      50003001, seq);
                  finish();
                }
              }).setCancelable(false).create();
      // If showing the dialog throws, the failure is only logged.
      try {
        alertDialog = dialog.show();
      } catch (Exception e) {
        LogUtil.error("Alert Dialog Showing Fail.", e);
      }
      return false;
    }
  }

  /**
   * The reservation values go into the query string and the cookie goes into the POST body. The
   * request itself is handed to AsyncPostUrl. Any exception while building it reports failure
   * 50004001 through processBillPageFail.
   */
  private void requestBillingServerStep4() {
    Map<String, String> paramMap = new HashMap<String, String>();
    String url;
    String paramString;
    try {
      // Reads chnl and rsvSeq, which requestShopServerStep3 puts into dataHolder, so that step has
      // to run first.
      paramMap.put("CHNL", (String) dataHolder.get("chnl"));
      paramMap.put("RSVSEQ", (String) dataHolder.get("rsvSeq"));
      paramMap.put("inApp", "true");
      paramMap.put("debug", "false");
      String billingServerUrl = mhgPayment.getPaymentServerInfo()
          .getBillingServerUrl();
      // Appends the billing path to the server base from getPaymentServerInfo, then adds CHNL,
      // RSVSEQ, inApp=true and debug=false as parameters.
      url = SimpleStringUtil.makeRequestURLString(billingServerUrl
          + "/pay/mobile/pay.nhn", paramMap);
      paramString = "hspCookie=" + cpCookieString;

      LogUtil.debug("url : " + url);
      LogUtil.debug("paramString : hspCookie=****");
      postUrl = url;
      bodyString = paramString;
      loadPageUrl = new AsyncPostUrl();
      loadPageUrl.execute();
    } catch (Exception e) {
      LogUtil.error("Billing Page Open Error", e);
      processBillPageFail();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Exceptions raised anywhere in steps 2 to 4 end here and are reported as shop-server failure
    // 50003001.
    try {
      switch (requestCode) {
      case 11901:
      case 11902:
        processLoginResultStep2(resultCode, data);
        break;
      default:
        break;
      }
    } catch (Exception e) {
      paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
      isPurchaseFail = true;
      PaymentUtil.sendFailResponse(
          StringUtil.getFormatString(paymentActivity,
              "payment_err_msg_shop_server"),
          50003001, seq);
      finish();
    }
  }

  private void processMemberAuthSuccess(Intent data) {
    // If the lookup throws, the exception is logged and ixrorioId keeps its earlier value, which
    // may be the one from the intent.
    try {
      ixrorioId = mhgPayment.getIxrorioId(this, gameNo);
    } catch (Exception e) {
      LogUtil.error("SilosConnector Error", e);
    }

    String cpCookie = data
        .getStringExtra("cpCookieString");
    String prevTitle = data.getStringExtra("title");

    // The login result supplies the caption title and the cookie; a null cookie shows the
    // member-auth failure dialog.
    setCaption(prevTitle);
    setCPCookie(cpCookie);

    if (ixrorioId == null || ixrorioId.length() == 0) {
      processMemberAuthFail();
    } else {
      LogUtil.debug("HID 매핑 확인됨");
      // Step 3 precedes step 4 because step 4 builds its request from the reservation values that
      // step 3 stores.
      requestShopServerStep3();
      requestBillingServerStep4();
    }
  }

  private void setCPCookie(String cpCookie) {
    LogUtil.debug("CP 쿠키 : " + (cpCookie == null ? "null" : "****"));
    if (cpCookie == null) {
      processMemberAuthFail();
      return;
    }
    cpCookieString = cpCookie;
  }

  /**
   * Shows a non-cancelable dialog; failure 50002002 is sent and the activity finishes only when
   * the user confirms.
   */
  private void processMemberAuthFail() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(paymentActivity);
    dialog
        .setTitle(
            StringUtil.getFormatString(paymentActivity,
                "payment_title_dialog_purchase")).setMessage(
            StringUtil
                .getFormatString(paymentActivity, "payment_err_msg_member_auth"))
        .setPositiveButton(
            StringUtil.getFormatString(paymentActivity, "payment_btn_confirm"),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isPurchaseFail = true;
                PaymentUtil
                    .sendFailResponse(
                        StringUtil
                            .getFormatString(paymentActivity, "payment_err_msg_member_auth"),
                        50002002, seq);
                finish();
              }
            }).setCancelable(false).create();
    try {
      alertDialog = dialog.show();
    } catch (Exception e) {
      LogUtil.error("Alert Dialog Showing Fail.", e);
    }
  }

  private void processMemberAuthCancel() {
    // Neither flag is set here, so onDestroy reports the close as a cancel.
    finish();
  }

  /**
   * Same id check and steps as processMemberAuthSuccess, but nothing is read from the result
   * intent, so the caption and cookie are left unchanged.
   */
  private void processMemberAuthChecked() {
    try {
      ixrorioId = mhgPayment.getIxrorioId(this, gameNo);
    } catch (Exception e) {
      LogUtil.error("SilosConnector Error", e);
    }

    if (ixrorioId == null || ixrorioId.length() == 0) {
      processMemberAuthFail();
    } else {
      LogUtil.debug("HID 매핑 확인됨");
      requestShopServerStep3();
      requestBillingServerStep4();
    }
  }

  /**
   * Used when the billing request cannot be built; it dismisses the dialog and reports failure
   * 50004001.
   */
  private void processBillPageFail() {
    paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
    isPurchaseFail = true;
    PaymentUtil.sendFailResponse(StringUtil.getFormatString(paymentActivity,
        "payment_err_msg_billing_server"),
        50004001, seq);
    finish();
  }

  /**
   * Fires once, 20000 ms after each call, on a new Timer thread, hands off to activityHandler and
   * then stops that thread.
   */
  private void checkProgressDialog() {
    final Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
      public void run() {
        // The TimerTask runs on the timer's own thread, so it only sends a message and leaves the
        // UI work to activityHandler.
        activityHandler.sendEmptyMessage(0);
        timer.cancel();
      }
    };

    timer.schedule(timerTask, 20000);
  }

  /**
   * Sets isCheckedTimeout first, so later timer messages only dismiss the dialog. A progress
   * dialog still showing at this point means billPageReady has not arrived. In that case the
   * pending load is overwritten and a timeout dialog sends 50003001 when confirmed.
   */
  public void finishTimeout() {
    isCheckedTimeout = true;
    if (paymentDialog != null && paymentDialog.isShowing()) {
      LogUtil.debug("빌링페이지 호출 안됨");
      paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
      if (loadPageUrl != null) {
        // Calls the task's onCancelled directly, which loads an empty URL into the WebView and
        // stops the dialog.
        loadPageUrl.onCancelled();
      }
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog
          .setTitle(
              StringUtil.getFormatString(paymentActivity,
                  "payment_title_dialog_purchase"))
          .setMessage(
              StringUtil.getFormatString(paymentActivity,
                  "payment_err_msg_network_timeout"))
          .setPositiveButton(
              StringUtil.getFormatString(paymentActivity,
                  "payment_btn_confirm"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  isPurchaseFail = true;
                  PaymentUtil.sendFailResponse(
                      StringUtil.getFormatString(paymentActivity,
                          "payment_err_msg_timeout"),
                      50003001, seq);
                  paymentActivity.finish();
                }
              }).setCancelable(false).create();
      try {
        alertDialog = dialog.show();
      } catch (Exception e) {
        LogUtil.error("Alert Dialog Showing Fail.", e);
      }
    } else {
      LogUtil.debug("빌링페이지 정상 호출");
    }
  }

  /**
   * The billing page signals through the URL host, and a true return means the URL was consumed.
   * billSuccess sets the success flag before delegating. billCancel and billClose finish without
   * setting a flag, so onDestroy sends a cancel. billPageReady stops the dialog, which makes a
   * later timeout check find nothing showing. Any other host returns false.
   */
  @Override
  public boolean processProtocol(WebView view, String url) {
    Uri uri = Uri.parse(url);
    if (uri != null) {
      String command = uri.getHost();
      if (command.equals("billSuccess")) {
        isPurchaseSuccess = true;
        HspCommandHandler handler = new ProcessPurchaseSuccess();
        // The success handler receives dataHolder, which already holds orderSeq, chnl and rsvSeq
        // from the shop server step.
        return ((ProcessPurchaseSuccess) handler).process(this, view,
            progressDialog, url, dataHolder);
      } else if (command.equals("billFail")) {
        paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
        HspCommandHandler handler = new ProcessPurchaseFail();
        boolean isSuccess = ((ProcessPurchaseFail) handler).process(this, view,
            progressDialog, url, dataHolder);
        // If the fail handler returns false, the fail flag stays unset and onDestroy reports a
        // cancel instead.
        if (isSuccess) {
          isPurchaseFail = true;
        }
        // The dialog shows the page's message query parameter as is.
        String message = uri
            .getQueryParameter("message");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
            .setTitle(
                StringUtil.getFormatString(paymentActivity,
                    "payment_title_dialog_purchase")).setMessage(message)
            .setPositiveButton(
                StringUtil.getFormatString(paymentActivity,
                    "payment_btn_confirm"), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                  }
                }).setCancelable(false).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                  public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                  }
                }).create();
        try {
          alertDialog = dialog.show();
        } catch (Exception e) {
          LogUtil.error("Alert Dialog Showing Fail.", e);
        }
        return isSuccess;
      } else if (command.equals("billCancel")) {
        paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
        finish();
        return true;
      } else if (command.equals("billClose")) {
        LogUtil.debug("billClose호출");
        finish();
        return true;
      } else if (command.equals("billPageReady")) {
        LogUtil.debug("빌링 페이지 로딩 완료");
        LogUtil.debug("현재 URL : " + webView.getUrl());
        paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
        return true;
      }
    }
    return false;
  }

  @Override
  public void onBackPressed() {
    LogUtil.debug("Back btn 호출");
    LogUtil.debug("현재 URL : " + webView.getUrl());
    // Back presses are ignored while the base class marks back as not operable.
    if (!isBackOperationable) {
      LogUtil.debug("Back btn blocked");
    } else {
      String url = webView.getUrl();
      String billingServerUrl = mhgPayment.getPaymentServerInfo()
          .getBillingServerUrl();
      // On a billing-server page, a URL ending in "#", or one with no "#" at all, or one
      // containing "#pay" or "#charge", asks for confirmation to quit. Other fragments fall
      // through to history navigation, which is also what happens off the billing server.
      if (url.contains(billingServerUrl) && url.endsWith("#")) {
        finishActivity();
      } else if (url.contains(billingServerUrl)
          && ((!url.contains("#")) || url.contains("#pay")
              || url.contains("#charge"))) {
        finishActivity();
      } else if (webView.canGoBack()) {
        webView.goBack();
      } else {
        finishActivity();
      }
    }
  }

  /**
   * Must run before any step because it sets paymentActivity, dataHolder and the intent values.
   * The close button finishes directly, which counts as a cancel unless a flag is set.
   */
  public void initialize() {
    paymentActivity = this;

    // data shared with the command handlers
    dataHolder = new HashMap<String, Object>();
    dataHolder.put("activity", this);
    dataHolder.put("mobileIxrorioPayment", mhgPayment);

    btnClosed = (ImageButton) layout.findViewWithTag("nomadTopbarClose");
    btnClosed.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });

    Intent intent = getIntent();
    // processSequence defaults to 1 and gameNo to 0, while hid, prodId and storeId may be null
    // when the extras are absent.
    seq = intent.getIntExtra("processSequence", 1);
    ixrorioId = intent.getStringExtra("hid");
    productId = intent.getStringExtra("prodId");
    storeId = intent.getStringExtra("storeId");
    gameNo = intent.getIntExtra("gameNo", 0);
    dataHolder.put("processSequence", seq);
  }

  /**
   * Confirming finishes the activity. Cancelling, or a back press (the dialog is cancelable), only
   * dismisses the dialog.
   */
  private void finishActivity() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog
        .setTitle(
            StringUtil.getFormatString(paymentActivity,
                "payment_title_dialog_purchase"))
        .setMessage(
            StringUtil.getFormatString(paymentActivity,
                "payment_msg_confirm_finish_purchase"))
        .setPositiveButton(
            StringUtil.getFormatString(paymentActivity,
                "payment_btn_confirm"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                finish();
              }
            }).setNegativeButton(
            StringUtil.getFormatString(paymentActivity, "payment_btn_cancel"),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                LogUtil.debug("결제창 닫기 취소");
                dialog.dismiss();
              }
            }).setCancelable(true).create();
    try {
      alertDialog = dialog.show();
    } catch (Exception e) {
      LogUtil.error("Alert Dialog Showing Fail.", e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The heartbeat runs only while the activity is in the foreground: it starts here and stops in
    // onPause.
    GlobalDataProvider.startHeartBeatTask();
  }

  @Override
  protected void onPause() {
    super.onPause();
    GlobalDataProvider.stopHeartBeatTask();
  }

  @Override
  protected void onDestroy() {
    // Success is checked before failure, so a purchase marked both ways is logged as a success. A
    // cancel response is sent only when neither flag is set.
    if (isPurchaseSuccess) {
      LogUtil.debug("구매창 종료 - 결제 성공");
    } else if (isPurchaseFail) {
      LogUtil.debug("구매창 종료 - 결제 실패");
    } else {
      LogUtil.debug("구매창 종료 - 결제 취소");
      PaymentUtil.sendCancelResponse(seq);
    }
    // Cleanup runs on every exit path, after the outcome has been reported.
    mhgPayment.getUiNotificationHandler().onClose();
    // ok, finish all
    DataModifyChecker.finishAll();
    TwitterProvider.release();
    super.onDestroy();
  }

  /**
   * doInBackground only schedules the post on the UI thread, so its try covers the scheduling and
   * not the post itself. onPostExecute only logs.
   */
  public class AsyncPostUrl extends AsyncTask<Void, Void, Exception> {
    protected Exception doInBackground(Void... params) {
      try {
        // A WebView may only be used on the main thread.
        runOnUiThread(new Runnable() {
          public void run() {
            webView.postUrl(postUrl, EncodingUtils.getBytes(bodyString, "BASE64"));
          }
        });
      } catch (Exception e) {
        paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
        return e;
      }
      return null;
    }

    protected void onPostExecute(Exception result) {
      LogUtil.debug("페이지 요청 완료");
      super.onPostExecute(result);
    }

    protected void onCancelled() {
      // cancel하면 현재 페이지에서 로딩중이던 URL을 빈값을 가진 URL요청으로 덮어씌운다.
      super.onCancelled();
      LogUtil.debug("페이지 요청 취소");
      webView.loadUrl("");
      // Stopping the dialog here also makes a later timeout check find no dialog showing.
      paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
    }
  }
}
