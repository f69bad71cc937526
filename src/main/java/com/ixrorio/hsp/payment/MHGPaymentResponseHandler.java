package com.ixrorio.hsp.payment;

import com.ixrorio.hsp.payment.model.PaymentResponse;

import java.util.List;

/**
 * 상품 구매, 미지급상품 요청 요청에 대한 결과를 전달하는 콜백 인터페이스
 */
public interface MHGPaymentResponseHandler {
	
    /**
     * purchase() 메서드 수행 결과 전달
     * 
     * @param data (in) userdata
     * @param resp (in) response
     */
    public void purchaseRes(Object data, PaymentResponse resp);

    /**
     * checkUndeliveredProduct() 메서드 수행 결과 전달
     * 
     * @param userData (in) userdata
     * @param status (in) 상태 코드
     */
    public void checkUndeliveredProductRes(Object userData, int status);
    
    /**
     * requestUndeliveredProduct() 메서드 수행 결과 전달
     * 
     * @param userData (in) userdata
     * @param status (in) 상태 코드
     * @param orderSeqList (in) orderSeq 리스트
     */
    public void requestUndeliveredProductRes(Object userData, int status, List<String> orderSeqList);
}
