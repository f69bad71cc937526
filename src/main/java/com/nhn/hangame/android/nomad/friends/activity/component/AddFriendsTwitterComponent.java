/*
 * Backs the Twitter tab of the add-friends screen, driven by AddFriendsActivity's lifecycle and
 * list callbacks. onCreate must run first because it binds the activity, root view and list view
 * that every other method uses. Setup calls (setEmpty, addHeader, addListBottomButton) only act
 * while listInitialized is false, and setListAdapter sets it to true. On resume the component
 * makes sure Twitter credentials exist, either by restoring saved tokens or by starting
 * TwitterAuthActivity. Pages of friends are then appended to one shared list, and
 * onPostGetMoreData shows any fetch error and toggles the more button.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.NomadResponseHandler;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.IdpInfo;
import com.ixrorio.nomad.activity.TwitterAuthActivity;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.LayoutUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.PreferenceUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.adaptor.TwitterFriendsAdapter;
import com.nhn.hangame.android.nomad.friends.model.Friend;
import com.nhn.hangame.android.nomad.friends.provider.TwitterFriendsProvider;
import com.nhn.hangame.android.nomad.friends.provider.UserInfoProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * One instance keeps its fetched friends, paging offset and last dialog across pause and resume,
 * so state set in one callback is read in later ones.
 */
public class AddFriendsTwitterComponent implements IAddFriendsComponent {	
	private static final String logTag = "NOMAD_AddFriendsTwitterComponent";
	
	private TwitterFriendsProvider friendsProvider = null;
	private TwitterProvider twitterProvider = null;
	private TwitterFriendsAdapter adapter;
	/**
	 * The activity's full friend list, handed to the adapter beside the fetched Twitter
	 * candidates.
	 */
	private List<Friend> allFriends = null;
	/**
	 * Stays false until setListAdapter runs, so repeated lifecycle calls don't rebuild the
	 * provider or list, or stack extra headers and footers.
	 */
	private boolean listInitialized = false;
	/**
	 * The same instance is given to the adapter, so rows appended by getMoreData appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	private ArrayList<Friend> friends;
	/**
	 * Empty after a successful fetch; otherwise holds the first three characters of the fetch
	 * exception's message.
	 */
	private String errorCode = "";

	private AddFriendsActivity activity = null;
	private View rootView = null;
	private View emptyView = null;
	private ListView listView = null;
	/**
	 * Taken from the provider after each successful fetch, passed back as the offset of the next
	 * getFriends call, and compared with 25 to show or hide the more button.
	 */
	private int listCount = 0;
	private AnsGetUserMashupProfile userMashupProfile = null;
	/**
	 * A numeric Twitter user id as a string, parsed with Long.parseLong for the screen-name
	 * lookup; while it is null that lookup is skipped.
	 */
	private String twitterIdpId = null;
	
	@Override
	public void onCreate(View rootView, AddFriendsActivity activity) {		
		this.activity = activity;
		this.rootView = rootView;
		this.allFriends = activity.getAllFriendsList(); 
		this.twitterProvider = TwitterProvider.getInstance();
		
		if (listInitialized == false) {
			this.friendsProvider = new TwitterFriendsProvider();
			friends = new ArrayList<Friend>();
			listView = (ListView) rootView.findViewWithTag("nomadFriendsAddSnsList");
		}
	}
	
