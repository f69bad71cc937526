/*
 * Calls the Me2Day REST API as the user held by Me2DayProvider. getFriends reads one page of
 * friends into Friend objects, and sendInvitePost posts an invitation message to one friend and
 * returns the API's code and description. Both send the auth token as a request parameter and put
 * the URL-encoded user id in the path.
 */
package com.nhn.hangame.android.nomad.friends.provider;

import android.content.Context;

import com.ixrorio.nomad.me2api.Me2Api;
import com.ixrorio.nomad.me2api.entry.PostResult;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in Me2Day user's friends, in pages of 25, and invitations posted to them.
 */
public class Me2DayFriendsProvider {
	private static final int PAGE_SIZE = 25;

	private HttpUtil httpUtil = new HttpUtil();

	public ArrayList<Friend> getFriends(Context context, int offset) throws Exception {
		Me2DayProvider me2DayProvider = Me2DayProvider.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("authToken", me2DayProvider.getAuthToken());
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(PAGE_SIZE));
		// The offset is passed through as given, and the count asks for at most 25 entries.
		String answer = httpUtil.queryRESTurl(Me2Api.getBaseUrl() + "api/get_friends/" + URLEncoder.encode(me2DayProvider.getUserId(), "UTF-8") + ".json",
				"get", params, null);

		ArrayList<Friend> friends = new ArrayList<Friend>();
		// A missing "friends" key throws a JSONException to the caller, and an empty array gives
		// an empty list. Each entry becomes an SNS friend with member number -1 and game 99.
		JSONArray list = new JSONObject(answer).getJSONArray("friends");
		for (int i = 0; i < list.length(); i++) {
			JSONObject friend = list.getJSONObject(i);
			friends.add(new Friend(friend.getString("id"), friend.getString("nickname")));
		}
		return friends;
	}

	/**
	 * Posts an invitation to the friend; null when no Me2Day user is signed in.
	 */
	public PostResult sendInvitePost(Context context, int gameNo, String me2Id, String me2Nickname) throws Exception {
		Me2DayProvider me2DayProvider = Me2DayProvider.getInstance();
		// Checked before the request, so no call is made without a signed-in user.
		if (me2DayProvider.getUserId() == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("authToken", me2DayProvider.getAuthToken());
		params.put("target", me2Id);
		params.put("body", StringUtil.getFormatString(context, "nomad_friends_msg_invite_text", me2Nickname, me2DayProvider.getUserId()));
		String answer = httpUtil.queryRESTurl(Me2Api.getBaseUrl() + "api/create_post/" + URLEncoder.encode(me2DayProvider.getUserId(), "UTF-8") + ".json",
				"post", params, null);
		JSONObject result = new JSONObject(answer);
		// "code" is required and throws when absent, while "description" falls back to an empty
		// string.
		return new PostResult(result.getInt("code"), result.optString("description"));
	}
}
