/*
 * Holds one logged-in member's profile in public fields, with the same fields in the same order as
 * HSPLSXDRMemberInfo_v1_001; only memberID_ has a getter.
 */
package com.nhncorp.ixrorio.android.silos.model;

import java.util.Map;

/**
 * The member logged in through SILOS, copied from the login answer.
 */
public class MemberInfo {
	public long s_no_;
	public int idProvider_;
	public String deviceID_;
	public String memberID_;
	public long memberNo_;
	public String nickName_;
	public String sex_;
	public int age_;
	public String birth_;
	public String phoneNo_;
	public String email_;
	public String messengerID_;
	public long lastLoginTime_;
	public long timeStamp_;
	public Map<String, String> additionalData_;

	/**
	 * Arguments are positional in field order, with many neighbouring Strings and longs, so
	 * swapping two of the same type compiles yet fills the wrong fields; additionalData_ keeps the
	 * caller's map itself, not a copy.
	 */
	public MemberInfo(long s_no_, int idProvider_, String deviceID_, String memberID_, long memberNo_, String nickName_, String sex_, int age_, String birth_, String phoneNo_, String email_, String messengerID_, long lastLoginTime_, long timeStamp_, Map<String, String> additionalData_) {
		this.s_no_ = s_no_;
		this.idProvider_ = idProvider_;
		this.deviceID_ = deviceID_;
		this.memberID_ = memberID_;
		this.memberNo_ = memberNo_;
		this.nickName_ = nickName_;
		this.sex_ = sex_;
		this.age_ = age_;
		this.birth_ = birth_;
		this.phoneNo_ = phoneNo_;
		this.email_ = email_;
		this.messengerID_ = messengerID_;
		this.lastLoginTime_ = lastLoginTime_;
		this.timeStamp_ = timeStamp_;
		this.additionalData_ = additionalData_;
	}

	public String getMemberID_() {
		return memberID_;
	}
}
