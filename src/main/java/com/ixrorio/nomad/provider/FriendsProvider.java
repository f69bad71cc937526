package com.ixrorio.nomad.provider;

import java.util.List;

/**
 * The player's friends and relations on the Nomad server.
 */
public class FriendsProvider {
	/** Friends list kept while the Nomad screens are open. */
	private static List<?> friendsList = null;

	public static void releaseFriendsList() {
		friendsList = null;
	}
}
