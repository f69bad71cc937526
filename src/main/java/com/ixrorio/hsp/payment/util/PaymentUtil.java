package com.ixrorio.hsp.payment.util;

import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PaymentResponse;

/**
 * Payment 유틸리티
 * 
 */

public class PaymentUtil {

	/**
     * 결제 소스에 의해 결제 성공 결과를 응답
     * @param seq	시퀀스 넘버
     * @return		응답 성공 여부
     */
    public static boolean sendSuccessResponse(int seq) {
        // Status 0 is what this class sends for success, 9 for cancel and -1 for failure. Returns
        // false, after logging, when no payment instance exists or delivery throws.
        boolean result = false;
        
    	try {
    		
	        // 현재 결제 정보 획득를 위한 부분
    		MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
	        if (mhgPayment == null) throw new Exception("MobileIxrorioPayment is null.");
        	
	        PaymentResponse paymentResponse = new PaymentResponse(0, seq);
	        mhgPayment.getResponseHandler().purchaseRes(mhgPayment.getActivity(), paymentResponse);
	        result = true;
    	} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
    	}
    	
    	return result;
    }
    
    /**
     * 결제 실패 응답하는 메소드
     * @param errMsg 에러 메세지
     * @param code 에러 코드
     * @param seq	시퀀스 넘버
     * @return 응답 성공 여부
     */
    public static boolean sendFailResponse(String errMsg, int code, int seq) {
        boolean result = false;
        
        try {            
        	
	        // 현재 결제 정보 획득를 위한 부분
	        MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
	        if (mhgPayment == null) throw new Exception("MobileIxrorioPayment is null.");
        	
	        // getSourceInfo here names this method, sendFailResponse. It is computed twice: once
	        // for the log and once for the report.
	        LogUtil.error(code + " : " + errMsg + LogUtil.getSourceInfo());
	        mhgPayment.reportPaymentErrorInfo(code, LogUtil.getSourceInfo());
	        PaymentResponse paymentResponse = new PaymentResponse(-1, errMsg, seq);
	        mhgPayment.getResponseHandler().purchaseRes(mhgPayment.getActivity(), paymentResponse);
	        result = true;
        } catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
       }

        return result;
    }
    
    /**
     * 결제 소스에 의해 결제 취소를 응답
     * @param seq	시퀀스 넘버
     * @return 응답 성공 여부
     */
    public static boolean sendCancelResponse(int seq) {
        boolean result = false;
        
        try {
        	
	        // 현재 결제 정보 획득를 위한 부분
	        MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
	        if (mhgPayment == null) throw new Exception("MobileIxrorioPayment is null.");
        	
	        // Cancel carries status 9 and no message.
	        PaymentResponse paymentResponse = new PaymentResponse(9, seq);
	        mhgPayment.getResponseHandler().purchaseRes(mhgPayment.getActivity(), paymentResponse);
	        result = true;
        } catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
        }
        
        return result;
    }    
}
