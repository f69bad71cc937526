/*
 * Shared base for the NOMAD screens. onCreate takes the game's appId and gameNo from the intent
 * extras, or else from the MHGContainer game data, and closes the screen flow when no logged-in
 * game context is found. onResume binds the application context to the container, forces a
 * Japanese or Korean locale, registers serviceReceiver and shows or hides the navigation bar;
 * onPause undoes the context, the receiver and any popup. Subclasses call setCategory so that
 * showGnb can highlight their tab and start NewMessageTask for the new-message badge. The click
 * handlers pass appId, gameNo and hideGNB to the next screen after a login check, and finishAll
 * releases cached provider data and returns to the game.
 */
package com.ixrorio.nomad.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.provider.MessageProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.ActivityUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base Class for all Activities in the NOMAD
 */
public abstract class BaseActivity extends Activity {
	private final static String LOG_TAG = "BaseActivity";
	
	/**
	 * Category codes for setCategory. showGnb compares them with the loop index 1 to 4 used in the
	 * icon tags, so MYINFO to GAMEPLUS match the four nav buttons and NONE highlights none.
	 */
	protected final static int NONE = 0;
	protected final static int MYINFO = 1;
	protected final static int FRIENDS = 2;
	protected final static int MESSAGE = 3;
	protected final static int GAMEPLUS = 4;
	
	/**
	 * Set only by setCategory. While gnbContainer is null, hideGnb and showGnb do nothing.
	 */
	private int category = NONE;
	private ViewGroup gnbContainer = null;

	/**
	 * Holds the last dialog shown by processException, so that onPause can dismiss it if it is
	 * still on screen.
	 */
	public Dialog popupDialog = null;
	/**
	 * This default survives only when the intent has no extras. If extras exist but lack "gameNo",
	 * getInt returns 0 and overwrites it.
	 */
	public int gameNo = 20002;
	public String appId = null;
	public boolean hideGNB = false;

	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts reach only a resumed
	 * screen.
	 */
	public final BroadcastReceiver serviceReceiver = new ServiceEventReceiver(this);
	
	// 라이프 사이클
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtil.getDeployPhase(this);

		// Extras from the launching screen come first. The click handlers below put the same three
		// keys, which keeps the game context across navigation.
		if( getIntent() != null && getIntent().getExtras() != null ) {
			appId		= getIntent().getExtras().getString("appId");
			gameNo		= getIntent().getExtras().getInt("gameNo");
			hideGNB		= getIntent().getExtras().getBoolean("hideGNB");
			Log.d(LOG_TAG,"1================ appId("+appId+"), gameNo("+gameNo+")");
		}

		boolean bFinish = false;

		MHGContainer container = MHGContainer.getInstance();
		// The container's game data is used only when the extras gave no appId. If the container
		// exists but mhg or its game data interface is null, bFinish stays false, but the empty
		// appId still triggers the closing check below.
		if( ( appId == null ) || "".equals(appId)) {
			if( container != null ) {
				MobileIxrorioImpl mhg = container.getMobileIxrorio();
				
				if( mhg != null && (mhg.getGameDataInterface() != null) ) {	
					appId = mhg.getGameDataInterface().getGameId();	
					gameNo = mhg.getGameDataInterface().getGameNo();
				
					// The game data is present but the user is not logged in, so the screen closes
					// even though an appId was found.
					if( mhg.isLogined() == false ) {
						bFinish = true;
					}
				}
			} else {
				bFinish = true;
			}
		}
		
