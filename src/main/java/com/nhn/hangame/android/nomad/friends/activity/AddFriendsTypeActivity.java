/*
 * Shows the ways a user can add friends and loads the user's profile in the background, because
 * the contact option depends on it. Each resume registers authReceiver for the agreement broadcast
 * and, while userProfile is still null, shows progress and starts UserProfileTask. Each pause
 * hides progress and unregisters the receiver, so the two calls stay paired across the lifecycle.
 * The task fills userProfile on its worker thread, then publishes it through GlobalDataProvider on
 * the UI thread. Most buttons start the same addfriend action and differ only in the ADD_TYPE
 * extra; the contact button may instead open an agreement dialog.
 */
package com.nhn.hangame.android.nomad.friends.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.activity.NomadBaseActivity;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.dialog.InfoAgreementDialog;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

public class AddFriendsTypeActivity extends NomadBaseActivity {
    private final static String LOG_TAG = "NOMAD_AddFriendsActivity";
    
    private View rootLayout = null;

    boolean isLoading;

    private InfoAgreementDialog contactDialog = null;
    
    String progressMessage = null;
    AnsGetUserMashupProfile userProfile = null;

    private int retryCount;

    private View placeholderView;

    private int requestCode;

    private int resultCode;

    private boolean isReceiverRegistered;

    private boolean isRegistered;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("AddFriendsTypeActivity", "onCreate");
        // Resolved once here and reused by every onResume that starts a profile load.
        progressMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");

        // The layout is looked up by name, so it must exist under this name in the running
        // package; getIdentifier returns 0 when it does not, and inflating id 0 throws
        // Resources.NotFoundException.
        rootLayout = getLayoutInflater().inflate(getResources().getIdentifier("nomad_friends_add_type", "layout", getPackageName()),
                null);
        
        setCategory((ViewGroup)rootLayout, 2);
        setContentView(rootLayout);

        // Views are found by tag rather than by id, matching the by-name resource lookup above.
        TextView titleView = (TextView) rootLayout.findViewWithTag("nomadTopbarTitle");
        titleView.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_title_add_friends"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("AddFriendsActivity", "onStart");