	/**
	 * Holds the last dialog this component showed, including those shown from the invite listener,
	 * so onPause can dismiss it.
	 */
	AlertDialog alertDialog = null;
	@Override
	public void onPause() {
		if (alertDialog != null && alertDialog.isShowing()) { 
			alertDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		ImageView imageView = (ImageView) rootView.findViewWithTag("nomadFriendsSnsIcon");
		Drawable icon = activity.getResources().getDrawable(activity.getResources().getIdentifier("nomad_img_twitter", "drawable", activity.getPackageName()));
		imageView.setImageDrawable(icon);

		// friendsProvider is only null if onCreate has not run, in which case nothing is done.
		if (friendsProvider != null) {
			if(twitterProvider.getUserId() == null || twitterProvider.getAuthToken() == null || twitterProvider.getAuthTokenSecret() == null) {
				UserInfoProvider userInfoProvider = new UserInfoProvider();
					
				Intent twitterIntent = new Intent(activity, TwitterAuthActivity.class);
				String twitterId = null;
				
				// -- 트위터 인증 발신자에 대한 정보를 가져 온다. 
				try {
					// Any failure in the profile request or in walking its id list goes to
					// processException, and the rest of this method is skipped.
					userMashupProfile = userInfoProvider.getUserInfo(activity.gameNo, new NomadResponseHandler(activity, activity.gameNo, MHGContainer.getInstance().getUdid()).getMemberNo());
					
					Iterator<IdpInfo> indoList= userMashupProfile.idpInfoList.iterator();
					while (indoList.hasNext()) {
						IdpInfo idpinfo = indoList.next();
						// Only the first entry whose code is "twitter" counts; with none,
						// twitterId stays null, the extra is null and saved tokens can never
						// match.
						if(idpinfo.idpCode.equals("twitter")){
							twitterId = idpinfo.idpId;
							this.twitterIdpId = idpinfo.idpId;
							break;
						}
					}
					
					twitterIntent.putExtra("twitterId", twitterId);
				} catch (Exception e) {
					activity.processException(e);
					return;
				}
				
				// -- 트위터 인증 처리를 위한 정보를 저장할 객체
				PreferenceUtil preferenceUtil = new PreferenceUtil();
		
				try {
					// The saved value is a JSON object. A missing token key next to a present
					// "twitterUserId" makes getString throw JSONException, which is logged and
					// falls through to the login path.
					String accessTokenValue = preferenceUtil.getPreference(activity.getApplicationContext());
					
					if((accessTokenValue != null) && (accessTokenValue.length() != 0)){
						JSONObject accessTokenInfo = new JSONObject(accessTokenValue);
						
						String userId = null;
						String authToken = null;
						String authTokenSecret = null;
						
						
						if(accessTokenInfo.has("twitterUserId")){  // 앞쪽 인증과정이 있으면
							userId = accessTokenInfo.getString("twitterUserId");
							authToken = accessTokenInfo.getString("twitterAuthToken");
							authTokenSecret = accessTokenInfo.getString("twitterAuthTokenSecret");
						}
						
						// Saved tokens are adopted only for the account the profile links. For
						// example, saved id "123" against profile id "456" skips this and goes on
						// to the login screen.
						if((userId != null) && (twitterId != null) && (userId.equals(twitterId))){
							Log.d("TwitterAuthActivity", "onStart() : userId =" + userId);
							twitterProvider.setUserId(userId);
							twitterProvider.setAuthToken(authToken);
							twitterProvider.setAuthTokenSecret(authTokenSecret);
							activity.onMoreButtonClick(null);
							return;
						}
					}
				} catch (IOException e) {
					Log.e(logTag, e.getLocalizedMessage(), e);
					
				} catch (JSONException e) {
					Log.e(logTag, e.getLocalizedMessage(), e);
				}							
	
				Log.d(logTag,"twitterProvider.isTwitterLoginView:"+twitterProvider.isTwitterLoginView());
				// While the login-view flag is set, it is only cleared and no login screen opens
				// on this resume; a later resume with credentials still missing starts
				// TwitterAuthActivity.
				if(twitterProvider.isTwitterLoginView())
				{
					twitterProvider.setTwitterLoginView(false);					
					
				}
				else
				{
					activity.startActivityForResult(twitterIntent, 2);
				}
				
			}
			else
			{
				if(twitterProvider.getUserId()!=null)
				{
					// The signed-in user's id, so that onPostGetMoreData looks up the name.
					this.twitterIdpId = twitterProvider.getUserId();
					activity.onMoreButtonClick(null);
				}
			}
		}
	}
	
	private void authorizeTwitter() {
		// Runs the same credential sequence as onResume without setting the icon. When credentials
		// are already present, twitterIdpId is left unchanged here, unlike in onResume.
		if (friendsProvider != null) {
			if(twitterProvider.getUserId() == null || twitterProvider.getAuthToken() == null || twitterProvider.getAuthTokenSecret() == null) {
				UserInfoProvider userInfoProvider = new UserInfoProvider();
				
				Intent twitterIntent = new Intent(activity, TwitterAuthActivity.class);
				String twitterId = null;
				
				try {
					userMashupProfile = userInfoProvider.getUserInfo(activity.gameNo, new NomadResponseHandler(activity, activity.gameNo, MHGContainer.getInstance().getUdid()).getMemberNo());
					
					Iterator<IdpInfo> indoList= userMashupProfile.idpInfoList.iterator();
					while(indoList.hasNext()){
						IdpInfo idpinfo = indoList.next();
						if(idpinfo.idpCode.equals("twitter")){
							twitterId = idpinfo.idpId;
							this.twitterIdpId = idpinfo.idpId;
							break;
						}
					}
					twitterIntent.putExtra("twitterId", twitterId);
				} catch (Exception e) {
					activity.processException(e);
					return;
				}

				PreferenceUtil preferenceUtil = new PreferenceUtil();
		
				try{
					String accessTokenValue = preferenceUtil.getPreference(activity.getApplicationContext());
					
					if((accessTokenValue != null) && (accessTokenValue.length() != 0)){
						JSONObject accessTokenInfo = new JSONObject(accessTokenValue);
						
						String  userId = null;
						String authToken = null;
						String authTokenSecret = null;
						
						if(accessTokenInfo.has("twitterUserId")){
							userId = accessTokenInfo.getString("twitterUserId");
							authToken = accessTokenInfo.getString("twitterAuthToken");
							authTokenSecret = accessTokenInfo.getString("twitterAuthTokenSecret");
						}
						
						if((userId != null) && (twitterId != null) && (userId.equals(twitterId))){
							Log.d("TwitterAuthActivity", "onStart() : userId =" + userId);
							twitterProvider.setUserId(userId);
							twitterProvider.setAuthToken(authToken);
							twitterProvider.setAuthTokenSecret(authTokenSecret);
							activity.onMoreButtonClick(null);
							return;
						}
					}
				}catch (IOException e) {
					Log.e(logTag, e.getLocalizedMessage(), e);
					
				} catch (JSONException e) {
					Log.e(logTag, e.getLocalizedMessage(), e);
				}							

				Log.d(logTag,"twitterProvider.isTwitterLoginView:"+twitterProvider.isTwitterLoginView());
				if(twitterProvider.isTwitterLoginView())
				{
					twitterProvider.setTwitterLoginView(false);
					
					
				}
				else
				{
					activity.startActivityForResult(twitterIntent, 2);
				}
			}
			else
			{
				if(twitterProvider.getUserId()!=null)
				{
					activity.onMoreButtonClick(null);
				}
			}
		}
	}
	
	@Override
	public void setEmpty(ArrayAdapter<CharSequence> aarrayadapter) {
		if(listInitialized == false) {
			// Set Empty view
			emptyView = rootView.findViewWithTag("nomadFriendsAddListNotExist");
			listView.setEmptyView(emptyView);
			
			emptyView.findViewWithTag("nomadFriendsBlockList").setVisibility(View.GONE);
			emptyView.findViewWithTag("nomadFriendsSearch").setVisibility(View.GONE);
			emptyView.findViewWithTag("nomadFriendsSns").setVisibility(View.VISIBLE);
			
			ImageView imageView = (ImageView) emptyView.findViewWithTag("nomadFriendsSnsIcon");
			Drawable icon = activity.getResources().getDrawable(activity.getResources().getIdentifier("nomad_img_twitter", "drawable", activity.getPackageName()));
			imageView.setImageDrawable(icon);

			TextView snsName = (TextView) emptyView.findViewWithTag("nomadFriendsSnsName");
			snsName.setText(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_list_nodata_twitter"));
		}
	}

	@Override
	public void addHeader(View listProgressView) {
		// Gated by listInitialized so repeated setup calls add the SNS header only once.
		if(listInitialized == false) {			
			addSnsHeader();
		}
		
	}

	protected void addSnsHeader() {
		// The header's height is fixed at 52.6 dp, converted to pixels for the current screen
		// density.
		View snsHeader = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("nomad_friends_list_sns_header", "layout", activity.getPackageName()), null);
		snsHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtil.dipToPx(activity.getApplicationContext(), 52.6f)));
		listView.addHeaderView(snsHeader);
	}	
	
	@Override
	public void setListAdapter() {
		if(listInitialized == false) {
			this.adapter = new TwitterFriendsAdapter(activity, activity.getResources().getIdentifier("nomad_friends_add_contact_row", "layout", activity.getPackageName()), friends, allFriends);
			this.adapter.notifyDataSetChanged();
			listView.setAdapter(this.adapter);			
			listView.setDivider(null);
			listView.setTextFilterEnabled(true);
			listInitialized = true;
			if (friends.size() < 25) {
				hideMoreButton();
			}
		}
	}

	@Override
	public void addListBottomButton() {
		// Both the flag and the footer count must allow it, so the divider line and the
		// more-button footer are added at most once even if setup repeats.
		if(listInitialized == false && listView.getFooterViewsCount() == 0) {
			// Add bottom line
			ImageView bottomLine = new ImageView(activity.getApplicationContext());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			bottomLine.setLayoutParams(params);
			Drawable d = activity.getResources().getDrawable(activity.getResources().getIdentifier("nomad_line_default", "drawable", activity.getPackageName()));
			bottomLine.setBackgroundDrawable(d);
			listView.addFooterView(bottomLine);

			
			// add footer list 
			View moreButton = activity.getLayoutInflater().inflate(activity.getResources().getIdentifier("nomad_friends_list_morebutton", "layout", activity.getPackageName()), null);
			listView.addFooterView(moreButton);
		}
	}

	@Override
	public int getMoreData() {
		errorCode = "";
		ArrayList<Friend> arrayList;
		try{
			arrayList = friendsProvider.getFriends(activity, listCount);
		}
		catch(Exception e)
		{
			// Three spaces are appended before cutting so short messages don't throw: "401
			// Unauthorized" gives "401", "x" gives "x  ", and a null message gives "nul", which
			// later maps to the network-failure alert.
			errorCode = (e.getMessage() + "   ").substring(0,3);
			arrayList = new ArrayList<Friend>();
			return 0;
		}
		
		friends.addAll(arrayList);
		listCount = friendsProvider.getListCount();
		return listCount;
	}

	@Override
	public void onPostGetMoreData() {
		// Refreshing first means rows appended before an error still appear, even though the error
		// branch below returns early.
		adapter.notifyDataSetChanged();
		// When a linked Twitter id is known, its screen name is shown in both the header and the
		// empty view. Lookup errors are only printed. Fetch errors and more-button state are
		// then handled below.
		if(this.twitterIdpId != null){ 
			
			// The header label is found through the list, and the empty view's label is found
			// separately because only one of them is on screen at a time.
			TextView snsIdText = (TextView) listView.findViewWithTag("nomadFriendsSnsName");
			TextView emptyText = (TextView) listView.getEmptyView().findViewWithTag("nomadFriendsSnsName");
			 
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthAccessToken(new AccessToken(twitterProvider.getAuthToken(), twitterProvider.getAuthTokenSecret()));
			try{
				// A non-numeric id makes parseLong throw; the exception is caught like any lookup
				// failure and both labels keep their previous text.
				String screenName = twitter.showUser(Long.parseLong(twitterIdpId)).getScreenName();
				snsIdText.setText(screenName);
				emptyText.setText(screenName);

			}catch (Exception e) {e.printStackTrace();}
		}
		// On error the method returns before the more-button update, so the button keeps whatever
		// visibility it had.
		if(errorCode.equals("") == false)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
			// Code "400" selects the API-limit message, "401" selects the auth-failure message,
			// and any other code selects the network-failure message.
			if(errorCode.startsWith("400"))
				builder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_twitter_api_callover"));
			else if(errorCode.startsWith("401"))
				builder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_twitter_auth_fail"));
			else
				builder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_base_msg_alert_network_fail"));
			builder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_button_ok"), null);
			try{
				// If show throws, no alert appears and alertDialog keeps its previous value.
				alertDialog = builder.show();
			}
			catch(Exception e)
			{
				
			}

			return;
		}
		// For example, a count of 10 hides the button, while 30 shows it if the footer is present.
		if (listCount < 25) {
			hideMoreButton();
		} else if(listCount >= 25 && listView.findViewWithTag("nomadFriendsMoreButton") != null) {
			listView.findViewWithTag("nomadFriendsMoreButton").setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Looks the button up by tag and does nothing when no such footer exists.
	 */
	private void hideMoreButton() {
		if(listView.findViewWithTag("nomadFriendsMoreButton") != null) {
			listView.findViewWithTag("nomadFriendsMoreButton").setVisibility(View.GONE);
		}
	}
	
	private void showMoreButton() {
		// Applies the same rule as the end of onPostGetMoreData: the button is shown only at 25 or
		// more and only if the footer exists.
		if(listCount >= 25 && listView.findViewWithTag("nomadFriendsMoreButton") != null) {
			listView.findViewWithTag("nomadFriendsMoreButton").setVisibility(View.VISIBLE);
		}
	}  
	
	@Override
	public void onSearchButtonClick(View view) {
	}

	@Override
	public void onItemClick(View view, int position) {
		// Nothing to do
	}
	
	@Override
	public void onUnchecked(View view) {
		// Nothing to do
	}
	
	@Override
	public void inviteContactClick(final View contactView) {
		Log.i(logTag, "Invite Click : " + contactView.getTag());
		Log.d(logTag, "alert auth send");
		if(contactView.getTag() == null || "".equals(contactView.getTag()))
			return;
		String authSendAlertMsg = StringUtil.getFormatString(activity.getApplicationContext(),
				"nomad_friends_msg_alert_send_twitter");
		// Lets the listener store its dialogs in this component's alertDialog, so onPause
		// dismisses those dialogs too.
		final AddFriendsTwitterComponent component = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
		builder.setMessage(authSendAlertMsg);
		builder.setPositiveButton(StringUtil.getFormatString(
				activity.getApplicationContext(), "nomad_friends_button_ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder builder;
						try {
							// The tag key is a string resource id looked up by name; the value
							// read is whatever was stored on the row view under that key.
							String twitterUserId = (String) contactView.getTag(activity.getResources().getIdentifier("nomad_friends_msg_add_list_twitternickname", "string", activity.getPackageName()));
							TextView nickname = (TextView)rootView.findViewWithTag("nomadFriendsSnsName");
							boolean result = friendsProvider.sendInvitePost(activity, activity.gameNo, twitterUserId, nickname.getText().toString());
							// A false result ends the handler silently, with no success or failure
							// alert.
							if(!result)
								return;
							builder = new AlertDialog.Builder(activity);
							builder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
							builder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_send_twitter_ok"));
							builder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_button_ok"), null);
						}
						catch(Exception e)
						{
							// String.valueOf turns a null message into "null", so the prefix
							// checks below can't throw, and that case gets the generic
							// send-failure text.
							String message = String.valueOf(e.getMessage());
							Log.i(logTag, message);
							{
								AlertDialog.Builder errorBuilder = new AlertDialog.Builder(activity);
								errorBuilder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
								// Beyond the prefixes used for fetch errors, "403" here selects
								// the duplicate-invite message.
								if(message.startsWith("400"))
									errorBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_twitter_api_callover"));
								else if(message.startsWith("401"))
									errorBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_twitter_auth_fail"));
								else if(message.startsWith("403"))
									errorBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_twitter_duplicate"));
								else
									errorBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_send_twitter_fail"));
								errorBuilder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_button_ok"), null);
								try{
									component.alertDialog = errorBuilder.show();
								}
								catch(Exception e1)
								{
									
								}
								return;
							}
						}
						// Reached only after a successful send, because the catch block always
						// returns.
						try{
							component.alertDialog = builder.show();
						}
						catch(Exception e)
						{
							
						}
					}
				});
		// Cancel has no listener, so it only closes the dialog and nothing is sent.
		builder.setNegativeButton(StringUtil.getFormatString(activity.getApplicationContext(),
				"nomad_friends_button_cancel"), null);

		try{
			alertDialog = builder.show();
		}
		catch(Exception e)
		{
			
		}
	}
}
