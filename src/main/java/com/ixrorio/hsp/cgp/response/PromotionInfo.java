/*
 * A read-only view of the active offer for display. The full constructor sets all eleven fields in
 * parameter order, and there is no setter, so values cannot change afterwards. The no-argument
 * constructor leaves every field at its default, so an empty instance reports id 0 and null texts,
 * URLs, images and codes.
 */
package com.ixrorio.hsp.cgp.response;

import android.graphics.Bitmap;

/**
 * The active promotion or reward as the game shows it.
 */
public class PromotionInfo {
	private int promotionId;
	private String bubbleText;
	private String buttonUrl;
	private String promotionBannerPortUrl;
	private String promotionBannerLandUrl;
	/**
	 * Each Bitmap sits beside the URL of the same image; the class neither loads nor checks them,
	 * so an image may be null while its URL is set.
	 */
	private Bitmap buttonImg;
	private Bitmap promotionBannerPortImg;
	private Bitmap promotionBannerLandImg;
	private int typeCode;
	private String rewardCode;
	private int rewardValue;

	public PromotionInfo() {
	}

	public PromotionInfo(int promotionId, String bubbleText, String buttonUrl, String promotionBannerPortUrl,
			String promotionBannerLandUrl, Bitmap buttonImg, Bitmap promotionBannerPortImg,
			Bitmap promotionBannerLandImg, int typeCode, String rewardCode, int rewardValue) {
		this.promotionId = promotionId;
		this.bubbleText = bubbleText;
		this.buttonUrl = buttonUrl;
		this.promotionBannerPortUrl = promotionBannerPortUrl;
		this.promotionBannerLandUrl = promotionBannerLandUrl;
		this.buttonImg = buttonImg;
		this.promotionBannerPortImg = promotionBannerPortImg;
		this.promotionBannerLandImg = promotionBannerLandImg;
		this.typeCode = typeCode;
		this.rewardCode = rewardCode;
		this.rewardValue = rewardValue;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public String getPromotionBannerPortUrl() {
		return promotionBannerPortUrl;
	}

	public String getPromotionBannerLandUrl() {
		return promotionBannerLandUrl;
	}

	public Bitmap getButtonImg() {
		return buttonImg;
	}

	public Bitmap getPromotionBannerPortImg() {
		return promotionBannerPortImg;
	}

	public Bitmap getPromotionBannerLandImg() {
		return promotionBannerLandImg;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public int getRewardValue() {
		return rewardValue;
	}

	@Override
	public String toString() {
		// Leaves out the two banner URLs and all three Bitmaps.
		return "PromotionInfo [promotionId=" + promotionId + ", bubbleText=" + bubbleText + ", buttonUrl=" + buttonUrl
				+ ", typeCode=" + typeCode + ", rewardCode=" + rewardCode + ", rewardValue=" + rewardValue + "]";
	}
}
