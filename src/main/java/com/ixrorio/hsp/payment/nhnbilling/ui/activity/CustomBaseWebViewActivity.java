/*
 * Hosts a payment web page in a WebView and routes its navigations. onCreate takes appId and
 * gameNo from the intent extras, or from MHGContainer when appId is missing, then sets up the
 * WebView with CustomWebViewClient and CustomChromeClient. The web client sends each URL by scheme
 * to processProtocol (which subclasses override), to a JavaScript callback, to an APK download, to
 * the WebView itself or to the system. onResume and onPause work as a pair: resume registers
 * serviceReceiver and gives MHGContainer a context; pause cancels dialogs and any pending
 * JavaScript result, unregisters the receiver and clears that context. A suspend broadcast
 * carrying this activity's gameNo runs finishAll.
 */
package com.ixrorio.hsp.payment.nhnbilling.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.nomad.activity.MessageReceiverHolder;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomBaseWebViewActivity extends Activity
{

	private static final String DOWNLOAD_PATH = "/download/";
	/**
	 * Set first in onCreate, so dialog builders in the inner classes and the locale update in
	 * onResume can reach the activity.
	 */
	private Activity baseActivity;
	protected View layout = null;
	protected boolean isInitial = false;
	protected boolean isCreate = false;
	protected WebView webView = null;
	String url = null;
	/**
	 * Set to every URL that shouldOverrideUrlLoading sees while the network is up, before scheme
	 * dispatch, so processProtocol overrides can read it.
	 */
	protected String currentUrl;
	String previousUrl = "";
	//Alert Dialog
	protected AlertDialog	alertDialog;
	
	protected boolean isCheckedTimeout; // 타임 아웃 혹은 프로토콜에 의해 통신이 이뤄거로 있는지 Check한다.
	/**
	 * False from onPageStarted until onPageFinished, so it is true only once a page has finished
	 * loading.
	 */
	protected boolean isBackOperationable;
	public boolean isFirstUserInteraction = true;
	/**
	 * Dismissed if it is showing when a page finishes, when a load error arrives, and when the
	 * activity pauses.
	 */
	protected ProgressDialog progressDialog = null;
	protected HashMap<String, Object> dataHolder = null;
	/**
	 * Compared with the gameNo extra of a suspend broadcast; stays 0 when neither the intent nor
	 * MHGContainer supplies one.
	 */
	public int gameNo = 0;
	public String appId = null;

	protected ImageButton btnClosed;
	protected String mTitle;
	/**
	 * Latest pending alert or confirm result, kept so onPause can cancel it and the page's script
	 * does not stay blocked.
	 */
	public JsResult jsAlert;
	/**
	 * Last non-empty caption; setCaption falls back to it when it gets an empty title.
	 */
	protected String prevTitle;

	public WebView getWebView()
	{
		return webView;
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppUtil.getDeployPhase(this);
		
		
		baseActivity = this;
		dataHolder = new HashMap<String, Object>();
		if(getIntent() != null && getIntent().getExtras() != null){
			appId = getIntent().getExtras().getString("appId");
			gameNo = getIntent().getExtras().getInt("gameNo");

			LogUtil.debug("1================ appId(" + appId + "), gameNo(" + gameNo + ")");
		}
		
		// gameNo와 appId를 전달받지 못한경우에 MHGContainer로 부터 애플리케에션 정보를 얻어와서 구성하도록 한다.
		MHGContainer mhg = MHGContainer.getInstance();
		// The fallback runs only when appId is null or empty, and it then replaces gameNo as well,
		// even if the intent supplied one.
		if ((appId == null || "".equals(appId)) && mhg != null){
			MobileIxrorioImpl mobileIxrorio = mhg.getMobileIxrorio();
			if (mobileIxrorio != null && mobileIxrorio.getGameDataInterface() != null){
				appId = mobileIxrorio.getGameDataInterface().getGameId();
				gameNo = mobileIxrorio.getGameDataInterface().getGameNo();
			}
		}
			
		// Put after the fallback, so the map holds the resolved value, boxed as an Integer.
		dataHolder.put("gameNo", gameNo);
		
		// The layout is looked up by name at runtime, so it must exist in this package's resources
		// under that name.
		layout = getLayoutInflater().inflate(getResources().getIdentifier("nomad_base_webview", "layout", getPackageName()), null);
		// requestFeature must come before setContentView at the end of this method, or the
		// framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{
			// setCaption writes into the top bar view of the layout inflated above, which is why
			// inflation comes before this step.
			mTitle = this.getIntent().getExtras().getString("title");
			if(mTitle!= null) setCaption(mTitle);
		}
		
		webView = (WebView)layout.findViewWithTag("nomadBaseWebView");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webView.getSettings().setSavePassword(false);
		// History, form data and cache are cleared on each creation, so a page never starts from
		// earlier session data.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true); 
		webView.setVerticalScrollbarOverlay(true);

		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new CustomChromeClient());

		setContentView(layout);
	}

	/**
	 * A null title is ignored. An empty title is replaced by prevTitle, or by "Ixrorio" if there
	 * is none; any other title becomes the new prevTitle. Example: "Pay" and then "" both show
	 * "Pay".
	 */
	public void setCaption(String title){
		if(title != null)
		{
			if(title.length() == 0)
			{
				if(prevTitle != null){
					title = prevTitle;
				}else{
					title = "Ixrorio";
				}
			}
			else
			{
				prevTitle = title;
			}

			mTitle = title;

			setTitle(title);

			TextView titleView = (TextView)layout.findViewWithTag("nomadTopbarTitle");
			titleView.setText(title);
		}
	}

	private String extractFileNameFromURL(String url) {
		String[] urlData = url.split("/");
		String fileName = urlData[urlData.length - 1];
		return fileName;
	}
	

	

	private class CustomWebViewClient extends WebViewClient
	{

		private static final String HTTPS = "https";
		private static final String HTTP = "http";
		private static final String APK = "apk";
	

		/**
		 * Runs a page function by loading a javascript: URL. With callback "onUser" and member
		 * number 42, the URL is "javascript:onUser(42,'<value of getTicket>')".
		 */
		public void getUserInfo(WebView view, String callback)
		{
			long memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
			String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
			StringBuilder sb = new StringBuilder();
			sb
			.append("javascript:")
			.append(callback)
			.append("(")
			.append(memberNo)
			.append(",'")
			.append(ticket)
			.append("')");

			view.loadUrl(sb.toString());
			LogUtil.debug("javascript 호출 : " + callback);
			sb.setLength(0);
		}

		/**
		 * Returning true stops the WebView from loading the URL itself. http and https are loaded
		 * here explicitly. False comes back only if processProtocol returns it, the APK step
		 * fails, or no app accepts the ACTION_VIEW intent.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean isSuccess = false;
			// When offline, the alert is shown and true is returned, so nothing is loaded.
			if (!NetworkUtil.isConnectNetwork(getApplicationContext()))
			{
				openAlertByFinish();
				isSuccess = true;
			}
			else
			{
				currentUrl = url;
				LogUtil.debug("호출된 URL : " + url);
				Uri uri = Uri.parse(url);

				String protocol = uri.getScheme();
				// 프로토콜 처리
				if (protocol.equalsIgnoreCase("nspcsp") || protocol.equalsIgnoreCase("HSPLP"))
				{
					try
					{
						isSuccess = processProtocol(view, url);
					}
					catch (Exception e)
					{
						processException(e);
						isSuccess = true;
					}
				}
				else if (protocol.equalsIgnoreCase("hgwap"))
				{
					// javascript 호출
					if (uri.getHost().equals("getUserInfo"))
					{
						String callback = uri.getQueryParameter("callback");
						getUserInfo(view, callback);
					}
					else
					{
						view.loadUrl(url);
					}
					isSuccess = true;
				}
				else if (url.toLowerCase().endsWith(APK))
				{ // APK 파일의 경우
					LogUtil.debug("APK: " + url);
					String filename = extractFileNameFromURL(url);
					if (installAPKFile(url)) {
						LogUtil.debug("installer 실행 성공 : " + filename);
						isSuccess = true;
					}
					else
					{
						LogUtil.debug("installer 실행 실패 : " + filename);
					}
				}
				else if(protocol.equalsIgnoreCase(HTTP))
				{ 
					LogUtil.debug(HTTP + " URL: " + url);
					view.loadUrl(url);
					isSuccess = true;
				}
				else if(protocol.equalsIgnoreCase(HTTPS))
				{
					LogUtil.debug(HTTPS + " URL: " + url);
					view.loadUrl(url);
					isSuccess = true;
				} 
				else
				{
					// Any other scheme goes to whichever app handles ACTION_VIEW. If startActivity
					// throws, the error is logged and false is returned.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					LogUtil.debug("기타 URL: " + url);
					try
					{
						startActivity(intent);
						isSuccess = true;
					}
					catch (Exception e)
					{
						LogUtil.error(e.getLocalizedMessage(),e);
					}
				}
			}
			return isSuccess;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			LogUtil.debug("Page loading : " + url);
			isBackOperationable = false;
			
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (progressDialog != null
					&& progressDialog.isShowing())
			{
				try
				{
					progressDialog.dismiss();
				}
				catch (Exception e)
				{
					LogUtil.error(e.getLocalizedMessage(),e);
				}
			}
			
			// Marks the page as loaded; paired with the reset in onPageStarted.
			isBackOperationable = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			if (progressDialog != null
					&& progressDialog.isShowing())
			{
				try
				{
					progressDialog.dismiss();
				}
				catch (Exception e)
				{
					LogUtil.error(e.getLocalizedMessage(),e);
				}
			}

			LogUtil.debug("========== onReceivedError(" + errorCode + ")"
					+ description);

			// The failure alert appears only when the network is down; other load errors are just
			// logged.
			if (!NetworkUtil.isConnectNetwork(getApplicationContext()))
			{
				openAlertByFinish();
			}
		}
	}

	/**
	 * 패키지를 내려받는다.
	 */
	private boolean installAPKFile(String fileURL) {

		// Stays true through parsing, the download and the installer launch. A malformed URL, any
		// IOException (connecting, creating the file, copying) or a failed startActivity turns it
		// false.
		boolean isSuccess = true;

		URL myFileUrl = null;
		try {
			myFileUrl = new URL(fileURL);
		} catch (MalformedURLException e) {
			LogUtil.error(e.getLocalizedMessage(),e);
			isSuccess = false;
		}

		if (isSuccess) {
			InputStream is = null;
			String filename = extractFileNameFromURL(fileURL);
			FileOutputStream fos = null;
			String mPath = null;
			String sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();

				// 저장위치 지정
				mPath = sdPath + DOWNLOAD_PATH + filename;
				// 파일이 이미 있으면 내려받지 않고 기존 파일을 실행한다.
				if (new File(mPath).createNewFile()) {// 판일생성 성공
					// Runs only when createNewFile made a new file; otherwise nothing is
					// downloaded and the file already on disk is installed.
					fos = new FileOutputStream(mPath);

					int data = -1;
					// Copies one byte per read until the stream returns -1.
					while ((data = is.read()) != -1) {
						fos.write(data);
					}
				}
			} catch (IOException e) {
				LogUtil.error(e.getLocalizedMessage(),e);
				isSuccess = false;
			} finally {
				// 리소스 닫기
				try {
					// Closing happens in finally, so both streams are released even when the copy
					// fails partway.
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					LogUtil.error(e.getLocalizedMessage(),e);
				}
			}

			// 실행
			if (isSuccess) {
				// Builds the same path as mPath and opens it with the package-archive MIME type,
				// which hands the file to the system installer.
				File apkFile = new File(sdPath + DOWNLOAD_PATH + filename);
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				try {
					startActivity(intent);
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage(),e);
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}
	/**
	 * WebChromeClient
	 *
	 */
	private class CustomChromeClient extends WebChromeClient
	{

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			LogUtil.debug("JS Alert Called.");
			// Saved before the dialog is shown, so a pause while the dialog is open can still
			// cancel the result.
			jsAlert = result;
			isCheckedTimeout = true;
			AlertDialog.Builder dialog = new AlertDialog.Builder(CustomBaseWebViewActivity.this);
			// The dialog can't be cancelled, so the script waits until the button confirms the
			// result or onPause cancels it.
			dialog.setTitle(StringUtil.getFormatString(baseActivity, "payment_title_dialog_purchase"))
			 	  .setMessage(message)
			 	  .setPositiveButton(StringUtil.getFormatString(baseActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener()
			 	  {
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
			 	  })
			 	  .setCancelable(false)
			 	  .create();
			
			try
			{
				alertDialog = dialog.show();
			}
			catch (Exception e)
			{
				LogUtil.error("Alert Dialog Showing Fail.", e);
			}
			
			// True tells the WebView that this code shows the dialog and will resolve the result
			// itself.
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url,String message,final JsResult result)
		{
			// Unlike onJsAlert, this leaves isCheckedTimeout as it is. Either button resolves the
			// result: confirm gives true to the script, cancel gives false.
			jsAlert = result;
			AlertDialog.Builder dialog = new AlertDialog.Builder(CustomBaseWebViewActivity.this);
			dialog.setTitle(StringUtil.getFormatString(baseActivity, "payment_title_dialog_purchase"))
					.setMessage(message)
					.setPositiveButton(StringUtil.getFormatString(baseActivity, "payment_btn_confirm"),new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								result.confirm();
							}
						})
					.setNegativeButton(StringUtil.getFormatString(baseActivity, "payment_btn_cancel"),new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								result.cancel();
							}
						})
					.setCancelable(false).create();
	
			try
			{
				alertDialog = dialog.show();
			}
			catch (Exception e)
			{
				LogUtil.error("Alert Dialog Showing Fail.", e);
			}
	
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			LogUtil.debug("타이틀:" + title);
			// Empty titles are skipped here, so a page that has no title keeps the current
			// caption.
			if(title != null && title.length() > 0)
				setCaption(title);
		}

	}

	private void openAlertByFinish()
	{
		// The only button just dismisses the dialog; the activity stays open. The dialog is kept
		// in alertDialog so onPause can cancel it.
		AlertDialog.Builder	alert = new AlertDialog.Builder(baseActivity);
		alert.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
		alert.setMessage(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_network_fail"));

		alert.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		try
		{
			// show can throw when the window is no longer valid; the failure is only logged.
			alertDialog = alert.show();
		}
		catch (Exception e)
		{
			LogUtil.error(e.getLocalizedMessage(),e);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		MHGContainer mhg = MHGContainer.getInstance();
		// Set here and cleared to null in onPause, so the container holds this context only while
		// the activity is resumed.
		mhg.setContext(getApplicationContext());
		
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("NOMAD_ACTION_SUSPEND_RECEIVED");
			// Registered on each resume and unregistered on each pause; the filter holds only the
			// suspend action.
			this.registerReceiver(serviceReceiver, intentFilter);
		}
		catch (Exception e)
		{
			LogUtil.error(e.getLocalizedMessage(),e);
		}
		
		// When AppUtil.getLocale() is "JP" the default locale is forced to "ja", otherwise to
		// "ko". The configuration is updated only if the current language differs, and only
		// resources loaded afterwards pick it up.
		if(AppUtil.getLocale().equals("JP")){
			if (!Locale.getDefault().getLanguage().equals("ja")) {
				Locale lc = new Locale("ja");
				Locale.setDefault(lc);
	
				Configuration config = new Configuration();
				config.locale = lc;
				baseActivity
						.getBaseContext()
						.getResources()
						.updateConfiguration(config,
								baseActivity.getBaseContext().getResources()
										.getDisplayMetrics());
			}
		}else{
			if (!Locale.getDefault().getLanguage().equals("ko")) {
				Locale lc = new Locale("ko");
				Locale.setDefault(lc);
	
				Configuration config = new Configuration();
				config.locale = lc;
				baseActivity
						.getBaseContext()
						.getResources()
						.updateConfiguration(config,
								baseActivity.getBaseContext().getResources()
										.getDisplayMetrics());
			}
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releases the WebView after the framework teardown.
		webView.destroy();
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		// Forwards every touch or key interaction; an exception from the container chain, such as
		// a missing handler, is only logged.
		try
		{
			(MHGContainer.getInstance().getMobileIxrorio()).getUiNotificationHandler().onUserInteraction();
		}
		catch (Exception e)
		{
			LogUtil.error(e.getLocalizedMessage(),e);
		}
		
	}

	public void processException(Exception e)
	{
		// When the activity is embedded in a parent activity, the dialog is built on the parent.
		Activity parent = this.getParent();
		
		AlertDialog.Builder builder;
		if(parent != null) builder = new AlertDialog.Builder(parent);
		else builder = new AlertDialog.Builder(this);
		builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
		// A NullPointerException, a null exception and a null message all get the generic text. A
		// null e fails instanceof, so it reaches the second branch.
		if (e instanceof NullPointerException)
		{
			builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
		}
		else if (e == null || e.getMessage() == null)
		{
			builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
		}
		else
		{
			builder.setMessage(e.getMessage());
		}

		// Either the button or a cancel, such as the back key, finishes the activity.
		builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialoginterface, int i)
			{
				finish();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		
		try
		{
			alertDialog = builder.show();
		}
		catch (Exception e1)
		{
			LogUtil.error(e1.getLocalizedMessage(),e1);
		}
	}
	
	// nspcsp (and HSPLP) 프로토콜 URL 처리. 하위 클래스에서 재정의한다.
	protected boolean processProtocol(WebView view, String requestUrl) throws Exception
	{
		// The base version consumes the URL and does nothing, so nspcsp and HSPLP links are
		// ignored unless a subclass overrides this.
		return true;
	}

	@Override
	protected void onPause()
	{
		LogUtil.debug("WebView onPause called.");
		// Dialogs are closed before the activity loses its window.
		if( alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.cancel();
			LogUtil.debug("AlertDialog finished.");
		}
		if (progressDialog != null) 
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
				LogUtil.debug("Progress Dialog finished.");
			}
		}
		
		if(jsAlert != null)
		{
			// Cancelling sends a negative result to a script still waiting on an alert or confirm.
			jsAlert.cancel();
		}
		webView.destroyDrawingCache();
		layout.destroyDrawingCache();
		
		
		System.gc();
		
		// Undoes the setContext from onResume.
		MHGContainer.getInstance().setContext(null);
		
		try
		{
			// Unregistering a receiver that isn't registered throws IllegalArgumentException, for
			// example when registration failed in onResume, so the error is caught and logged.
			this.unregisterReceiver(serviceReceiver);
		}
		catch (Exception e)
		{
			LogUtil.error(e.getLocalizedMessage(),e);
		}

		super.onPause();
	}
	
	/**
	 * Releases the shared providers and then brings the game back to the front. If the container
	 * gives a non-empty action and category, an intent for them is started; otherwise the first of
	 * up to five running tasks whose base activity is in this package is relaunched by class name.
	 * onClose is reported after either launch, and nothing is started when no task matches.
	 */
	protected void finishAll(){
		// 다 종료
		DataModifyChecker.finishAll();
		FriendsProvider.releaseFriendsList();
		ContactProvider.release();
		Me2DayProvider.release();
		TwitterProvider.release();
		
        MessageReceiverHolder.release();
		
        String launchGameAction = MHGContainer.getInstance().getGameAction();
		String launchGameCategory = MHGContainer.getInstance().getGameCategory();
		if(launchGameAction != null && launchGameAction.length() > 0 && launchGameCategory != null && launchGameCategory.length() > 0){
			Intent i = new Intent();
			i.setPackage(getPackageName());
			i.setAction(launchGameAction);
			i.addCategory(launchGameCategory);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and finishes the
			// activities above it in the same task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			startActivity(i);
			try {
				(MHGContainer.getInstance().getMobileIxrorio()).getUiNotificationHandler().onClose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		    // Only the five most recent tasks are examined.
		    List<ActivityManager.RunningTaskInfo> list =  am.getRunningTasks(5);
			for (ActivityManager.RunningTaskInfo rti:list){
				int taskId = rti.id;
				ComponentName cn = rti.baseActivity;
				String packName = cn.getPackageName();
				String topActivityName = cn.getClassName();
				LogUtil.debug("Task ID : "+taskId + "finish All ======= topActivity Class(" + topActivityName + ") Package("+packName);
				// Stops at the first task from this package; tasks from other packages are only
				// logged.
				if(this.getPackageName().equals(packName)){
					try
					{
						Class classNameClass = Class.forName(topActivityName);
		
						Intent i = new Intent(getApplicationContext(), classNameClass);
						i.setPackage(getPackageName());
						i.setAction(Intent.ACTION_MAIN);
						startActivity(i);
						try {
							(MHGContainer.getInstance().getMobileIxrorio()).getUiNotificationHandler().onClose();
						} catch (Exception e) {
							LogUtil.error(e.getLocalizedMessage(),e);
						}
					}
					catch (ClassNotFoundException e)
					{
						LogUtil.error(e.getLocalizedMessage(),e);
					}
					return;
				}
			}
		}
	}
	  /**
     * 정지(suspend)계정으로 메시지를 수신했을 때 받을 Broadcast Receiver
     */
    public final BroadcastReceiver serviceReceiver = new BroadcastReceiver()
	{
		// Handles two actions: a suspend notice, which runs finishAll for a matching game, and
		// screen-off, which finishes this activity.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogUtil.info("onReceive() called with action :" + context.toString());
			
			String action = intent.getAction();
			if("NOMAD_ACTION_SUSPEND_RECEIVED".equals(action))
			{
				//gameNo가 포함되어 있고 그 값이 이 app의 gameNo와 같은 경우에만 처리되도록 한다.(hg mcash용)
				int suspendGameNo = intent.getIntExtra("gameNo", 0);
				// A missing extra reads as 0. Example: a broadcast with gameNo 7 runs finishAll
				// only in activities whose gameNo is 7.
				if(suspendGameNo == gameNo){
					finishAll();
				}
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(action))
			{
				finish();
			}
		}

	};
}
