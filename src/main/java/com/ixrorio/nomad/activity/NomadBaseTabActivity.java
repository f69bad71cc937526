/*
 * Base tab screen for the Nomad social screens. onCreate takes appId and gameNo from the intent
 * extras or, failing that, from the MHGContainer game data, and runs the auth check only when an
 * appId is known and the user counts as logged in; otherwise it unwinds to the game through
 * finishAll. onStart reports a failed init with a dialog that finishes the activity, and
 * onResume/onPause pair the receiver registration with setting and clearing the container context.
 * Subclasses pass the GNB layout and selected tab through setCategory, which showGnb needs to
 * redraw the icons and start NewMessageTask. popupDialog keeps the latest dialog so pause and
 * configuration changes can dismiss it.
 */
package com.ixrorio.nomad.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.impl.NomadResponseHandler;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.provider.MessageProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.ActivityUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Base TabActivity for Nomad screens that show the GNB menu. */

public abstract class NomadBaseTabActivity extends TabActivity {
	
	private static final String TAG = "NOMAD_BaseTabActivity";

	/**
	 * Tab indexes 1 to 4 match the numeric suffixes of the GNB view tags and drawable names built
	 * in showGnb; NONE (0) leaves every icon in its off state.
	 */
	protected final static int NONE = 0;
	protected final static int MYINFO = 1;
	protected final static int FRIENDS = 2;
	protected final static int MESSAGE = 3;
	protected final static int GAMEPLUS = 4;
	/**
	 * Set by setCategory and compared with the loop index in showGnb to pick the on or off icon.
	 */
	private int selectedTabIndex = NONE;
	// GNB layout container
	private ViewGroup gnbContainer = null;
	/**
	 * Read by onStart, where false shows the init-failure dialog; onActivityResult can also set it
	 * after a login result.
	 */
	protected boolean isInitial = false;  // set once Nomad initialization succeeded
	
	/**
	 * Each new dialog overwrites this reference, so onPause and onConfigurationChanged can dismiss
	 * only the most recent one.
	 */
	public Dialog popupDialog = null;
	/**
	 * Shared by showProgress and hideProgress; it is not nulled after dismissal, and showProgress
	 * replaces it.
	 */
	protected ProgressDialog progressDialog = null;
	
	/**
	 * Stays -1 until read from the extras or the game data; it is forwarded to every GNB launch
	 * and to the connectors.
	 */
	public int gameNo = -1;
	public String appId = null;
	/**
	 * Forwarded to the next screens; onResume reads the flag from the current intent again rather
	 * than from this field.
	 */
	public boolean hideGNB = false;
	
	public boolean isFirstUserInteraction = true; // the first interaction is not forwarded to the UI notification handler

	/**
	 * Registered in onResume and unregistered in onPause, so it receives broadcasts only between
	 * those calls.
	 */
	public final BroadcastReceiver serviceReceiver = new BaseTabServiceReceiver(this);

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AppUtil.getDeployPhase(this);
		// Starts true so that a missing container or missing game data blocks init; only a
		// caller-supplied appId or a logged-in game session clears it.
		boolean isLoginFailStart = true;
		boolean isManualInitFail = false;
		// Extras take priority; a missing gameNo reads as 0 from Bundle.getInt and a missing
		// hideGNB as false, replacing the -1 default.
		if(getIntent() != null && getIntent().getExtras() != null) {
			appId = getIntent().getExtras().getString("appId");
			gameNo = getIntent().getExtras().getInt("gameNo");
			hideGNB = getIntent().getExtras().getBoolean("hideGNB");
			Log.d(TAG, "1================ appId("+appId+"), gameNo("+gameNo+")");
		}
		MHGContainer conainer = MHGContainer.getInstance();
		// With no appId in the extras, the container's game data supplies appId and gameNo, and
		// its login state decides whether init may run.
		if (appId == null || "".equals(appId)) {
			if(conainer == null) {
				isManualInitFail = true;
			}
			else {
				MobileIxrorioImpl mhgImpl = conainer.getMobileIxrorio();
				if(mhgImpl != null && mhgImpl.getGameDataInterface() != null) {
					appId = mhgImpl.getGameDataInterface().getGameId();
					gameNo = mhgImpl.getGameDataInterface().getGameNo();	
					if(mhgImpl.isLogined() != true) {
						isLoginFailStart = true;
					}
					else {
						isLoginFailStart = false;
					}
				}
			}
		}
		else {
			// A caller-supplied appId counts as logged in without asking the container.
			isLoginFailStart = false;
		}
		
