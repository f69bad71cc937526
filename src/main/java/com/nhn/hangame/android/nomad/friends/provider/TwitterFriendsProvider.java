package com.nhn.hangame.android.nomad.friends.provider;

import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * The signed-in Twitter user's friends (whom the user follows), in pages of 25, and invitations
 * tweeted to them. Errors are thrown with the HTTP status first ("401: ..."), as the Twitter
 * component reads them.
 */
public class TwitterFriendsProvider {
	private static final int PAGE_SIZE = 25;

	/** Twitter's cursor of the next page; -1 before the first, 0 after the last. */
	private long cursor = -1;
	private int listCount = 0;

	/** The next page; the position the caller passes is kept here as Twitter's cursor. */
	public ArrayList<Friend> getFriends(AddFriendsActivity activity, int position) throws Exception {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		listCount = 0;
		if (cursor == 0) {
			return friends;
		}
		try {
			Twitter twitter = getTwitter();
			PagableResponseList<User> users = twitter.getFriendsList(Long.parseLong(TwitterProvider.getInstance().getUserId()), cursor, PAGE_SIZE);
			for (User user : users) {
				friends.add(new Friend(String.valueOf(user.getId()), user.getScreenName()));
			}
			cursor = users.getNextCursor();
		} catch (TwitterException e) {
			throw new Exception(e.getStatusCode() + ": " + e.getErrorMessage(), e);
		}
		listCount = friends.size();
		return friends;
	}

	/** The number of friends the last page held. */
	public int getListCount() {
		return listCount;
	}

	/** Tweets an invitation to the friend with this screen name. */
	public boolean sendInvitePost(AddFriendsActivity activity, int gameNo, String screenName, String senderName) throws Exception {
		try {
			getTwitter().updateStatus("@" + screenName + " " + StringUtil.getFormatString(activity, "nomad_friends_msg_invite_text", screenName, senderName));
		} catch (TwitterException e) {
			throw new Exception(e.getStatusCode() + ": " + e.getErrorMessage(), e);
		}
		return true;
	}

	private Twitter getTwitter() {
		TwitterProvider twitterProvider = TwitterProvider.getInstance();
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthAccessToken(new AccessToken(twitterProvider.getAuthToken(), twitterProvider.getAuthTokenSecret()));
		return twitter;
	}
}
