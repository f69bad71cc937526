/*
 * Each callback receives a context object together with a promotion result or a reward-completion
 * result.
 */
package com.ixrorio.hsp.cgp;

import com.ixrorio.hsp.cgp.response.CGPConnectInfo;
import com.ixrorio.hsp.mhg.response.Response;

/**
 * Results of the promotion requests.
 */
public interface MHGCGPResponseHandler {

	public void requestPromotionRes(Object context, CGPConnectInfo cgpConnectInfo);

	public void requestSingleGameRewardCompletedRes(Object context, Response res);
}
