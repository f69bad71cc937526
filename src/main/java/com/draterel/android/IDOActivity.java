/*
 * Runs the Unity player screen and turns the results of activities it starts for a result into
 * values on a TBridge object. onCreate records the newest instance in a static field and carries
 * over the bridge held by the previous instance. onActivityResult first stores the
 * Param_Result_Flag extra as flagProcess. Then, by result code and request code, it sets
 * recvMethodCode, recvMethodValue and the two error codes. A result that arrives while oTBridge is
 * null is dropped.
 */
package com.draterel.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.draterel.activity.TBridge;
import com.unity3d.player.UnityPlayerActivity;

public class IDOActivity extends UnityPlayerActivity
{
	/**
	 * Holds the newest created instance and is replaced on every onCreate. It is null until the
	 * first one and never cleared here, so instance() keeps returning the last created activity.
	 */
	private static IDOActivity oInstance;
	public TBridge oTBridge;
	public final  String 		TAG				= "IDOActivity::";
	
	public static IDOActivity instance()
	{
		return oInstance;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
		
		if( _handler == null )
		{
			// Created once across instances, on the thread running the first onCreate, and reused
			// by later instances.
			_handler 	= new Handler();
		}
		Log.d( TAG, "IDO Game onCreate()" );
		// Keeps the bridge registered with an earlier instance, as TBridge.Initialize does not
		// register again.
	    oTBridge = ( oInstance != null ) ? oInstance.oTBridge : null;
		IDOActivity.oInstance = this;	
	
	}
	
	private static Handler _handler = null;

    //-----------------------------------------------        
    // Activity Result 
    //-----------------------------------------------
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        if( oTBridge == null )
        {
        	Log.d( TAG, "TBridge is null!" );
        	return;
        }
        // An empty Intent replaces a missing result so the extra lookups below return their
        // defaults: flagProcess becomes -3 and recvMethodValue becomes null.
        if( data == null )
        {
        	data = new Intent();
        }
                        
        Log.d(TAG, "onActivityResult() " +                         
        		data.getPackage()  + " / " +                         
        		data.getClass() + " / " +                       
        		data.getAction()   + " / " +       
        		data.getType()   + " / " +  
        		data.getComponent() + " / " +  
        		data.getDataString()    );
        
        Log.d( TAG, "Parameter get" );

    	// Stored for every result code, before the switch; -3 marks a result without the flag
    	// extra.
    	int iResultFlag = data.getIntExtra ("Param_Result_Flag", -3);     
    	oTBridge.flagProcess = iResultFlag;

    	Log.d( TAG, "Parameter get" );
    	
        switch (resultCode)
        {
	    	// Activity 정상 종료 
	        case RESULT_OK:
	        	Log.d( TAG, "RESULT_OK..." );
	        	// Requests 2, 3 and 4 store their code together with the Param_Result text.
	        	// Requests 11 to 14 store only the code and leave recvMethodValue as it was. Any
	        	// other request code changes nothing.
	        	switch( requestCode )
	        	{
	        		case 2:
	        			Log.d( TAG, data.getStringExtra("Param_Result") );
	        			oTBridge.recvMethodCode  = 2;
	            		oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
	        			break;
	        		case 3:
	        		case 4:
	        			oTBridge.recvMethodCode  = requestCode;
	            		oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
	        			break;
	        		case 11:
	        		case 12:
	        		case 13:
	        		case 14:
	        			oTBridge.recvMethodCode  = requestCode;
	        			break;
	        		default: // 아무일도 일어나 서는 안된다.
	        			Log.d( TAG, "Unknow method code..." );
	        	}
	        	
	        	break;
	        	
	        // Activity 의도적 종료, 취소되었을 경우의 종료
	        case RESULT_CANCELED:
	        	
	    	    // Both error codes are stored for every cancel, whatever the flag, and become -1
	    	    // when the extra is absent.
	    	    int iHRCode = data.getIntExtra ("Param_HRuntimeCode", -1);
	    	    int iLRCode = data.getIntExtra ("Param_LRuntimeCode", -1);
	    	    
	    	    oTBridge.recvMethodErrH = iHRCode;
	    	    oTBridge.recvMethodErrL = iLRCode;
	    	    
	    	    Log.d( TAG, "RESULT_CANCELED..." );
	    	    
	    	    // With flag -1, request codes 11 to 14 are reported back as themselves and any
	    	    // other code as 3; for example, a cancelled request 2 sets recvMethodCode 3. The
	    	    // default label coming first does not matter, since a switch matches labels by
	    	    // value.
	    	    if( oTBridge.flagProcess == -1 )
	    	    {
	    	    	// 취소되었을 경우 Handling
	    	    	Log.d( TAG, "is Cancled..." );
		        	
	        		switch( requestCode )
	        		{
	        			default:
		        			oTBridge.recvMethodCode  = 3;
			        		oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
			        		break;
	        			case 11:
	        				oTBridge.recvMethodCode  = 11;
	        				oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
	        				break;
	        			case 12:
	        				oTBridge.recvMethodCode  = 12;
	        				oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
	        				break;
	        			case 13:
	        				oTBridge.recvMethodCode  = 13;
	        				oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
	        				break;
	        			case 14:
	        				oTBridge.recvMethodCode  = 14;
	        				oTBridge.recvMethodValue = data.getStringExtra("Param_Result");
		    			break;
	        		}
	    	   		        	
	    	    	break;
	    	    }
	    	    else if( oTBridge.flagProcess == -2 )
	    	    {
		        	// 오류일 경우 Handling
	    	    	Log.d( TAG, "is Error..." );
	    	    	break;
	    	    }
	    	    // 그 밖의 플래그는 아래 default 처리로 넘어간다.
	    	   
	        default:
	        	Log.d( TAG, "Unknow..." );       	
        }
        
    }
}