		// Example: appId passed in the extras runs AuCheck; a null container or a logged-out game
		// session instead calls finishAll and then finish.
		if (!isManualInitFail && !isLoginFailStart && appId != null && !("".equals(appId))) {
				//Nomad Auto Init
				
				try {
					GlobalDataProvider.AuCheck(this); 
					// isInitial is set only when AuCheck returns without throwing.
					isInitial = true;
					
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					// onStart follows onCreate and, since isInitial stayed false, also shows its
					// own dialog that finishes the activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_title"));
					builder.setMessage(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_initial_fail"));
					builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_positive_button"), null);
					try {
						popupDialog = builder.show();
					} catch (Exception e2) { }
				}
			
		} else {
			// finishAll navigates back to the game, then finish closes this screen.
			this.finishAll();
			finish();
		}
	};
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		try {
			// The first interaction only clears the flag, so the handler sees the second and later
			// ones.
			if (isFirstUserInteraction) {
				isFirstUserInteraction = false;
			} else {
				// Any exception here, such as a missing container or handler, is swallowed so that
				// touch handling never throws.
				MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
				mobileIxrorio.getUiNotificationHandler().onUserInteraction();
			}
		} catch (Exception e) {
		}		
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		//Nomad Initial fail message
		if (!isInitial) {
			// Shown on every start while not initialized; both the button and a cancel by back
			// finish the activity.
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_title"));
				builder.setMessage(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_initial_fail"));
				final Activity activity = this;
				builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_positive_button"), new android.content.DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				});
				builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialog) 
					{
						dialog.dismiss();
						activity.finish();
					}
				});
				popupDialog = builder.show();
			} catch (Exception e) { }
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled. The connector is initialized only when
        // it is not already logged in, and isInitial becomes true even when getInstance returns
        // null.
        if (requestCode == 1000) { 
        	if (resultCode == Activity.RESULT_OK) { //RESULT_OK -1
				try {
					NomadConnector nomadConnector = NomadConnector.getInstance();
					if(nomadConnector != null) {
						if(!nomadConnector.isLoggedIn()) {
							// The response handler gets this activity, gameNo and the container's
							// udid.
							nomadConnector.initialize(this, appId, resultCode, new NomadResponseHandler(this, gameNo, MHGContainer.getInstance().getUdid()));
						}
					}
					isInitial = true;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
        	}
        }
	};
	@Override
	protected void onResume() {
		super.onResume();
		// main data receiver
		
		MHGContainer conainer = MHGContainer.getInstance();
		// The container gets the application context here and null in onPause, so the two calls
		// bracket the foreground period.
		conainer.setContext(this.getApplicationContext());
		UserState userState =  conainer.getMobileIxrorio().getUserState();
		// A suspended connection unwinds to the game without registering the receiver or drawing
		// the GNB; this branch does not call finish.
		if(userState.getConnectState() == UserState.ConnectState.SUSPENDED) {
			 this.finishAll();
		}
		else {
			try {
				// Both actions go to serviceReceiver; a registration failure is ignored.
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("NOMAD_ACTION_MESSAGE_RECEIVED");
				intentFilter.addAction("NOMAD_ACTION_SUSPEND_RECEIVED");
				this.registerReceiver(serviceReceiver, intentFilter);
			} catch (Exception e) { }
			// begin to receive data
			
			Bundle bundle = getIntent().getExtras();
			// The flag comes from the current intent's extras, so a null bundle shows the GNB.
			if (bundle != null && bundle.getBoolean("hideGNB")) {
				this.hideGnb();
			} else {
				showGnb();
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Cleared so the container does not keep this activity's context while it is paused.
		MHGContainer.getInstance().setContext(null);
		
		// end of receiving data
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example after onResume took the suspended branch; the exception is
			// swallowed.
			this.unregisterReceiver(serviceReceiver);
		} catch(Exception e) { }
		//Nomad Popup message clear
		if (popupDialog != null && popupDialog.isShowing()) {
			try {
				popupDialog.dismiss(); // just try to get off
			} catch (Exception e2) { }
		}
	};
	@Override
	public void onBackPressed() {
		Log.i(TAG, " onBackPressed()");
		// When the activity count from ActivityUtil equals the container's check number, the
		// game's UI notification handler gets onClose before the normal back handling runs.
		final int numActivity = ActivityUtil.getNumActivity(this);
		MHGContainer container = MHGContainer.getInstance();
		if(numActivity == container.getCheckNumActivity()) {
			try {
				MobileIxrorioImpl mobileIxrorio = container.getMobileIxrorio();
				mobileIxrorio.getUiNotificationHandler().onClose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		//Nomad Popup message clear
		if (popupDialog != null && popupDialog.isShowing()) {
			try {
				popupDialog.dismiss(); // just try to get off
			} catch (Exception e2) { }
		}
		// The default locale is forced back to language-only Japanese for the JP deploy and Korean
		// otherwise, when its language differs. This is checked on every configuration change
		// because the new system configuration would replace it.
		if( AppUtil.getLocale().equals("JP") ) {
			// Example: on the JP deploy with default locale en_US, "en" differs from "ja", so the
			// default becomes plain "ja" and the base context resources are updated.
			if(!Locale.getDefault().getLanguage().equals(Locale.JAPANESE.toString())) {
				// Built from the language alone, so any country part of the previous locale is
				// dropped.
				Locale locale = new Locale(Locale.JAPANESE.toString());
				Locale.setDefault(locale);
				Configuration cfg = new Configuration();
				cfg.locale = locale;
				getBaseContext().getResources().updateConfiguration(cfg,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}
		else {
			// The same correction with "ko" applies for any deploy other than JP.
			if(!Locale.getDefault().getLanguage().equals(Locale.KOREAN.toString())) {
				Locale locale = new Locale(Locale.KOREAN.toString());
				Locale.setDefault(locale);
				Configuration cfg = new Configuration();
				cfg.locale = locale;
				getBaseContext().getResources().updateConfiguration(cfg,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}
		
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/* Progress dialog */
	
	
	/** Shows the progress dialog */
	public void showProgress(String message) {
		// Any earlier dialog is dismissed first, so the check below normally passes and a fresh
		// indeterminate, cancelable dialog is shown.
		this.hideProgress();
		
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				// Inside a tab host the dialog is attached to the parent activity rather than to
				// this child.
				if(!isChild()) {
				    progressDialog = ProgressDialog.show(this, "Please wait...", message, true, true);
				}
				else {
				    progressDialog = ProgressDialog.show(getParent(), "Please wait...", message, true, true);
				}
			} catch (Exception e) { }
		}
	}
	/** Hides the progress dialog */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss(); // just try to get off
			} catch (Exception e2) { }
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/* GNB */
    
	public void hideGnb() {
		// Does nothing before setCategory has supplied the container; otherwise it only sets the
		// root tagged "nomadGnb" to GONE.
		if (gnbContainer != null) {
			LinearLayout nomadGnbRootLayout = (LinearLayout)gnbContainer.findViewWithTag("nomadGnb");
			if(nomadGnbRootLayout != null) {
				nomadGnbRootLayout.setVisibility(View.GONE);
			}
		}
	}
	public void showGnb() {
		if (gnbContainer != null) {
			
			// The new-message check starts on every show, before the icons are redrawn.
			new NewMessageTask().execute((Void)null);
			
			LinearLayout nomadGnbRootLayout = (LinearLayout)gnbContainer.findViewWithTag("nomadGnb");
			// i runs from 1 to 4, MYINFO to GAMEPLUS, matching tags nomadGnbIcon1 to
			// nomadGnbIcon4. Example: with selectedTabIndex 2, item 2 gets "nomad_icon_navi_02_on"
			// and the others get their "_off" drawable.
			for (int i=1;i<GAMEPLUS+1;i++) {
				LinearLayout itemLayout;
				ImageView nomadGnbIcon = (ImageView)nomadGnbRootLayout.findViewWithTag("nomadGnbIcon"+i);
				itemLayout = (LinearLayout)nomadGnbRootLayout.findViewWithTag("nomadGnb"+i);
				if (nomadGnbIcon == null) {
					Log.d(TAG, i + " icon is null");
				} else {
					if (i == selectedTabIndex) {
						nomadGnbIcon.setImageResource(getResources().getIdentifier("nomad_icon_navi_0"+ i + "_on", "drawable", getPackageName()));
					} else {
						nomadGnbIcon.setImageResource(getResources().getIdentifier("nomad_icon_navi_0"+ i + "_off", "drawable", getPackageName()));
						// Only unselected items lose their background; the selected item keeps the
						// background from its layout.
						itemLayout.setBackgroundDrawable(null);
					}
				}
			}
		}
	}
	
	protected void setCategory(ViewGroup finalLayout, int whichTab) {
		// Must run before onResume calls showGnb; until then gnbContainer is null and showGnb and
		// hideGnb do nothing.
		selectedTabIndex = whichTab;
		gnbContainer = finalLayout;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	// intent start by GNB menu
	public void callMyInfoClick(View v) {
		// The same bundle goes to isLoggedIn and then into the intent; isLoggedIn only logs the
		// action name.
		Bundle nomadIntentBundle = new Bundle();
		nomadIntentBundle.putString("appId", appId);
		nomadIntentBundle.putInt("gameNo", gameNo);
		nomadIntentBundle.putBoolean("hideGNB", hideGNB);
		if( isLoggedIn("ixrorio.nomad.myinfo", nomadIntentBundle) ) {
			Intent intent=new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.myinfo");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtras(nomadIntentBundle);
			// begin of intent setflag
			/*FLAG_ACTIVITY_CLEAR_TOP
				This flag is generally used by activity launching modes, 
				but can also be used to convert any existing task 
				on the history stack into its root activity.
				If the task you are launching already exists 
				then all the other activities above it are finished and the root activity 
				is brought up to handle the new intent.
				
				If a new activity is being launched into the current task, 
				then this behaves the same as FLAG_ACTIVITY_SINGLE_TOP.  
				
				A typical usage of this launch flag is when a user is navigating through 
				the Home application's categories and selection of the desired destination 
				launches it on top of the Home application; in such a situation navigating back 
				will usually return the user to the Home application.  To handle this 
				the desired target uses CLEAR_TOP with a root activity of Home 
				which causes all other activities on top of it to be closed out.  	*/
			intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
		    startActivity(intent);
		}
	}
	/**
	 * Adds memberNo for the target user and, unlike the tab handlers, sets no launch flags.
	 */
	public void callUserInfoClick(View v, long userNo) {
		Bundle nomadIntentBundle = new Bundle();
		nomadIntentBundle.putString("appId", appId);
		nomadIntentBundle.putInt("gameNo", gameNo);
		nomadIntentBundle.putLong("memberNo", userNo);
		nomadIntentBundle.putBoolean("hideGNB", hideGNB);
		if(isLoggedIn("ixrorio.nomad.myinfo.userinfo", nomadIntentBundle)) {
			Intent intent=new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.myinfo.userinfo");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtras(nomadIntentBundle);
			
		    startActivity(intent);
		}
	}
	public void callFriendsClick(View v) {
        Bundle nomadIntentBundle = new Bundle();
        nomadIntentBundle.putString("appId", appId);
        nomadIntentBundle.putInt("gameNo", gameNo);
        nomadIntentBundle.putBoolean("hideGNB", hideGNB);
        if(isLoggedIn("ixrorio.nomad.friends", nomadIntentBundle)) {
        	Intent intent=new Intent();
        	intent.setPackage(getPackageName());
        	intent.setAction("ixrorio.nomad.friends");
        	intent.addCategory(Intent.CATEGORY_DEFAULT);
        	intent.putExtras(nomadIntentBundle);
        	// begin of intent setflag
        	intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
        	startActivity(intent);
        }
	}
	
	public void callMessageClick(View v) {
		Bundle nomadIntentBundle = new Bundle();
		nomadIntentBundle.putString("appId", appId);
		nomadIntentBundle.putInt("gameNo", gameNo);
		nomadIntentBundle.putBoolean("hideGNB", hideGNB);
		if (isLoggedIn("ixrorio.nomad.message", nomadIntentBundle)) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.message");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			intent.putExtras(nomadIntentBundle);
		
			// begin of intent setflag
			intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
			startActivity(intent);
		}
		// The new-message flag is cleared even when the login check fails and nothing is launched.
		MessageReceiverHolder.setNewMessage(false);    // New message icon off (menu click)
		
	}
	public void callUserMessageClick(View v, long userNo) {
		Bundle nomadIntentBundle = new Bundle();
		nomadIntentBundle.putString("appId", appId);
		nomadIntentBundle.putInt("gameNo", gameNo);
		nomadIntentBundle.putBoolean("hideGNB", hideGNB);
		nomadIntentBundle.putLong("memberNo",userNo);
		if (isLoggedIn("ixrorio.nomad.message.chatting", nomadIntentBundle)) {
			Intent intent=new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.message.chatting");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtras(nomadIntentBundle);
			// begin of intent setflag
			intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
			startActivity(intent);
		}
	}
	
	/**
	 * GamePlus skips the login check and puts the extras on the intent directly.
	 */
	public void callGamePlusClick(View v) {
		Intent intent=new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("ixrorio.nomad.gameplus.main");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("appId", appId);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("hideGNB", hideGNB);
		// begin of intent setflag
		intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
		startActivity(intent);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	/* Login check */
	
	/** Returns whether a member is logged in; otherwise shows a login-required dialog. */
	public boolean isLoggedIn(String activityActionName, Bundle intentBundle) {
		// A new SilosConnectorApi is built on each call; null member info means no one is logged
		// in.
		SilosConnectorApi nomadConnector = new SilosConnectorApi(this, gameNo, MHGContainer.getInstance().getUdid());
		
		if (nomadConnector.getLoginMemberInfo()==null) {
			Log.d(TAG, "Login Activity Call");
			
			Activity mount = this;
			Log.d(TAG, "=================== packageName : "+mount.getPackageName());
			Log.d(TAG, "=================== actionName : "+activityActionName);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_title"));
			builder.setMessage(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_login_require"));
			final NomadBaseTabActivity activity = this;
			// The close button unwinds to the game through finishAll; the negative button only
			// dismisses, leaving the user on this screen.
			builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_item_close"), new android.content.DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					activity.finishAll();
				}
			});
			builder.setNegativeButton(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_negative_button"), null);
			popupDialog = builder.show();
			// A false result makes the GNB handlers skip the launch.
			return false;
		}
		return true;
	}
	
	/** Checks for new messages in the background and toggles the GNB new-message icon. */
	final class NewMessageTask extends AsyncTask {
		/**
		 * Holds the enclosing activity so onPostExecute can reach its gnbContainer on the UI
		 * thread.
		 */
		private NomadBaseTabActivity activity = NomadBaseTabActivity.this;
		
		@Override
		protected final Object doInBackground(Object... arg0)  {
			// Runs off the main thread because the message count may need the network.
			return loadNewMessageState();
		}	
		@Override
		protected final void onPostExecute(Object result)  {
			// The icon state comes from MessageReceiverHolder, not from the result.
			super.onPostExecute((Exception)result);
			
			LinearLayout nomadGnbRootLayout = (LinearLayout)activity.gnbContainer.findViewWithTag("nomadGnb");
			ImageView nomadNewIcon = (ImageView)nomadGnbRootLayout.findViewWithTag("nomadGnbNewIcon");
			if(nomadNewIcon != null) {
				if (MessageReceiverHolder.isNewMessage()) {
					
					nomadNewIcon.setVisibility(View.VISIBLE);
					
				} else {
					nomadNewIcon.setVisibility(View.GONE);
				}
			}
		}
		
		private static Exception loadNewMessageState() {
			// The count is fetched only until one fetch succeeds. Example: a count of 3 sets
			// newMessage true, while 0 leaves it as it was. If the fetch throws, reqNewMessage
			// stays false and the next showGnb tries again.
			final boolean isReqNewMessage = MessageReceiverHolder.isReqNewMessage();
			if (!isReqNewMessage) {
				try {
					final int savedMsgCount = MessageProvider.getNewMessageCount(); // network fetching is not allowed in main thread
					MessageReceiverHolder.setReqNewMessage(true);
					if (savedMsgCount > 0) {
						MessageReceiverHolder.setNewMessage(true);
					}
				} catch (Exception e) {
					// failures are ignored
				}
			}
			return null;
		}
		private void updateNewMessageIcon(Exception e) {
			super.onPostExecute(e);
			
			LinearLayout nomadGnbRootLayout = (LinearLayout)this.activity.gnbContainer.findViewWithTag("nomadGnb");
			ImageView nomadNewIcon = (ImageView)nomadGnbRootLayout.findViewWithTag("nomadGnbNewIcon");
			if(nomadNewIcon != null) {
				if (MessageReceiverHolder.isNewMessage()) {
					nomadNewIcon.setVisibility(View.VISIBLE);
				} else {
					nomadNewIcon.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// error processor
	/** Shows the error message of the given exception and finishes the activity on close */
	public void processException(Exception e) {
		// Inside a tab host the parent owns the dialog window.
		Activity mount = getParent();
		AlertDialog.Builder builder = null;
		if(mount != null) {
			builder = new AlertDialog.Builder(mount);
		}
		else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_title"));
		// A NullPointerException, a null exception or one without a message shows
		// ERROR_MSG_SENDDATA; any other exception shows its own message.
		if (e instanceof NullPointerException) {
			builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
		} else {
			if (e != null && e.getMessage() != null) {
				builder.setMessage(e.getMessage());
			} else {
				builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
			}
		}
		final Activity activity = this;
		builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(),"nomad_base_msg_alert_positive_button"), new android.content.DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				activity.finish();
			}
		});
		try {
			popupDialog = builder.show();
		} catch (Exception e2) { }
	}
	
	/** not need logged out, just clear */
	protected void finishAll() {
		// Releases cached provider data and message state before navigating away.
		DataModifyChecker.finishAll();
		FriendsProvider.releaseFriendsList();
		ContactProvider.release();
		Me2DayProvider.release();
		TwitterProvider.release();
		MessageReceiverHolder.release();
		
		// When the game registered both an action and a category, that game screen is relaunched
		// with CLEAR_TOP and SINGLE_TOP, and the UI notification handler gets onClose.
		String finishGameAction   = MHGContainer.getInstance().getGameAction();
		String finishGameCategory = MHGContainer.getInstance().getGameCategory();
		if(finishGameAction != null && finishGameAction.length() > 0 && finishGameCategory != null && finishGameCategory.length() > 0) {
			Intent intent = new Intent();
			intent.setPackage(this.getPackageName());
			intent.setAction(finishGameAction);
			intent.addCategory(finishGameCategory);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
			try {
				MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
				mobileIxrorio.getUiNotificationHandler().onClose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			Intent intent;
			// return to the base activity of this package's running task
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rtask = am.getRunningTasks(5);
			
			for (Iterator iter = rtask.iterator(); iter.hasNext();) {
				ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo)iter.next();
				String topActivityPackage = runningTaskInfo.baseActivity.getPackageName();
				String topActivityClass   = runningTaskInfo.baseActivity.getClassName();
				Log.d(TAG, "finish All ======= topActivity Class("+topActivityClass+") Package("+topActivityPackage);
    		   if(!getPackageName().equals(topActivityPackage)) {
    			   continue;
    		   }
    		   else {
    			  Class<?> clazz = null;
    			  try {
    			      clazz = Class.forName(topActivityClass);
    			  }
    			  catch(ClassNotFoundException cnfEx) {
    				  return;
    			  }
		    	  intent = new Intent(getApplicationContext(), clazz);
				   intent.setPackage(this.getPackageName());
				   intent.setAction(Intent.ACTION_MAIN);
				   startActivity(intent);
				   
				   try {
						MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
						mobileIxrorio.getUiNotificationHandler().onClose();
					} catch (Exception e) {
					};
				   break;
    	    }
			}
		}
	}

	protected void logout() {
		try {
			// Only fetches the connector instance; any exception is logged.
			NomadConnector.getInstance();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
}
