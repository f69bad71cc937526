/*
 * Declares the promotion operations: request, launch, read the current offer, report a reward
 * completed and report an impression; every method but getPromotionInfo returns a boolean.
 */
package com.ixrorio.hsp.cgp;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.cgp.response.PromotionInfo;

/**
 * Cross-game promotion service.
 */
public interface MobileIxrorioCGP {

	public boolean requestPromotion(Context context);

	public boolean launchPromotion(Activity activity);

	public PromotionInfo getPromotionInfo();

	public boolean requestSingleGameRewardCompleted(Context context);

	public boolean reportImpression();
}
