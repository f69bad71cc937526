/*
 * Loads the user's profile for the activity's game number on a background thread and, on success,
 * builds and shows the exposure dialog from it. onPostExecute copies the profile's online, age,
 * gender and phone book flags and its me2day and twitter entries onto the activity. It then
 * inflates the layout by resource name, finds the views by tag and fills the check boxes. Finally
 * it wires AlertCancelListener, AutoAddCheckListener and AlertOkClickListener, each holding this
 * task to reach the activity. Those listeners work only through the activity fields set here.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.xdr.nomad_1_2.response.IdpInfo;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;

/**
 * 노출옵션 불러오기 화면을 띄운다.
 */
final class ProfileLoadTask extends AsyncTask<Void, Void, Exception> {

	/**
	 * The listeners created below reach the activity through this field to read and write its
	 * state.
	 */
	final MyDetailInfoActivity activity;

	ProfileLoadTask(MyDetailInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Exception doInBackground(Void... params) {
		return loadProfile();
	}

	@Override
	protected final void onPostExecute(Exception e) {
		// The progress indicator is hidden on both outcomes, before the branch.
		activity.hideProgress();

		if (e != null) {
			activity.processException(e);
	
		} else {

	        // These fields become the check boxes' starting state, and AlertOkClickListener later
	        // overwrites them with what the user chose.
	        activity.exposeOnline = activity.userProfile.exposeOnline;
	        activity.exposeAge = activity.userProfile.exposeAge;
	        activity.exposeGender = activity.userProfile.exposeGender;
	        activity.allowedPhoneBook = activity.userProfile.allowedPhoneBook;
	        
	        // Entries with any other idpCode are skipped. If the me2day or twitter entry is
	        // missing, that activity field keeps its previous value; if a code appears twice, the
	        // later entry wins.
	        for (IdpInfo idpInfo : activity.userProfile.idpInfoList) {
	        	if (idpInfo.idpCode.equals("me2day")) {
	                activity.me2DayExpose = idpInfo.expose;
	            } else if (idpInfo.idpCode.equals("twitter")) {
	                activity.twitterExpose = idpInfo.expose;
	    	    }
	        }

	        // make view components
	        LayoutInflater inflater = activity.getLayoutInflater();
	        // The layout id is resolved by name at run time through getIdentifier, so a layout
	        // with that exact name must exist in this package's resources; an unknown name
	        // resolves to 0.
	        View layout = inflater.inflate(activity.getResources().getIdentifier("nomad_myinfo_alert_private_info", "layout", activity.getPackageName()), null);

	        // Views are located by their tag strings, so each of these tags must be set in the
	        // layout.
	        CheckBox connectCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoConnectCheckBox");
	        CheckBox ageCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoAgeCheckBox");
	        CheckBox sexCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoSexCheckBox");

	        CheckBox me2NicknameCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoMe2NicknameCheckBox");
	        CheckBox twitterIdCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoTwitterIdCheckBox");
	        CheckBox autoAddCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoAutoAddCheckBox");

	        // The comparison is exact, so only the locale string "JP" hides the row. The row is
	        // only made invisible, so the me2day check box still gets its state here and is still
	        // read when OK is pressed.
	        if (AppUtil.getLocale().equals("JP")) {
	        	// hide me2 option for the JP locale
	        	RelativeLayout relativeLayout = (RelativeLayout)layout.findViewWithTag("nomadMyInfoMe2NicknameShow");
	        	relativeLayout.setVisibility(View.GONE);
	        }

	        connectCheckBox.setChecked(activity.exposeOnline);
	        ageCheckBox.setChecked(activity.exposeAge);
	        sexCheckBox.setChecked(activity.exposeGender);
	        me2NicknameCheckBox.setChecked(activity.me2DayExpose);
	        twitterIdCheckBox.setChecked(activity.twitterExpose);
	        // The phone book box is checked before its listener is attached below, so setting the
	        // initial state does not trigger AutoAddCheckListener.
	        autoAddCheckBox.setChecked(activity.allowedPhoneBook);
	        

	        Button alertOkButton = (Button) layout.findViewWithTag("nomadMyInfoAlertOk");

	        AlertUtil alertUtil = new AlertUtil();
	        AlertDialog alertDialog = alertUtil.getAlertDialog(activity, layout, activity.privateInfoText, activity.privateDescriptionText);

	        // show dialog
	        try {
	        	// If show throws, the exception is swallowed and activity.alertDialog keeps its
	        	// old value, but the listeners below are still attached.
	        	alertDialog.show();
	        	activity.alertDialog = alertDialog;
	        } catch (Exception e2) { }        	
	        // add listeners
	        // dialog : cancel listener
	        alertDialog.setOnCancelListener(new AlertCancelListener(this));

	        // dialog : checkbox check listener
	        autoAddCheckBox.setOnCheckedChangeListener(new AutoAddCheckListener(this, autoAddCheckBox));

	        // dialog onclick event
	        activity.dialogClickTime = System.currentTimeMillis();
	        // The timestamp set just above makes the age and sex row listeners ignore taps for the
	        // next 600 ms.
	        alertOkButton.setOnClickListener(new AlertOkClickListener(this, connectCheckBox, ageCheckBox, sexCheckBox,
	        		me2NicknameCheckBox, twitterIdCheckBox, alertDialog));

			super.onPostExecute(e);
		}
	}

	/**
	 * A failure is logged and returned rather than thrown so onPostExecute can route it to
	 * processException; activity.userProfile is replaced only when the call succeeds.
	 */
	private Exception loadProfile() {
		Exception exception = null;
		try {
			activity.userProfile = activity.userProfileProvider.getUserProfile(activity.gameNo);
		} catch (Exception e) {
			exception = e;
			Log.e("MyInfo", e.getLocalizedMessage(), e);
		}
		return exception;
	}

	private void showDialog(Exception e) {
		activity.hideProgress();
		if (e != null) {
			activity.processException(e);
	
		} else {

	        activity.exposeOnline = activity.userProfile.exposeOnline;
	        activity.exposeAge = activity.userProfile.exposeAge;
	        activity.exposeGender = activity.userProfile.exposeGender;
	        activity.allowedPhoneBook = activity.userProfile.allowedPhoneBook;
	        
	        for (IdpInfo idpInfo : activity.userProfile.idpInfoList) {
	        	if (idpInfo.idpCode.equals("me2day")) {
	                activity.me2DayExpose = idpInfo.expose;
	            } else if (idpInfo.idpCode.equals("twitter")) {
	                activity.twitterExpose = idpInfo.expose;
	    	    }
	        }


	        // make view components
	        LayoutInflater inflater = activity.getLayoutInflater();
	        View layout = inflater.inflate(activity.getResources().getIdentifier("nomad_myinfo_alert_private_info", "layout", activity.getPackageName()), null);

	        CheckBox connectCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoConnectCheckBox");
	        CheckBox ageCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoAgeCheckBox");
	        CheckBox sexCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoSexCheckBox");

	        CheckBox me2NicknameCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoMe2NicknameCheckBox");
	        CheckBox twitterIdCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoTwitterIdCheckBox");
	        CheckBox autoAddCheckBox = (CheckBox) layout.findViewWithTag("nomadMyInfoAutoAddCheckBox");

	        if (AppUtil.getLocale().equals("JP")) {
	        	// hide me2 option for the JP locale
	        	RelativeLayout relativeLayout = (RelativeLayout)layout.findViewWithTag("nomadMyInfoMe2NicknameShow");
	        	relativeLayout.setVisibility(View.GONE);
	        }

	        connectCheckBox.setChecked(activity.exposeOnline);
	        ageCheckBox.setChecked(activity.exposeAge);
	        sexCheckBox.setChecked(activity.exposeGender);
	        me2NicknameCheckBox.setChecked(activity.me2DayExpose);
	        twitterIdCheckBox.setChecked(activity.twitterExpose);
	        autoAddCheckBox.setChecked(activity.allowedPhoneBook);
	        

	        Button alertOkButton = (Button) layout.findViewWithTag("nomadMyInfoAlertOk");

	        AlertUtil alertUtil = new AlertUtil();
	        AlertDialog alertDialog = alertUtil.getAlertDialog(activity, layout, activity.privateInfoText, activity.privateDescriptionText);

	        // show dialog
	        try {
	        	alertDialog.show();
	        	activity.alertDialog = alertDialog;
	        } catch (Exception e2) { }        	
	        // add listeners
	        // dialog : cancel listener
	        alertDialog.setOnCancelListener(new AlertCancelListener(this));

	        // dialog : checkbox check listener
	        autoAddCheckBox.setOnCheckedChangeListener(new AutoAddCheckListener(this, autoAddCheckBox));

	        // dialog onclick event
	        activity.dialogClickTime = System.currentTimeMillis();
	        alertOkButton.setOnClickListener(new AlertOkClickListener(this, connectCheckBox, ageCheckBox, sexCheckBox,
	        		me2NicknameCheckBox, twitterIdCheckBox, alertDialog));


			super.onPostExecute(e);
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute when the task is cancelled, so the progress
	 * indicator is still hidden on that path.
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		activity.hideProgress();
	}
}
