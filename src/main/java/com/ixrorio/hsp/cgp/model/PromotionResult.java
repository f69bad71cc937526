package com.ixrorio.hsp.cgp.model;

/**
 * What CheckPromotion found: the flags and the promotion or reward section.
 */
public class PromotionResult {
	private final boolean promotionCheck;
	private final boolean rewardCheck;
	private final Promotion promotion;
	private final Promotion reward;
	private final int result;

	public PromotionResult(boolean promotionCheck, boolean rewardCheck, Promotion promotion, Promotion reward, int result) {
		this.promotionCheck = promotionCheck;
		this.rewardCheck = rewardCheck;
		this.promotion = promotion;
		this.reward = reward;
		this.result = result;
	}

	public boolean isPromotionCheck() {
		return promotionCheck;
	}

	public boolean isRewardCheck() {
		return rewardCheck;
	}

	/** The promotion section, or the reward section when no promotion was read. */
	public Promotion getPromotionInfo() {
		return promotion != null ? promotion : reward;
	}

	@Override
	public String toString() {
		return "PromotionResult [result=" + result + ", promotionCheck=" + promotionCheck + ", rewardCheck="
				+ rewardCheck + ", promotion=" + promotion + ", reward=" + reward + "]";
	}
}
