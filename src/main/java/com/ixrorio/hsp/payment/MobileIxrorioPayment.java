package com.ixrorio.hsp.payment;

import android.app.Activity;

/**
 * 모바일한게임 결제 서비스 Utility Main Class
 */
public interface MobileIxrorioPayment {

    /**
     * 상품 구매 기능을 호출한다.
     * 
     * @param activity
     * @param itemId 구매할 상품 ID
     * @return 요청 성공 여부
     */
    public boolean purchase(Activity activity, String itemId);
    
    /**
     * 미지급 상품 체크 기능을 호출한다.
     * 
     * @param activity
     * @return 요청 성공 여부
     */
    public boolean checkUndeliveredProduct(Activity activity);

    /**
     * 미지급 상품 확정 처리 기능을 호출한다.
     * 
     * @param activity
     * @return 요청 성공 여부
     */
    public boolean requestUndeliveredProduct(Activity activity);
}
