package com.ixrorio.nomad.connector;

public class NomadConstants {

	/** Shown when a request to the server fails. */
	public static final String ERROR_MSG_SENDDATA = "The request could not be sent. Please check the network and try again.";

	/** Answer statuses of the Nomad server. */
	public static final int errorMaxInRelation = 0x0A000101;
	public static final int errorInvalidTodayWord = 0x0A000102;
	public static final int errorUpsSetNicknameAbuse = 0x0A000103;
	public static final int errorMaxSmsRecommend = 0x0A000104;

	/** The ways of adding friends (extra ADD_TYPE). */
	public static final int ADD_TYPE_CONTACT = 1;
	public static final int ADD_TYPE_METOO = 2;
	public static final int ADD_TYPE_TWITTER = 3;
	public static final int ADD_TYPE_ADDME = 4;
	public static final int ADD_TYPE_SEARCH = 5;
}