        // Traced by case: with "JP" the Me2day row is always hidden and the Twitter row only when
        // the container is minimized; with any other locale both rows stay visible unless the
        // container is minimized, in which case both are hidden.
        if (AppUtil.getLocale().equals("JP")) {
            rootLayout.findViewWithTag("nomadAddFriendMe2dayGoLayout").setVisibility(View.GONE);
            
            if(MHGContainer.getInstance().isMinimized()) {
                rootLayout.findViewWithTag("nomadAddFriendTwitterGoLayout").setVisibility(View.GONE);
            }
        } else if(MHGContainer.getInstance().isMinimized()) {
            rootLayout.findViewWithTag("nomadAddFriendTwitterGoLayout").setVisibility(View.GONE);
            rootLayout.findViewWithTag("nomadAddFriendMe2dayGoLayout").setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProgress();
        
        Log.d("AddFriendsActivity", "onResume");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOMAD_ACTION_AGREEMENT_RECEIVED");
        // Must stay paired with unregisterReceiver in onPause, since Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        registerReceiver(authReceiver, filter);
        
        // The profile loads at most once per successful run: after success later resumes skip
        // this, while after a failure userProfile stays null and the next resume tries again.
        if(userProfile == null){
            showProgress(progressMessage);
            new UserProfileTask().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // contactDialog is only set by onContactAdd, so this runs only after the agreement dialog
        // has been opened at least once.
        if (contactDialog != null){
            contactDialog.checkLoadContact();
        }
        
        // Progress is dismissed whenever the screen pauses; onResume shows it again if the profile
        // is still missing.
        hideProgress();

        unregisterReceiver(authReceiver);
    }
    
    @Override
    public void onBackPressed() {
        hideProgress();
        super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        int menuId = getResources().getIdentifier("nomad_friends_close_menu", "menu", getPackageName());
        menuInflater.inflate(menuId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        Log.d(LOG_TAG, "Options Item : " + item.getAlphabeticShortcut());
        
        // The item is matched by its alphabetic shortcut in either case rather than by id, so the
        // menu resource must give the close item the shortcut 'c'.
        switch (item.getAlphabeticShortcut()) {
            case 'c':
            case 'C':
                finishAll();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
    /**
     * [버튼 리스너 관련]
     *
     */

    
    public void onCloseHsp(View v){
        finishAll();
    }
    

    public void onContactAdd(View v) {
        Log.d(LOG_TAG, "Address Add!!");

        // Reads userProfile, so it relies on UserProfileTask having already finished successfully.
        if (userProfile.allowedPhoneBook) {
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("ixrorio.nomad.friends.addfriend");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("hideGNB", hideGNB);
            intent.putExtra("ADD_TYPE", NomadConstants.ADD_TYPE_CONTACT);
            // If the target activity is already in the task, the activities above it are cleared
            // and the existing instance receives this intent through onNewIntent instead of a new
            // instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            String phoneNo = null;
            // An empty string or "0" means no phone number, and null is then passed to the dialog;
            // any other value goes through Integer.parseInt, which throws NumberFormatException
            // for non-digits or values outside the int range.
            if(!userProfile.phoneNo.equals("") && !userProfile.phoneNo.equals("0")){
                phoneNo = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(userProfile.phoneNo), AppUtil.getLocale());
            }
            contactDialog = new InfoAgreementDialog(this, InfoAgreementDialog.FROM_FRIENDS, phoneNo, null);
            contactDialog.show();
        }
    }

    public void onMe2dayAdd(View v) {
        Log.d(LOG_TAG, "Me2day Add!!");

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("ixrorio.nomad.friends.addfriend");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("hideGNB", hideGNB);
        // Same intent as the contact path; only the ADD_TYPE extra changes.
        intent.putExtra("ADD_TYPE", NomadConstants.ADD_TYPE_METOO);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onTwitterAdd(View v) {
        Log.d(LOG_TAG, "Twitter Add!!");

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("ixrorio.nomad.friends.addfriend");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("hideGNB", hideGNB);
        // Same intent as the contact path; only the ADD_TYPE extra changes.
        intent.putExtra("ADD_TYPE", NomadConstants.ADD_TYPE_TWITTER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onAddmeAdd(View v) {
        Log.d(LOG_TAG, "Addme Add!!");

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("ixrorio.nomad.friends.addfriend");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("hideGNB", hideGNB);
        // Same intent as the contact path; only the ADD_TYPE extra changes.
        intent.putExtra("ADD_TYPE", NomadConstants.ADD_TYPE_ADDME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onSearchAdd(View v) {
        Log.d(LOG_TAG, "Search Add!!");

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("ixrorio.nomad.friends.addfriend");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("hideGNB", hideGNB);
        // Same intent as the contact path; only the ADD_TYPE extra changes.
        intent.putExtra("ADD_TYPE", NomadConstants.ADD_TYPE_SEARCH);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }



    /**
     * [내부 클래스]
     *
     */
  
    final class UserProfileTask extends AsyncTask {
        /**
         * Holds the enclosing activity so the UI-thread callbacks can reach hideProgress.
         */
        private AddFriendsTypeActivity activity;
        private UserProfileProvider profileProvider;

        UserProfileTask() {
            super();
            this.profileProvider = new UserProfileProvider();
            this.activity = AddFriendsTypeActivity.this;
        }

        /**
         * Runs on a worker thread and returns null on success or the caught exception on failure;
         * onPostExecute receives that value.
         */
        protected final Object doInBackground(Object... params) {
            return loadUserProfile();
        }

        protected final void onCancelled() {
            super.onCancelled();
        }

        /**
         * The raw result is cast back to Exception, with null meaning the profile loaded.
         */
        protected final void onPostExecute(Object result) {
            handleProfileResult((Exception) result);
        }

        protected final void onPreExecute() {
            Log.e(LOG_TAG, "getUserProfile onPreExecute");
        }

        /**
         * 프로필 정보 로딩<br>
         * 백그라운드 작업으로 동작되며 발생한 Exception은 UI쓰레드로 넘긴다.
         */
        private Exception loadUserProfile() {
            Exception result = null;
            try {
                // Writes the outer field from the worker thread; onResume and onContactAdd read it
                // later on the UI thread.
                userProfile = profileProvider.getUserProfile(gameNo);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                result = e;
            }
            return result;
        }

        private void handleProfileResult(Exception e) {
            // On failure the error is logged and the progress indicator is hidden.
            if (e != null) {
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                activity.hideProgress();
            } else {
                // Only on success is the loaded profile published, so the rest of the app reads it
                // through GlobalDataProvider.
                GlobalDataProvider.setUserProfile(userProfile, activity);

                super.onPostExecute(e);
                activity.hideProgress();
            }
        }
    }

    
    /******************************************
     * Receivers
     ******************************************/
    
    public final BroadcastReceiver authReceiver = new ContactAddReceiver(this);
    
    
}
