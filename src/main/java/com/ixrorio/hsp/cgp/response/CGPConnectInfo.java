/*
 * An immutable value handed to MHGCGPResponseHandler.requestPromotionRes: the constructor fixes an
 * int status and two flags, and no code here interprets the status or checks that the flags agree.
 */
package com.ixrorio.hsp.cgp.response;

/**
 * Outcome of requestPromotion: the server's result and which offer is active.
 */
public class CGPConnectInfo {
	private final int status;
	private final boolean promotionCheck;
	private final boolean rewardCheck;

	public CGPConnectInfo(int status, boolean promotionCheck, boolean rewardCheck) {
		this.status = status;
		this.promotionCheck = promotionCheck;
		this.rewardCheck = rewardCheck;
	}

	public int getStatus() {
		return status;
	}

	public boolean isPromotionCheck() {
		return promotionCheck;
	}

	public boolean isRewardCheck() {
		return rewardCheck;
	}
}
