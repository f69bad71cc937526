/*
 * Shows the welcome screen of the login flow and sends the user to a device login or an account
 * login. On each resume it reads the request code and game number from the launching intent, shows
 * a progress dialog and initializes the Silos connector on a background task; any failure goes to
 * processException, whose dialog then closes the screen. The start button checks the agreement box
 * (not for the JP locale), then either logs in by device or, when a last login id exists, asks
 * which login to use. The terms link either fetches the terms page into a dialog or opens a web
 * view activity, and the privacy link always opens the web view. The screen finishes on a
 * successful device login or on any RESULT_OK from a launched activity, and the shared alertDialog
 * field holds the current dialog so pause and configuration changes can dismiss it.
 */
package com.nhn.hangame.android.nomad.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.ActivityUtil;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.HttpStatusException;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.login.LoginUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.HandleResponse;

import java.util.Locale;

public class LoginWelcomeActivity extends Activity {
    
	/** Activity Log tag */
	private static final String LOG_TAG = "LoginWelcomeActivity";
    
    /** ProgressDialog */
    protected ProgressDialog progressDialog = null;
    
    /**
     * Inflated layout, set once in onCreate and kept so checkAgreement can look up the agreement
     * CheckBox by its tag.
     */
    private View rootView = null;
    
    /**
     * Passed to every launched activity and used for startActivityForResult; stays 0 until an
     * intent with extras arrives, where a missing reqCd gives 11100.
     */
    private int requestCode = 0;
    
    /**
     * Read from the intent extras in onResume; 0 means no game number was given, which only shows
     * a toast.
     */
    int gameNo = 0;
    
    /**
     * Most recent dialog; each new dialog overwrites the reference, and onPause and
     * onConfigurationChanged dismiss it if it is showing.
     */
    AlertDialog alertDialog = null;
    
    /**
     * Set by goCommonTerms before ProvisionPageTask starts, because the task reads the URL from
     * this field.
     */
    String provisionUrl = null;
    
    /**
     * Guards the two buttons of the last-login dialog; cleared on every resume and after a failed
     * device login.
     */
    boolean loginInProgress = false;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before inflation so the layout and its strings resolve in the forced language.
		applyLocale();
		
