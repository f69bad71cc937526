/*
 * A mutable bean for one section of a promotion answer, with a setter for each field and a getter
 * for each field but adhostGameNo. Fields keep their defaults (0, false, null) until set, so a
 * partly filled section reads as zeros and nulls. PromotionResult holds two of these, one for the
 * promotion and one for the reward, and hands out whichever is present.
 */
package com.ixrorio.hsp.cgp.model;

/**
 * A promotion or reward section of the CheckPromotion answer.
 */
public class Promotion {
	private int id;
	/**
	 * Has no getter; toString is the only member here that reads it.
	 */
	private int adhostGameNo;
	private int rewardGameNo;
	private String buttonUrl;
	private String bannerLandUrl;
	private String bannerPortUrl;
	private String androidStoreUrl;
	private int typeCode;
	private String packageName;
	private String bubbleText;
	private boolean rewardBeforePromotion;
	private String rewardCode;
	private int rewardValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAdhostGameNo(int adhostGameNo) {
		this.adhostGameNo = adhostGameNo;
	}

	public int getRewardGameNo() {
		return rewardGameNo;
	}

	public void setRewardGameNo(int rewardGameNo) {
		this.rewardGameNo = rewardGameNo;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public String getBannerLandUrl() {
		return bannerLandUrl;
	}

	public void setBannerLandUrl(String bannerLandUrl) {
		this.bannerLandUrl = bannerLandUrl;
	}

	public String getBannerPortUrl() {
		return bannerPortUrl;
	}

	public void setBannerPortUrl(String bannerPortUrl) {
		this.bannerPortUrl = bannerPortUrl;
	}

	/**
	 * LaunchingAppCommand reads this value through PromotionResult.getPromotionInfo and passes it
	 * to AppUtil.launchOtherApp as the store URL.
	 */
	public String getAndroidStoreUrl() {
		return androidStoreUrl;
	}

	public void setAndroidStoreUrl(String androidStoreUrl) {
		this.androidStoreUrl = androidStoreUrl;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * This is separate from the packageName that LaunchingAppCommand reads from its link
	 * parameters.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public void setBubbleText(String bubbleText) {
		this.bubbleText = bubbleText;
	}

	public boolean isRewardBeforePromotion() {
		return rewardBeforePromotion;
	}

	public void setRewardBeforePromotion(boolean rewardBeforePromotion) {
		this.rewardBeforePromotion = rewardBeforePromotion;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public int getRewardValue() {
		return rewardValue;
	}

	public void setRewardValue(int rewardValue) {
		this.rewardValue = rewardValue;
	}

	@Override
	public String toString() {
		// Leaves out the URL fields, bubbleText and rewardBeforePromotion, so logged output does
		// not show them.
		return "Promotion [id=" + id + ", adhostGameNo=" + adhostGameNo + ", rewardGameNo=" + rewardGameNo
				+ ", typeCode=" + typeCode + ", packageName=" + packageName + ", rewardCode=" + rewardCode
				+ ", rewardValue=" + rewardValue + "]";
	}
}