		// finishAll sends the user back to the game or to the task's base activity, and finish
		// then closes this screen.
		if(bFinish ||  ( appId == null ) || "".equals(appId) ) {
			finishAll();
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The container holds the context only between onResume and onPause, because onPause sets
		// it back to null.
		MHGContainer container = MHGContainer.getInstance();        
        container.setContext(getApplicationContext());
        
        // A suspended user is sent back through finishAll, and the locale, receiver and nav bar
        // steps are all skipped.
        if( container.getMobileIxrorio().getUserState().getConnectState() == UserState.ConnectState.SUSPENDED  ) {
        	finishAll();
        } else {
        	// JP
            if(AppUtil.getLocale().equals("JP")) {
    			// A locale of "JP" forces Japanese and anything else forces Korean. Both the JVM
    			// default and the base context's resources are updated so that later string
    			// lookups use that language. Nothing is done when the language already matches.
    			if (Locale.getDefault().getLanguage().equals("ja") == false) {
    				Locale locale = new Locale("ja");
    				Locale.setDefault(locale);
    				Configuration config = new Configuration();
    				config.locale = locale;
    				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    			}        	
            } else {
            	//KR
    			if (Locale.getDefault().getLanguage().equals("ko") == false) {
    				Locale locale = new Locale("ko");
    				Locale.setDefault(locale);
    				Configuration config = new Configuration();
    				config.locale = locale;
    				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    			}    		
            }
            
    		// Any exception from registration is swallowed so that the rest of onResume still
    		// runs.
    		try {
    			IntentFilter intentFilter = new IntentFilter();
    			intentFilter.addAction("NOMAD_ACTION_MESSAGE_RECEIVED");
    			intentFilter.addAction("NOMAD_ACTION_SUSPEND_RECEIVED");
    			registerReceiver(serviceReceiver, intentFilter);		}
    		catch (Exception ignore) {}
    		
    		// The nav bar is updated only when the network is up, because showGnb starts a network
    		// request for the message count.
    		if(NetworkUtil.isConnectNetwork(getApplicationContext())) {
	    		if( hideGNB == true ) {
	    			hideGnb();
	    		}  else {
	    			showGnb();   
	    		}
    		}

        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MHGContainer container = MHGContainer.getInstance();
		container.setContext(null);
		
		// unregisterReceiver throws when the receiver was never registered, for example after the
		// suspended branch in onResume, so the exception is ignored.
		try { unregisterReceiver(serviceReceiver);				}
		catch (Exception ignore) {}
		
		if( popupDialog != null && popupDialog.isShowing() ) {
			try { popupDialog.dismiss();						}
			catch (Exception ignore) {}
		}
		
	}

	@Override
	public void onBackPressed() {
		Log.i(LOG_TAG," onBackPressed()");
		
		// When the activity count equals the container's check number, this screen is taken to be
		// the last NOMAD screen above the game client. The game's notification handler then gets
		// onClose before the back press finishes it.
		if( ActivityUtil.getNumActivity(BaseActivity.this) == MHGContainer.getInstance().getCheckNumActivity() ) {
		    // in gameClient
			try {
				MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onClose();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		// activity finish
		super.onBackPressed();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The forced locale is applied again because a system configuration change can restore the
		// device language.
		super.onConfigurationChanged(newConfig);
		
		// JP
        if(AppUtil.getLocale().equals("JP")) {
			if (Locale.getDefault().getLanguage().equals("ja") == false) {
				Locale locale = new Locale("ja");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}        	
        } else {
        	//KR
			if (Locale.getDefault().getLanguage().equals("ko") == false) {
				Locale locale = new Locale("ko");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}    		
        }	
	}

	// 공통
	public void processException(final Exception ex) {
		// The builder uses the parent activity when this screen is embedded in one, otherwise this
		// activity. A NullPointerException, a null exception or a null message shows
		// ERROR_MSG_SENDDATA; any other exception shows its own message. Both the OK button and
		// cancelling finish this screen.
		Activity parent = getParent();
		AlertDialog.Builder builder;

		if( parent != null ) {
			builder = new AlertDialog.Builder(getParent());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
		
		if( ex instanceof NullPointerException ) {
			builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
		} else {
			if( ( ex != null ) && ( ex.getMessage() != null ) ) {
				builder.setMessage(ex.getMessage());
			} else {
				builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
			}
		}
		
		builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		try {
			// show() can throw if the window is gone, and the failure is ignored, which leaves
			// popupDialog unchanged.
			popupDialog = builder.show();
		}
		catch (Exception ignore) {}
	}

	public abstract void refreshMessage();

	// 유저 interaction
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Each touch or key event is forwarded to the game's notification handler.
		MobileIxrorioImpl mhg = MHGContainer.getInstance().getMobileIxrorio();
		mhg.getUiNotificationHandler().onUserInteraction();
	}

	public void hideGnb() {
		if( gnbContainer != null ) {
			// The bar is found by its tag "nomadGnb" under the container given to setCategory.
			LinearLayout gnbLayout = (LinearLayout)gnbContainer.findViewWithTag("nomadGnb");
			if( gnbLayout != null ) {
				gnbLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void showGnb() {
		if( gnbContainer != null ) {
			// The badge update runs in the background and is applied in onPostExecute, after the
			// icons below are already set.
			new NewMessageTask().execute();

			LinearLayout gnbLayout = (LinearLayout)gnbContainer.findViewWithTag("nomadGnb");
			// For i from 1 to 4, the icon tag is "nomadGnbIcon"+i and the drawable is
			// "nomad_icon_navi_0"+i plus "_on" or "_off". With category FRIENDS (2), i=2 gets
			// nomad_icon_navi_02_on, and tabs 1, 3 and 4 get _off with their button background
			// cleared.
			for( int i=1; i<5; i++ ) {
				ImageView tempIcon = (ImageView)gnbLayout.findViewWithTag("nomadGnbIcon"+i);
				LinearLayout tempBtn = (LinearLayout)gnbLayout.findViewWithTag("nomadGnb"+i);
				 
				if( tempIcon == null ) { 
					Log.d(LOG_TAG, i+" icon is null");
				} else {
					if( i == category ) {
						tempIcon.setImageResource(getResources().getIdentifier("nomad_icon_navi_0"+i+"_on", "drawable", getPackageName()));
					} else {
						tempIcon.setImageResource(getResources().getIdentifier("nomad_icon_navi_0"+i+"_off", "drawable", getPackageName()));
						tempBtn.setBackgroundDrawable(null);
					}
				}
			}
		}
	}

	public void setCategory(ViewGroup container, int currentCategory) {
		// This must run before onResume calls showGnb; otherwise nothing is highlighted or badged.
		category = currentCategory;
		gnbContainer = container; 
	}

	// Button Listener
	public void callMyInfoClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", appId);
		bundle.putInt("gameNo", gameNo);
		bundle.putBoolean("hideGNB", hideGNB);
		// The tab is opened only after a login check. CLEAR_TOP with SINGLE_TOP reuses an instance
		// already in the back stack instead of stacking a new one.
		if( isLoggedIn("ixrorio.nomad.myinfo", bundle) == true ) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.myinfo");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	/**
	 * type is sent as "memberNo". No clear-top flags are set, so each profile opens on top of the
	 * current screen.
	 */
	public void callUserInfoClick(View v, long type) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", appId);
		bundle.putInt("gameNo", gameNo);
		bundle.putLong("memberNo", type);
		bundle.putBoolean("hideGNB", hideGNB);
		if( isLoggedIn("ixrorio.nomad.myinfo.userinfo", bundle) == true ) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.myinfo.userinfo");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	public void callFriendsClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", appId);
		bundle.putInt("gameNo", gameNo);
		bundle.putBoolean("hideGNB", hideGNB);
		if( isLoggedIn("ixrorio.nomad.friends", bundle) == true ) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.friends");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	/**
	 * hideGNB is not put here, so the message screen reads false for it.
	 */
	public void callMessageClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", appId);
		bundle.putInt("gameNo", gameNo);
		if( isLoggedIn("ixrorio.nomad.message", bundle) == true ) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.message");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} 
		// The new-message flag is cleared even when the login check fails.
		MessageReceiverHolder.setNewMessage(false);
	}
	
	public void callUserMessageClick(View v, long type) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", appId);
		bundle.putInt("gameNo", gameNo);
		bundle.putLong("memberNo", type);
		bundle.putBoolean("hideGNB", hideGNB);
		if( isLoggedIn("ixrorio.nomad.message.chatting", bundle) == true ) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.message.chatting");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	public void callGamePlusClick(View v) {
		// Game plus opens without a login check, with the extras put straight onto the intent.
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("ixrorio.nomad.gameplus.main");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("appId", appId);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("hideGNB", hideGNB);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	// 로긴처리 
	public boolean isLoggedIn( String packageName, Bundle extras ) {
		// Login is decided by whether SilosConnectorApi returns member info for this gameNo and
		// device udid.
		SilosConnectorApi silosApi = new SilosConnectorApi(this, gameNo , MHGContainer.getInstance().getUdid());
		 
		if( silosApi.getLoginMemberInfo() == null ) {
			Log.d(LOG_TAG,"Login Activity Call");
			Log.d(LOG_TAG,"=================== packageName : "+getPackageName());
			Log.d(LOG_TAG,"=================== actionName : "+packageName);
			// When not logged in, an alert whose button calls finishAll is shown, and false stops
			// the caller from starting the screen.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
			alert.setMessage(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_login_require"));
			alert.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_item_close"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishAll();
				}
			});
			try {
				alert.show();
			}
			catch (Exception ignore) {}
			
			return false;
		}
		return true;
	}

	public void finishAll() {
		 // Static provider caches and the message holder are cleared first, so the next NOMAD
		 // session loads fresh data.
		 DataModifyChecker.finishAll();
		FriendsProvider.releaseFriendsList();
		ContactProvider.release();
		Me2DayProvider.release();
		TwitterProvider.release();
		MessageReceiverHolder.release();
		
		String gameAction = MHGContainer.getInstance().getGameAction();
		String gameCategory = MHGContainer.getInstance().getGameCategory();
		
		// When the container has both a game action and a category, the game screen is brought
		// forward with clear-top, the game is told NOMAD closed, and the method returns early.
		if( gameAction != null && gameAction.length() > 0 ) {
			if( gameCategory != null && gameCategory.length() > 0 ) {
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction(gameAction);
				intent.addCategory(gameCategory);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
				try {
					MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onClose();
				}catch (Exception e){
					e.printStackTrace();
				}
				
				return;
			}
		}
		
		// Without a game action, up to five running tasks are scanned. The first one whose base
		// activity is in this package is restarted with ACTION_MAIN, and the loop then stops even
		// if that class can't be loaded.
		ActivityManager mngr = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
		
		List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(5);
		ActivityManager.RunningTaskInfo topTask = null; 

		String packageName = null;
		String className = null;
		for ( Iterator iterator  = taskList.iterator(); iterator.hasNext(); ) {
			topTask = (ActivityManager.RunningTaskInfo) iterator.next();

			packageName = topTask.baseActivity.getPackageName();
			className = topTask.baseActivity.getClassName();

			Log.d(LOG_TAG, "finish All ======= topActivity Class(" + className + ") Package(" + packageName);

			if( getPackageName().equals(packageName) == true ) {
				try {
					Class executeClass = Class.forName(className);			
					Intent intent = new Intent(getApplicationContext(), executeClass);
					intent.setPackage(getPackageName());
					intent.setAction(Intent.ACTION_MAIN);
					startActivity(intent);

					try {
						MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onClose();
					}catch (Exception e){}
				} catch(ClassNotFoundException csnfe) {
				}
				break;
			}
		}
	}

	public void logout() {
		try {
			// Only fetches the connector instance; any exception from it is logged.
			NomadConnector.getInstance();
		}catch (Exception ex) {
			Log.e(LOG_TAG, ex.getMessage(), ex);
		}
	}
	
	//============================================================================================================
	//New Message Background Task
	//============================================================================================================
	final class NewMessageTask extends AsyncTask<Void, Void, Exception>{
		private BaseActivity activity;
		
		NewMessageTask() {
			// The outer activity is captured so that onPostExecute can reach its gnbContainer.
			activity = BaseActivity.this;
		}

		@Override
		protected final Exception doInBackground(Void... none) {
			return requestNewMessageCount();
		}
		/**
		 * The count is fetched only while the request flag is false. After a successful fetch the
		 * flag stays true, so later runs reuse the stored new-message flag, which callMessageClick
		 * clears. A failed fetch never sets the flag, so the next showGnb retries it. The returned
		 * value is null on every path.
		 */
		private static Exception requestNewMessageCount() {
			Exception exception = null;
			
			if(!MessageReceiverHolder.isReqNewMessage() ) {
				try {
					int cnt = MessageProvider.getNewMessageCount();
					MessageReceiverHolder.setReqNewMessage(true);
					if(cnt > 0) MessageReceiverHolder.setNewMessage(true);
				}
				catch (Exception ignore) {}
			}
			return exception;
		}
		
		@Override
		protected final void onPostExecute(Exception e) {
			super.onPostExecute(e);
			
			BaseActivity activity = this.activity;
			LinearLayout gnbLayout = (LinearLayout)activity.gnbContainer.findViewWithTag("nomadGnb");
			ImageView tempIcon = (ImageView)gnbLayout.findViewWithTag("nomadGnbNewIcon");
			
			if( tempIcon != null ) {
				if( MessageReceiverHolder.isNewMessage() ) {
                	tempIcon.setVisibility(View.VISIBLE);
				} else {
					tempIcon.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Applies the same badge visibility rule as onPostExecute through the captured activity.
		 */
		private void refreshNewMessageIcon(final Exception e) {
			super.onPostExecute(e);
			
			LinearLayout gnbLayout = (LinearLayout)activity.gnbContainer.findViewWithTag("nomadGnb");
			ImageView tempIcon = (ImageView)gnbLayout.findViewWithTag("nomadGnbNewIcon");
			
			if( tempIcon != null ) {
				if( MessageReceiverHolder.isNewMessage() ) {
                	tempIcon.setVisibility(View.VISIBLE);
				} 
				else {
					tempIcon.setVisibility(View.GONE);
				}
			}
		}
	}
}
