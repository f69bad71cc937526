/*
 * Drives the me2day tab of the add-friends screen. It restores or requests the me2day login, loads
 * that account's friends into a list in batches, and, after a confirmation dialog, sends an invite
 * post to a chosen friend. onCreate must run before the other methods because it sets the views
 * and providers they read. setEmpty, addHeader, addListBottomButton and setListAdapter only act
 * until setListAdapter sets listAdapterSet. getMoreData appends to the shared friends list, and
 * onPostGetMoreData then refreshes the adapter and shows or hides the more button from the size of
 * that batch.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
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
import com.ixrorio.nomad.activity.Me2DayAuthActivity;
import com.ixrorio.nomad.me2api.entry.PostResult;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.util.LayoutUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.PreferenceUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.adaptor.Me2FriendsAdapter;
import com.nhn.hangame.android.nomad.friends.model.Friend;
import com.nhn.hangame.android.nomad.friends.provider.Me2DayFriendsProvider;
import com.nhn.hangame.android.nomad.friends.provider.UserInfoProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsMe2DayComponent implements IAddFriendsComponent {
    private static final String LOG_TAG = "NOMAD_AddFriendsMe2DayComponent";

    /**
     * Adapter built once in setListAdapter over the friends list and allFriends.
     */
    private Me2FriendsAdapter friendsAdapter;
    private Me2DayFriendsProvider me2DayFriendsProvider = null;
    private Me2DayProvider me2DayProvider = null;
    /**
     * Grows with each getMoreData call and is the same list object the adapter shows; its size is
     * passed as the starting count of the next fetch.
     */
    private ArrayList<Friend> friends;
    /**
     * Taken from the activity in onCreate and handed to the adapter alongside friends.
     */
    private List<Friend> allFriends = null;
    /**
     * Set to true by setListAdapter; from then on the guarded setup in onCreate, setEmpty,
     * addHeader, addListBottomButton and setListAdapter does nothing, so views are not added
     * twice.
     */
    private boolean listAdapterSet = false;
    private AddFriendsActivity activity = null;
    private View rootView = null;
    private ListView listView = null;
    private View emptyView = null;
    /**
     * Size of the most recent batch from getMoreData, 0 when the fetch failed; onPostGetMoreData
     * reads it to decide on the more button.
     */
    private int lastFetchCount = 0;

    private AnsGetUserMashupProfile userProfile = null;
    /**
     * Set from the linked me2day id during the auth check and overwritten with the provider's id
     * in getMoreData; when non-null it is shown as the nickname.
     */
    private String userId = null;
    /**
     * Last dialog shown by inviteContactClick, kept so onPause can close it.
     */
    AlertDialog alertDialog = null;
    
    
    @Override
    public void onCreate(View rootView, AddFriendsActivity activity) {
        this.activity = activity;
        this.rootView = rootView;
        this.allFriends = activity.getAllFriendsList();
        // On a later call after the adapter is set, only the activity, root view and allFriends
        // references change; providers, the list view and the loaded friends stay as they were.
        if (!listAdapterSet) {
            me2DayProvider = Me2DayProvider.getInstance();
            me2DayFriendsProvider = new Me2DayFriendsProvider();
            friends = new ArrayList<Friend>();
            listView = (ListView) rootView.findViewWithTag("nomadFriendsAddSnsList");
        }
    }

    @Override
    public void onPause() {
        // A null or already closed dialog is left alone; only one still on screen is dismissed.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        ImageView snsapp = (ImageView) rootView.findViewWithTag("nomadFriendsSnsIcon");
        // The icon is resolved by resource name through getIdentifier instead of a compiled id.
        snsapp.setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier("nomad_img_m2day", "drawable", activity.getPackageName())));
        // Runs on every resume, so coming back from the auth screen checks the login again.
        checkAuthState();
    }

    // Reuses the stored me2day login when it matches the linked account, otherwise opens the auth screen.
    private void checkAuthState() {
        Me2DayProvider me2DayProvider = Me2DayProvider.getInstance();
        // Does nothing until onCreate has created the friends provider.
        if (me2DayFriendsProvider != null) {
            // When the shared provider already has a user id, the activity is told to load more
            // right away; otherwise the login is looked up.
            if (this.me2DayProvider.getUserId() == null) {
                UserInfoProvider infoProvider = new UserInfoProvider();
                Intent intent = new Intent(activity, Me2DayAuthActivity.class);
                String userId = null;
                try {
                    // Fetches the member's profile for this game and takes the id of the first
                    // entry whose idp code is me2day; with no such entry userId stays null and the
                    // auth intent gets a null me2dayId. Any failure goes to the activity and ends
                    // the check.
                    userProfile = infoProvider.getUserInfo(activity.gameNo, new NomadResponseHandler(activity, activity.gameNo, MHGContainer.getInstance().getUdid()).getMemberNo());
                    for (IdpInfo idpInfo : userProfile.idpInfoList) {
                        if (idpInfo.idpCode.equals("me2day")) {
                            userId = idpInfo.idpId;
                            this.userId = idpInfo.idpId;
                            break;
                        }
                    }
                    intent.putExtra("me2dayId", userId);
                } catch (Exception e) {
                    activity.processException(e);
                    return;
                }
                PreferenceUtil preferenceUtil = new PreferenceUtil();
                String json = null;
                String preListUserId = null;
                String token = null;
                try {
                    // Reads the saved login JSON; when it has a userId, authToken is read too, and
                    // a missing authToken throws JSONException, which is logged and leads on to
                    // the auth screen.
                    json = preferenceUtil.getPreference(activity.getApplicationContext());
                    if (json != null && json.length() != 0) {
                        JSONObject obj = new JSONObject(json);
                        if (obj.has("userId")) {
                            preListUserId = obj.getString("userId");
                            token = obj.getString("authToken");
                        }
                    }
                    // The saved token is reused only when the saved id equals the linked id: saved
                    // "abc" and linked "abc" restores the login and loads friends, while saved
                    // "abc" and linked "xyz", or no linked id, go on to the auth screen.
                    if (preListUserId != null && userId != null && preListUserId.equals(userId)) {
                        Log.d("Me2DayAuthActivity", "onStart() : userId =" + preListUserId);
                        me2DayProvider.setUserId(preListUserId);
                        me2DayProvider.setAuthToken(token);
                        activity.onMoreButtonClick(null);
                        return;
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                }
                Log.d(LOG_TAG, "me2DayProvider.isMe2LoginView:" + me2DayProvider.isMe2LoginView());
                // When the login-view flag is set, it is cleared and the auth screen is not
                // opened; otherwise the auth activity starts with request code 1.
                if(me2DayProvider.isMe2LoginView()) {
                    me2DayProvider.setMe2LoginView(false);
                } else {
                    activity.startActivityForResult(intent, 1);
                }

            } else if (this.me2DayProvider.getUserId() != null) {
                activity.onMoreButtonClick(null);
            }
        }
    }

    @Override
    public void setEmpty(ArrayAdapter<CharSequence> entries) {
        // Reuses the shared empty layout: hides its search part and shows the SNS part with the
        // me2day icon and the no-data text.
        if (!listAdapterSet) {
            emptyView = rootView.findViewWithTag("nomadFriendsAddListNotExist");
            listView.setEmptyView(emptyView);
            View searchUi = emptyView.findViewWithTag("nomadFriendsSearch");
            searchUi.setVisibility(View.GONE);

            View snsUi = emptyView.findViewWithTag("nomadFriendsSns");
            snsUi.setVisibility(View.VISIBLE);
            ImageView snsapp = (ImageView) emptyView.findViewWithTag("nomadFriendsSnsIcon");
            snsapp.setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier("nomad_img_m2day", "drawable", activity.getPackageName())));
            TextView snstextName = (TextView) emptyView.findViewWithTag("nomadFriendsSnsName");
            String notDataText = StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_list_nodata_me2");
            snstextName.setText(notDataText);

        }
    }

    @Override
    public void addHeader(View searchHeader) {
        if (!listAdapterSet) {
            addSnsHeader();
        }
    }

    /**
     * Inflates the SNS header row and fixes its height at 52.6 dp, converted to pixels for the
     * current screen.
     */
    protected void addSnsHeader() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View bottomView = inflater.inflate(activity.getResources().getIdentifier("nomad_friends_list_sns_header", "layout", activity.getPackageName()), null);
        bottomView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtil.dipToPx(activity.getApplicationContext(), (float) 52.6)));
        listView.addHeaderView(bottomView);
    }

    @Override
    public void setListAdapter() {
        if (!listAdapterSet) {
            // The adapter wraps the same friends object, so later addAll calls in getMoreData
            // appear after notifyDataSetChanged without a new adapter.
            friendsAdapter = new Me2FriendsAdapter(activity, activity.getResources().getIdentifier("nomad_friends_add_contact_row", "layout", activity.getPackageName()),
                    friends, allFriends);
            friendsAdapter.notifyDataSetChanged();
            listView.setAdapter(friendsAdapter);
            listView.setDivider(null);
            listView.setTextFilterEnabled(true);
            listAdapterSet = true;
            // With fewer than 25 friends held, for example 0 on first setup or 12, the more button
            // is hidden; it is only found if addListBottomButton has added the footer.
            if (friends.size() < 25) {
                hideMoreButton();
            }
        }
    }

    @Override
    public void addListBottomButton() {
        // The footer count check stops the divider and button from being added twice; the divider
        // goes in first so it sits above the button.
        if (!listAdapterSet && listView.getFooterViewsCount() == 0) {
            ImageView divider = new ImageView(activity.getApplicationContext());
            divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            divider.setBackgroundDrawable(activity.getResources().getDrawable(
                    activity.getResources().getIdentifier("nomad_line_default", "drawable", activity.getPackageName())));

            listView.addFooterView(divider);
            LayoutInflater inflater = activity.getLayoutInflater();
            View bottomView = inflater.inflate(activity.getResources().getIdentifier("nomad_friends_list_morebutton", "layout", activity.getPackageName()), null);
            listView.addFooterView(bottomView);
        }
    }

    @Override
    public int getMoreData() {
        ArrayList<Friend> friendList;
        try {
            // Passes the number of friends already held as the start: 0 on the first call, 25
            // after one full batch. Any failure is logged and treated as an empty batch, so 0 is
            // returned.
            friendList = me2DayFriendsProvider.getFriends(activity, friends.size());
            // Skipped when the fetch throws, which leaves userId as it was.
            userId = me2DayProvider.getUserId();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getLocalizedMessage(), e);
            friendList = new ArrayList<Friend>();
        }
        friends.addAll(friendList);
        lastFetchCount = friendList.size();
        return lastFetchCount;
    }

    @Override
    public void onPostGetMoreData() {
        // Must follow getMoreData, since it shows the appended friends and reads lastFetchCount.
        friendsAdapter.notifyDataSetChanged();
        if (userId != null) {
            TextView mdayNickName = (TextView) listView.findViewWithTag("nomadFriendsSnsName");
            // Depends on setEmpty having set the list's empty view, which also shows the id.
            TextView mdayNotExistNickName = (TextView) listView.getEmptyView().findViewWithTag("nomadFriendsSnsName");
            mdayNickName.setText(userId);
            mdayNotExistNickName.setText(userId);
        }
        
        // A batch of 24 hides the more button and a batch of 25 or more shows it, so paging stops
        // after the first short batch.
        if (lastFetchCount < 25) {
            hideMoreButton();
        } else if (lastFetchCount >= 25) {
            if (listView.findViewWithTag("nomadFriendsMoreButton") != null) {
                (listView.findViewWithTag("nomadFriendsMoreButton")).setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Looks the button up by tag each time and does nothing when the footer is absent.
     */
    private void hideMoreButton() {
        if (listView.findViewWithTag("nomadFriendsMoreButton") != null) {
            (listView.findViewWithTag("nomadFriendsMoreButton")).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button only when the last batch had at least 25 entries.
     */
    private void showMoreButtonIfFull() {
        if (lastFetchCount >= 25) {
            if (listView.findViewWithTag("nomadFriendsMoreButton") != null) {
                (listView.findViewWithTag("nomadFriendsMoreButton")).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSearchButtonClick(View view) {
        // not need for SNS Invite
    }

    @Override
    public void onItemClick(View view, int position) {
        // not need for SNS Invite: we don't click on list item, 
        // just click on invite-button in list item
    }

    @Override
    public void inviteContactClick(final View view) {
        Log.i(LOG_TAG, "Invite Click : " + view.getTag());
        Log.d(LOG_TAG, "alert auth send");
        AlertDialog.Builder builder;
        // A row with no tag or an empty string tag opens no dialog.
        if (view.getTag() == null || "".equals(view.getTag())) {
            return;
        }
        String alertMessage  = StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_msg_alert_send_me2day");
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
        builder.setMessage(alertMessage);
        builder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_button_ok"), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface di, int i) {
                String me2NickName;
                String me2Id;
                AlertDialog.Builder resultBuilder;
                try {
                    // Nickname and id are stored on the clicked view as keyed tags, keyed by the
                    // ids of two string resources looked up by name.
                    me2NickName = (String) view.getTag(activity.getResources().getIdentifier("nomad_friends_msg_add_list_me2daynickname", "string", activity.getPackageName()));
                    me2Id =(String) view.getTag(activity.getResources().getIdentifier("nomad_friends_msg_add_list_me2dayid", "string", activity.getPackageName()));
                    
                    // The invite post runs inside the click handler; a null result closes the
                    // dialog with no result dialog.
                    PostResult postRet = me2DayFriendsProvider.sendInvitePost(activity,activity.gameNo, me2Id, me2NickName);
                    
                    if (postRet == null) {
                        return;
                    } else if (postRet.getResultCode() == 0) {
                        resultBuilder = new AlertDialog.Builder(activity);
                        resultBuilder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
                        resultBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_msg_alert_send_me2day_ok"));
                        resultBuilder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"), null);
                    } else {
                        resultBuilder = new AlertDialog.Builder(activity);
                        resultBuilder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
                        resultBuilder.setMessage(postRet.getDescription().toString());
                        resultBuilder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"), null);
                    }

                } catch (Exception e) {
                    // Any exception in the tag lookup, the post or reading the description lands
                    // here and shows the fixed failure message.
                    Log.e(LOG_TAG, e.getLocalizedMessage(), e);
                    resultBuilder = new AlertDialog.Builder(activity);
                    resultBuilder.setTitle(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_title_alert"));
                    resultBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_msg_alert_send_me2day_fail"));

                    resultBuilder.setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_send_me2day_fail"));
                    resultBuilder.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"), null);

                    try {
                        // The result dialog replaces alertDialog so onPause can still close it; an
                        // exception while showing it is dropped.
                        alertDialog = resultBuilder.show();
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }

                try {
                    alertDialog = resultBuilder.show();
                } catch (Exception ex) {
                }
                return;
            }
        });
        builder.setNegativeButton(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_button_cancel"), null);
        try {
            // The confirmation dialog stays in alertDialog until a result dialog replaces it; an
            // exception while showing it is dropped.
            alertDialog = builder.show();

        } catch (Exception ex) {

        }
    }

    @Override
    public void onUnchecked(View view) {
    }

}
