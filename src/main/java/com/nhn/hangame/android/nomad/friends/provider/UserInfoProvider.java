package com.nhn.hangame.android.nomad.friends.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.provider.UserProfileProvider;

/**
 * A member's profile, as the add-friends components ask for it.
 */
public class UserInfoProvider {

	public AnsGetUserMashupProfile getUserInfo(int gameNo, long memberNo) throws Exception {
		return new UserProfileProvider().getUserProfile(memberNo, gameNo);
	}
}
