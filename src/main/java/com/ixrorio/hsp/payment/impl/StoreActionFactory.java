package com.ixrorio.hsp.payment.impl;

import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.nhnbilling.purchase.NHNPurchase;
import com.ixrorio.hsp.payment.purchase.StoreAction;

/**
 * 스토어 이용 요청시 Intent 처리를 할 클래스를 생성하는 Factory 클래스
 *
 */
public class StoreActionFactory {

	/**
	 * Returns a specific store action.
	 * @param storeId storeId
	 * @return an instance of {@link StoreAction}
	 * @throws Exception
	 */
	public static StoreAction getStoreAction(StoreId storeId) throws Exception {
		StoreAction storeAction = null;

		try {
			// Only KOREA_NHN_BILLING produces an action. Every other store id, including the
			// listed ones, returns null, so callers must check the result for null.
			switch (storeId) {
			case KOREA_NHN_BILLING:
				storeAction = NHNPurchase.getInstance();
				break;
			case KOREA_T_STORE:
				break;
			case KOREA_OLLEH_MARKET:
				break;
			case KOREA_OZ_STORE:
				break;
			case JAPAN_SOFTBANK_PAYMENT:
				break;
			default:
				break;
			}
		}
		catch(Exception e) {
			throw new Exception("Cannot get the Store Action class.", e);
		}

		return storeAction;
	}
}