		// JP gets its own layout, and its notice links are attached here only in landscape
		// orientation.
		if("JP".equalsIgnoreCase(AppUtil.getLocale())) {
	    	rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_login_welcome_jp", "layout", getPackageName()), null);
			
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				TextView textView = (TextView)rootView.findViewWithTag("nomadLoginWelcomeNotice");
				
				// The cast needs the notice text to be Spannable, otherwise onCreate throws.
				// Character offsets 15 to 19 and 20 to 38 become clickable, and both must lie
				// inside the text. The empty URL is never opened because each span's onClick is
				// overridden.
				Spannable t = (Spannable) textView.getText();
				
				// 이용약관
			    t.setSpan(new URLSpan("") {
			        @Override
			        public final void onClick(View widget) {
			        	goCommonTerms(widget);
			        }
			    }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    
				// 개인정보취급방침
			    t.setSpan(new URLSpan("") {
			        @Override
			        public final void onClick(View widget) {
			        	goCommonPrivacy(widget);
			        }
			    }, 20, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
		        // LinkMovementMethod dispatches taps to the spans' onClick; without it the spans
		        // do nothing.
		        textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {
			rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_login_welcome", "layout", getPackageName()), null);
		}

        setContentView(rootView);
    }
	
	
	@Override
	protected void onResume()
	{
		applyLocale();
		
		loginInProgress = false;
		// Without extras, requestCode and gameNo keep their previous values (0 on the first
		// resume).
		if(getIntent().getExtras() != null)
		{
			requestCode = getIntent().getExtras().getInt("reqCd", 11100);
			gameNo = getIntent().getExtras().getInt("gameNo", 0);
		}
		
		// Execution continues after the toast, so initialization still runs with gameNo 0.
		if(gameNo == 0) {
		    Toast.makeText(getApplicationContext(), "service unablable", Toast.LENGTH_SHORT).show();
		}
		
		// SilosInitTask hides this dialog in onPostExecute or onCancelled.
		showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_gameplus_msg_progress_load"));
		// A new task starts on every resume, so returning from a launched activity runs
		// initialization again.
		new SilosInitTask().execute();
	    
		super.onResume();
	}

	
    @Override
    public void onBackPressed() {
        Log.i(LOG_TAG, " onBackPressed()");
        
        // The UI handler is told of the close only when the activity count equals the container's
        // check value; failures are printed and back handling continues.
        if(ActivityUtil.getNumActivity(this)==MHGContainer.getInstance().getCheckNumActivity()){
            try {
            	MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onClose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }
    
    
    /**
	 * Try to show progressDialog
	 * 
	 * @param message
	 */
	public void showProgress(String message)
	{
		// After hideProgress the showing check passes, so each call replaces the dialog with a new
		// indeterminate, cancelable one. If showing fails, the exception is ignored.
		hideProgress();
		
		if(this.progressDialog == null || this.progressDialog.isShowing() == false) {
            try {
        		if (isChild()) {
        			// When this activity is a child, the dialog is attached to the parent's
        			// window.
        			progressDialog = ProgressDialog.show(getParent(), "Please wait...", message, true, true);
        		} else {
        			progressDialog = ProgressDialog.show(this, "Please wait...", message, true, true);
        		}
            } catch(Exception e) {
        	}
        }
    }
    
	
	/**
	 * hide progressDialog
	 */
	public void hideProgress()
	{
        if( this.progressDialog != null && this.progressDialog.isShowing() )
        {
        	try {
        		this.progressDialog.dismiss();
        	} catch(Exception e) {
        	}
        }
    }
	
	
	public void goCommonTerms(View view) {
		// When the container is minimized, the terms page is fetched and shown in a dialog rather
		// than in another activity.
		boolean isAppView = MHGContainer.getInstance().isMinimized();
		

		if( isAppView ) {
			// Set before the network check because ProvisionPageTask reads it from the field.
			provisionUrl = new LoginUtil().getProvisionPage(this, 73);
			
			// When offline, an alert is shown and no progress dialog appears.
			if ( !NetworkUtil.isConnectNetwork(getApplicationContext()) ) {
				AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
				return;
			}
			showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_gameplus_msg_progress_load"));
			
			new ProvisionPageTask().execute();
		} else {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.hsp.login.webview");
			
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("reqCd", requestCode);
			intent.putExtra("gameNo", gameNo);
			intent.putExtra("url", new LoginUtil().getProvisionPage(this, 73));
			
	    	startWebOrAppView(this, intent, requestCode);
		}
	}
	
	
	public void goCommonPrivacy(View view) {
			// Unlike goCommonTerms, this does not check the minimized state; it always opens the
			// web view with page 72.
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.hsp.login.webview");
			
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("reqCd", requestCode);
			intent.putExtra("gameNo", gameNo);
			intent.putExtra("url", new LoginUtil().getProvisionPage(this, 72));
			

	    	startWebOrAppView(this, intent, requestCode);
	}

	
	/**
	 * 웰컴화면의 게임 시작하기 버튼
	 * 1. 이용약관 체크확인 (JP 제외)
	 * 2. 약관이용에 동의 할 경우(체크 했을경우) 게임+ 기기로그인 호출
	 * 3. 최근 로그인 아이디가 있으면 바로 시작 또는 한게임 로그인을 선택하는 알럿 표시
	 * 4. 통신성공 하면 액티비티 닫고 일반유저모드 시작
	 * 
	 * @param view
	 */
	public void onGameStartClick(View view) {
	    try {
			boolean bCheckOK = true;
			
			// JP users skip the checkbox check.
			if(!("JP".equalsIgnoreCase(AppUtil.getLocale()))) {
				
				bCheckOK = checkAgreement();
			}
			
			if(bCheckOK == false) {
				return;
			}
			
	        SilosConnectorApi silosConnector =  new SilosConnectorApi(this, gameNo, MHGContainer.getInstance().getUdid());
	        // With a non-empty last login id, the user chooses between device login and Ixrorio
	        // login. loginInProgress makes repeated button taps act only once.
	        if( silosConnector.getLastLoginId() != null && !"".equals(silosConnector.getLastLoginId()) )
	        {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
	            builder.setMessage(StringUtil.getFormatString(getApplicationContext(), "nomad_login_alert_welcome_exist_hid"));
	            
	            builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_login_alert_immediately_start"), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						if(loginInProgress == false) {
							loginInProgress = true;
							

			    			try {
			    				loginDevice();
			           		} catch (Exception e) {
			        			Log.e(LOG_TAG, e.getLocalizedMessage(), e);
			        			loginInProgress = false;
			        			AlertUtil.openAlert(LoginWelcomeActivity.this, NomadConstants.ERROR_MSG_SENDDATA);
			        		}
				        }
					}
	            });
	            builder.setNegativeButton(StringUtil.getFormatString(getApplicationContext(), "nomad_login_alert_hid_login"), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						if(loginInProgress == false) {
							loginInProgress = true;
							// loginInProgress stays true here and is cleared only by the next
							// onResume, which runs when the launched activity returns.
							onIxrorioLogin(view);
						}
					}
	            });
	            // Kept in alertDialog so that onPause or a rotation dismisses it; the user must
	            // then tap start again to choose.
	            alertDialog = builder.show();
	        }
	        else
	        {
	    		// Without a last login id, device login runs at once with no in-progress guard,
	    		// and any exception reaches the outer catch.
	    		loginDevice();
	        }
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getLocalizedMessage(), e);
			AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
		}
	}
	
	
	/**
	 * Ixrorio account login
	 * 
	 * @param view
	 */
	public void onIxrorioLogin(View view) {
		final LoginWelcomeActivity activity = this;

		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		// Uses the appview action when minimized and the webview action otherwise; "editable" 0
		// goes to the login screen, and a RESULT_OK from it finishes this screen in
		// onActivityResult.
		if(MHGContainer.getInstance().isMinimized()) {
			intent.setAction("ixrorio.hsp.login.appview");
		} else {
			intent.setAction("ixrorio.hsp.login.webview");
		}
		
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("reqCd", requestCode);
		intent.putExtra("gameNo", gameNo);
		
		intent.putExtra("editable", 0);
		
    	startWebOrAppView(activity, intent, requestCode);
	}
    

	/**
	 * DEVICE_LOGIN 통신후 결과처리
	 * 
	 * @throws Exception
	 */
	private void loginDevice() throws Exception
	{
		SilosConnectorApi silosConnector =  new SilosConnectorApi(this, gameNo, MHGContainer.getInstance().getUdid());
		// Result code 0 finishes the screen. Result code -2130706430 shows the agreement alert,
		// whose button finishes it. Any other code, or a null response, leaves the screen open
		// with no message.
		HandleResponse hr = silosConnector.deviceLogin(this);
        if( hr != null)
        {
            if( hr.getResultCode() == 0)
            {
                finish();
            }
            else if(hr.getResultCode() == -2130706430)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
	    		builder.setMessage(StringUtil.getFormatString(getApplicationContext(), "hsp_login_msg_alert_agreement"));
	    		
	            builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new AgreementErrorListener());
	            alertDialog = builder.show();
            }         
        }
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; the parameter shadows the requestCode field.
		super.onActivityResult(requestCode, resultCode, data);
		// A completed account login closes the welcome screen, as a device login does.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
	
	
	/**
	 * 사용 불가시 알럿 팝업을 클릭하면 activity종료 
	 *
	 */
    class AgreementErrorListener implements DialogInterface.OnClickListener
    {
    	public void onClick(DialogInterface dialog, int which) 
    	{
    		// Closes the welcome screen after the agreement alert from loginDevice.
    		finish();
    	}
    }
	

    /**
	 * 이용약관 체크 확인 
	 * 
	 * @return
	 */
	private boolean checkAgreement() {
        // Stays true when the box is ticked. Otherwise an alert is shown and false stops
        // onGameStartClick.
        boolean bCheckOK = true;
        // The layout must contain a CheckBox with this tag. Otherwise the cast or call throws, and
        // onGameStartClick's catch logs it and shows the send-data alert.
        if(((CheckBox)rootView.findViewWithTag("nomadLoginWelcomeAgreementCheckBox")).isChecked() == false) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
    		builder.setMessage(StringUtil.getFormatString(getApplicationContext(), "hsp_login_msg_alert_agreement"));
    		
			builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new AgreementRequiredListener());
            alertDialog = builder.show();
			
			bCheckOK = false;
        }
        
        return bCheckOK;
	}
	
	
	/**
	 * 약관 미동의 알럿 팝업 확인 버튼
	 *
	 */
    class AgreementRequiredListener implements DialogInterface.OnClickListener
    {
    	/**
    	 * Empty, so the button only dismisses the dialog and leaves the user on the welcome screen
    	 * to tick the box.
    	 */
    	public void onClick(DialogInterface dialog, int which) 
    	{
    	}
    }
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Keeps a dialog from outliving the activity's window; errors while dismissing are
		// ignored.
		if(alertDialog != null && alertDialog.isShowing()) {
		    try {
		    	alertDialog.dismiss();
			} catch(Exception e) {
			}
		}
	}
	
	
    /**
     * WebView 또는 AppView를 실행함
     * 
     * @param activity 호출한 activity
     * @param intent intent object
     * @param reqCode 요청코드
     */
    private static void startWebOrAppView(Activity activity, Intent intent, int reqCode) {
        // Overrides any package set by the caller, so the intent resolves only within this app.
        intent.setPackage(activity.getPackageName());
        // If the target is already in the task, the activities above it are cleared and the
        // existing instance receives the intent instead of a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP 
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // A negative code starts the activity with no result. The field passed in is 0 or the
        // intent's reqCd (11100 by default), so it is negative only when the intent sends one.
        if (reqCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, reqCode);
        }
        
        Log.d(LOG_TAG, "startActivity end");
    }
    
    
    public void processException(Exception exception) {
    	// When this activity is a child, the dialog is built on the parent so it shows in the
    	// parent's window.
    	Activity parent = getParent();
    	
    	AlertDialog.Builder builder = null;
    	if(parent != null) {
    		builder = new AlertDialog.Builder(parent);
    	} else {
    		builder = new AlertDialog.Builder(this);
    	}
    	
    	final LoginWelcomeActivity activity = this;
    	
    	builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
    	// NullPointerException and exceptions with no message show the generic send-data text; any
    	// other exception shows its own message.
    	if( exception instanceof NullPointerException ) {
    		builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
    	} else if ( exception != null && exception.getMessage() != null) {
    		builder.setMessage(exception.getMessage());
    	} else {
    		builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
    	}
        // Both the button and cancelling finish the screen, so a failed initialization always ends
        // it.
        builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
        });
        // If showing the dialog fails, the exception is ignored and alertDialog keeps its old
        // value.
        try{
        	alertDialog = builder.show();
        } catch (Exception e) {
        }
    }

    
	// Silos 초기화
	final class SilosInitTask extends AsyncTask<Void, Integer, Exception> {
		/**
		 * Refers to the outer activity, whose progress dialog and processException the callbacks
		 * use.
		 */
		private LoginWelcomeActivity activity;

		SilosInitTask() {
			activity = LoginWelcomeActivity.this;
		}

	    @Override
	    protected void onCancelled() {
			super.onCancelled();
			activity.hideProgress();
	    }

		@Override
		protected Exception doInBackground(Void... params) {
			// Runs off the UI thread and returns the exception instead of throwing, so
			// onPostExecute can report it on the UI thread.
			return initSilos();
		}

		@Override
		protected void onPostExecute(Exception result) {
			activity.hideProgress();
			if (result != null) {
				activity.processException(result);
			} else {
				super.onPostExecute(result);
			}
		}
		
		
		private Exception initSilos() {
			Exception exception = null;
			try {
				SilosConnectorApi silosConnector = new SilosConnectorApi(activity, activity.gameNo, MHGContainer
						.getInstance().getUdid());
				// Initializes only when the connector reports it has not been initialized, so
				// repeated resumes skip the work.
				if (silosConnector.isInitialized() == false) {
					silosConnector.initialize(activity.getApplicationContext());
				}
			} catch (Exception ex) {
				exception = ex;
				Log.e(LOG_TAG, exception.getLocalizedMessage(), exception);
			}
			
			return exception;
		}
		
		
		private void handleResult(Exception result) {
			activity.hideProgress();
			if (result != null) {
				activity.processException(result);
			} else {
				super.onPostExecute(result);
			}
		}
	}
	
	
	/**
	 * Forces the process default locale to ja for JP and to ko for any other value, and pushes it
	 * into the base context's resources so later lookups use it. The update is skipped when the
	 * default language already matches.
	 */
	private void applyLocale() {
		Locale locale;
		Configuration config;
		
        if (AppUtil.getLocale().equals("JP")) {
        	if (!Locale.getDefault().getLanguage().equals("ja")) {
        		locale = new Locale("ja");
        		Locale.setDefault(locale);
        		
        		config = new Configuration();
        		config.locale = locale;
        		
        		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        	}
        } else {
        	if (!Locale.getDefault().getLanguage().equals("ko")) {
        		locale = new Locale("ko");
        		Locale.setDefault(locale);
        		
        		config = new Configuration();
        		config.locale = locale;
        		
        		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        	}
        }
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// The dialog is dismissed on a configuration change, so a rotated screen shows none of
		// them.
		if(alertDialog != null && alertDialog.isShowing()) {
		    try {
		    	alertDialog.dismiss();
			} catch(Exception e) {
			}
		}
	}
	
	
	final class ProvisionPageTask extends AsyncTask<Void, Integer, Exception> {
		private LoginWelcomeActivity activity;
		/**
		 * Written by fetchPage on the background thread and read in onPostExecute after the task
		 * completes.
		 */
		private String pageHtml = null;

		ProvisionPageTask() {
			activity = LoginWelcomeActivity.this;
		}

		@Override
		protected Exception doInBackground(Void... params) {
			return fetchPage();
		}

		@Override
		protected void onPostExecute(Exception result) {
			// For example, with "<title>Terms</title>" at index 0, "</title>" is at 12, which is
			// not below 0+7, so the title check passes and substring(7, 12) gives "Terms". A body
			// whose last "</div>" comes before "<div" + 15 fails the check.
			if (result != null || pageHtml == null
					|| pageHtml.indexOf("<title>") < 0
					|| pageHtml.indexOf("</title>") < pageHtml.indexOf("<title>") + 7
					|| pageHtml.indexOf("<div") < 0
					|| pageHtml.lastIndexOf("</div>") < pageHtml.indexOf("<div") + 15) {
				activity.hideProgress();
				AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			} else {
				// A page lacking <title>, </title>, <div or </div> is shown as a send-data error
				// above. The +7 is the length of "<title>". The +15 skips "<div"
				// plus the next 11 characters of that opening tag.
				String title = pageHtml.substring(pageHtml.indexOf("<title>") + 7, pageHtml.indexOf("</title>"));
				// The message spans from 15 characters past the first "<div" to the last "</div>";
				// tabs are removed, and a break follows each </dt> so Html.fromHtml puts each term
				// on its own line.
				String message = pageHtml.substring(pageHtml.indexOf("<div") + 15, pageHtml.lastIndexOf("</div>"))
									.replaceAll("\\t", "").replaceAll("</dt>", "</dt><br>");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		        builder.setTitle(title);
		        builder.setMessage(Html.fromHtml(message));
		        // A null listener means the button only dismisses the dialog.
		        builder.setPositiveButton("ok", null);
		        
		        activity.alertDialog = builder.show();
				
				// Progress is hidden only after the page dialog is shown; the error branch hides
				// it before the alert.
				activity.hideProgress();
				
				super.onPostExecute(result);
			}
		}

		
		private Exception fetchPage() {
            Exception exception = null;

            // The URL comes from the provisionUrl field of the outer activity, which is read when
            // the task runs.
            HttpUtil httpUtil = new HttpUtil();
			try {
	            // Only HttpStatusException becomes the returned result. A null pageHtml is shown as
	            // a send-data error in onPostExecute.
	            pageHtml = httpUtil.queryRESTurl(provisionUrl, "get", null, null);
			} catch (HttpStatusException e) {
				e.printStackTrace();
				exception = e;
			}
            
            return exception;
		}
		
		
		private void showResult(Exception result) {
			if (result != null) {
				activity.hideProgress();
				AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			} else {
				String title = pageHtml.substring(pageHtml.indexOf("<title>") + 7, pageHtml.indexOf("</title>"));
				String message = pageHtml.substring(pageHtml.indexOf("<div") + 15, pageHtml.lastIndexOf("</div>"))
									.replaceAll("\\t", "").replaceAll("</dt>", "</dt><br>");
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		        builder.setTitle(title);
		        builder.setMessage(Html.fromHtml(message));
		        builder.setPositiveButton("ok", null);
		        
		        activity.alertDialog = builder.show();
				
				activity.hideProgress();
				
				super.onPostExecute(result);
			}
		}
	}
}
