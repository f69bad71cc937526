/*
 * Java-side bridge that Unity code calls to open a store activity (TActivity) for purchases, item
 * authentication and item use. It is built with an app id, a BP address and a port, and Initialize
 * registers it with the running host activity. Each jcall method checks the bridge state and the
 * product id, then builds an intent carrying the configuration and starts the activity for result
 * under a numeric method code. The host's onActivityResult later writes the received code, value,
 * error codes and flagProcess back into the public fields. _isCall and flagProcess together keep a
 * second call from starting while one is pending, and Release unregisters the bridge.
 */
package com.draterel.activity;

import android.content.Intent;
import android.util.Log;

import com.cynetix.iap.TActivity;
import com.draterel.android.IDOActivity;
import com.unity3d.player.UnityPlayer;

public class TBridge {
	public final String TAG = "#################### > TBridge";
	
	/**
	 * These three configuration values are copied into every intent by _createIntentTStore.
	 */
	private String _confAppID;
	private String _confBPIP;
	private int _confBPPort;

	private boolean _isInitialize;
	/**
	 * Set by the first _callActivity and not cleared in this class, so after the first call only
	 * flagProcess decides whether a new call may start.
	 */
	private boolean _isCall;
	
	public int sendMethodCode;
	/**
	 * Written by the host's onActivityResult and never cleared here, so a caller reading these
	 * fields sees the previous result until a new one arrives.
	 */
	public int recvMethodCode;
	public String recvMethodValue;
	
	/**
	 * Filled from the Param_HRuntimeCode and Param_LRuntimeCode extras on RESULT_CANCELED, or -1
	 * when an extra is absent.
	 */
	public int recvMethodErrH;
	public int recvMethodErrL;
	
	/**
	 * Each jcall method sets this to 0 before it starts an activity; the host then sets it from
	 * Param_Result_Flag, where -1 means canceled, -2 means error and -3 means the flag or the
	 * intent was missing.
	 */
	public int flagProcess;
	
	public TBridge(String appID, String BPIP, int BPPort){
		Log.d(TAG, "TBridge()\t" + appID + "\t" + BPIP + "\t" + BPPort );
		
		_isInitialize = false;
		_confAppID = appID;
		_confBPIP = BPIP;
		_confBPPort = BPPort;
		_isCall = false;
		sendMethodCode = 0;
		recvMethodCode = 0;
		recvMethodValue = null;
		recvMethodErrH = 0;
		recvMethodErrL = 0;
		flagProcess = 0;
		
		return ;
	}
	
	public boolean Initialize(){
		boolean rValue = false;
		
		Log.d(TAG, "Initialize():START " + 
				"_isInitialize = "	+ _isInitialize 		+ 
				" _confAppID = " 	+ _confAppID 			+ 
				" _confBPIP = "		+ _confBPIP
			);
		
		// A second call returns false without registering again; MainActivity.onCreate carries the
		// bridge over to a new instance for this reason.
		if(_isInitialize == true){
			rValue = false;
		}
		else{
			Log.d(TAG, "Initialize():_inInitialize Pass" );
			
			if(_confAppID == null || _confAppID.length() == 0){
				rValue = false;
			}
			else{
				Log.d(TAG, "Initialize():_cofAppID null & length Pass" );
				
				// An empty BP address becomes null, so every intent then carries a null
				// Param_BP_IP extra.
				if(_confBPIP != null && _confBPIP.length() == 0){
					_confBPIP = null;
				}
				
				Log.d(TAG, "Initialize():BPIP null & length Pass" );
				
				Log.d(TAG, "Initialize():_isInitialize = true" );
				_isInitialize = true;
				
				Log.d(TAG, "Initialize():MainActivity.instance().tBridge = this" );
				// Registers with the running Unity host (MainActivity or IDOActivity).
				_setHostBridge(this);
				
				Log.d(TAG, "Initialize():END" );
				
				rValue = true;
			}
		}
		
		return rValue;
	}
	
	/**
	 * Returns false if Initialize has not succeeded. Otherwise it unregisters the bridge from the
	 * host, after which MainActivity.onActivityResult ignores results.
	 */
	public boolean Release(){
		boolean rValue = false;
		
		if(_isInitialize == false){
			rValue = false;
		}
		else{
			_setHostBridge(null);
			_isInitialize = false;

			rValue = true;
		}
		
		
		return rValue;
	}
	// public methods
	// - product purchase
	public boolean jcallPopPurchaseDlg1(String pID){
		boolean rValue = false;
		Log.d(TAG, "callPopPurchaseDlg(String):START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			if(_parValidate_pID(pID) == false)
			{
				rValue = false;
			}
			else
			{
				// Resetting the flag before the start is what makes _runValidate refuse
				// overlapping calls until the host writes a result.
				flagProcess = 0;					// Activity Return Flag Process
                Intent intent = _createIntentTStore();
                intent.putExtra("Param_PurchaseID", pID);
                
                _callActivity(intent, 11);

                Log.d(TAG, "callPopPurchaseDlg(String):END" );
                
                rValue = true;
			}
		}
		
		return rValue;
	}
	
	
	/**
	 * Uses request code 12 and adds the product name, which is sent as the literal marker "%null"
	 * when it is null or empty.
	 */
	public boolean jcallPopPurchaseDlg2(String pID, String pName){
		boolean rValue = false;
		Log.d(TAG, "callPopPurchaseDlg(String, String):START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			if(_parValidate_pID(pID) == false){
				rValue = false;
			}
			else{
				flagProcess = 0;
				
                Intent intent = _createIntentTStore();
                
                intent.putExtra("Param_PurchaseID", pID);
                intent.putExtra("Param_PurchaseName", _parValidate_pName(pName));
                
                _callActivity(intent, 12);
                Log.d(TAG, "callPopPurchaseDlg(String, String):END" );
                
                rValue = true;
			}
		}
		
		return  rValue;
	}
	
	/**
	 * Uses request code 13 and adds a tag as Param_PurchaseTag, with the same "%null"
	 * substitution.
	 */
	public boolean jcallPopPurchaseDlg3(String pID, String pName, String tID){
		boolean rValue = false;
		Log.d(TAG, "callPopPurchaseDlg(String, String, String):START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			if(_parValidate_pID(pID) == false){
				rValue = false;
			}
			else{
				flagProcess = 0;
				
                Intent intent = _createIntentTStore();
                
                intent.putExtra("Param_PurchaseID", pID);
                intent.putExtra("Param_PurchaseName", _parValidate_pName(pName));
                intent.putExtra("Param_PurchaseTag", _parValidate_tID(tID));
                
                _callActivity(intent, 13);
                Log.d(TAG, "callPopPurchaseDlg(String, String, String):END" );
                
                rValue = true;
			}
		}
		
		return rValue;
	}
	
	/**
	 * Uses request code 14 and adds info as Param_PurchaseData; any of name, tag and info may be
	 * absent.
	 */
	public boolean jcallPopPurchaseDlg4(String pID, String pName, String tID, String info){
		boolean rValue = false;
		Log.d(TAG, "callPopPurchaseDlg(String, String, String, String):START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			if(_parValidate_pID(pID) == false){
				rValue = false;
			}
			else{
				flagProcess = 0;
				
                Intent intent = _createIntentTStore();
                
                intent.putExtra("Param_PurchaseID", pID);
                intent.putExtra("Param_PurchaseName", _parValidate_pName(pName));
                intent.putExtra("Param_PurchaseTag", _parValidate_tID(tID));
                intent.putExtra("Param_PurchaseData", _parValidate_info(info));
                
                _callActivity(intent, 14);
                Log.d(TAG, "callPopPurchaseDlg(String, String, String, String):END" );
                
                rValue = true;
			}
		}
		
		return rValue;
	}
	
	// - item transaction
	// - authenticaion
	public boolean jcallSendItemAuth(String pID){
		boolean rValue = false;
		
		Log.d(TAG, "callSendItemAuth(String):START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			if(_parValidate_pID(pID) == false){
				rValue = false;
			}
			else{
				flagProcess = 0;
				
                Intent intent = _createIntentTStore();
                
                intent.putExtra("Param_PurchaseID", pID);
                
                _callActivity(intent, 2);
                Log.d(TAG, "callSendItemAuth(String):END" );
                
                rValue = true;
			}
		}
		
		return rValue;
	}
	
	/**
	 * Uses request code 3 and needs no product id; unlike the other calls, only the state check
	 * applies.
	 */
	public boolean jcallSendItemWhileAuth(){
		boolean rValue = false;
		
		Log.d(TAG, "callSendItemWhileAuth():START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			flagProcess = 0;

			Intent intent = _createIntentTStore();
			_callActivity(intent, 3);
            Log.d(TAG, "callSendItemWhileAuth():END" );
            
            rValue = true;
		}
		
		return rValue;
	}
	
	// - use items
	public boolean jcallSendItemUse(String pID){
		boolean rValue = false;
		
		Log.d(TAG, "callSendItemUse(String):START" );
		
		if(_runValidate() == false){
			rValue = false;
		}
		else{
			if(_parValidate_pID(pID) == false){
				rValue = false;
			}
			else{
				flagProcess = 0;
				
                Intent intent = _createIntentTStore();
                
                intent.putExtra("Param_PurchaseID", pID);
                
                _callActivity(intent, 4);
                
                Log.d(TAG, "callSendItemUse(String):END" );
                
                rValue = true;
			}
		}
		
		return rValue;
	}
	
	
	// private methods
	private Intent _createIntentTStore()
	{
        // An explicit intent to TActivity, started from whatever activity Unity currently reports;
        // the port is sent as an int extra.
        Intent intent = new Intent(UnityPlayer.currentActivity, TActivity.class);
        
        intent.putExtra("Param_AppID", _confAppID);
        intent.putExtra("Param_BP_IP", _confBPIP);
        intent.putExtra("Param_BP_Port", _confBPPort);
        
        return intent;
	}
	
	private void _setHostBridge(TBridge bridge)
	{
		// Decides where onActivityResult will look for the bridge: the IDOActivity oTBridge field,
		// or the tBridge field of MainActivity.instance().
		if (UnityPlayer.currentActivity instanceof IDOActivity)
			((IDOActivity) UnityPlayer.currentActivity).oTBridge = bridge;
		else
			MainActivity.instance().tBridge = bridge;
	}
	
	private void _callActivity(Intent intent, int callMethod)
	{
		_isCall = true;
		sendMethodCode = callMethod;
    	// The same code goes out both as the request code and as the Param_SendMethod extra, so
    	// the host's switch on requestCode matches what was sent.
    	intent.putExtra("Param_SendMethod", callMethod);
    	
    	// The result is delivered to this activity's onActivityResult, which must be the host that
    	// _setHostBridge registered the bridge with.
    	UnityPlayer.currentActivity.startActivityForResult(intent, callMethod);
	}
	
	/**
	 * A call is allowed only after Initialize and while no earlier call waits for its result;
	 * _callActivity sets _isCall and the host's onActivityResult sets flagProcess.
	 */
	private boolean _runValidate(){
		boolean v = true;
		Log.d(TAG, "runValidate():START" );
		
		Log.d(TAG, 
			"runValidate(): v = " 	+ 
			v 						+   
			" _isInitialize = " + 
			_isInitialize 			+ 
			" _isCall = " + 
			_isCall
			);
		
		v &= _isInitialize;
		// Trace: before any call _isCall is false, so the result is just _isInitialize. Right
		// after a call flagProcess is 0 and the result is false. Once the host sets it to -1 after
		// a cancel, calls are allowed again.
		v &= !_isCall || flagProcess != 0;
		
		Log.d(TAG, "runValidate():END return = " + v );
		
		return v;
	}
	
	/**
	 * The null test must come first, because _isStrZero calls length() on its argument.
	 */
	private boolean _parValidate_pID(String pID){
		boolean rValue = false;
		
		if(_isStrNull(pID) == true){
			Log.d(TAG, "pID is null" );
			rValue = false;
		}
		else if(_isStrZero(pID) == true){
			Log.d(TAG, "pID is zero" );
			rValue = false;
		}
		else{
			rValue = true;
		}
		
		return rValue;
	}
	
	/**
	 * Optional strings are never sent as null or empty; both become the literal "%null".
	 */
	private String _parValidate_pName(String pName){
		String rValue = null;
		
		if(_isStrNull(pName) == true){
			rValue = "%null";
		}
		else if(_isStrZero(pName) == true){
			Log.d(TAG, "pName is zero" );
			rValue = "%null";
		}
		else{
			rValue = pName;
		}
		
		return rValue;
	}
	
	private String _parValidate_tID(String tID){
		String rValue = null;
		
		if(_isStrNull(tID) == true){
			rValue = "%null";
		}
		else if(_isStrZero(tID) == true){
			Log.d(TAG, "tID is zero" );
			rValue = "%null";
		}
		else{
			rValue = tID;
		}
		
		return rValue;
	}
	
	private String _parValidate_info(String info){
		String rValue = null;
		
		if(_isStrNull(info) == true){
			rValue = "%null";
		}
		else if(_isStrZero(info) == true){
			Log.d(TAG, "info is zero" );
			rValue = "%null";
		}
		else{
			rValue = info;
		}
		
		return rValue;
	}
	
	private boolean _isStrNull(String str){
		boolean rValue = false;
		
		if(str == null)
			rValue = true;
		
		return rValue;
	}
	
	private boolean _isStrZero(String str){
		boolean rValue = false;
		
		// Throws NullPointerException for null, which is why every caller checks _isStrNull before
		// it.
		if(str.length() == 0)
			rValue = true;
		
		return rValue;
	}
}
