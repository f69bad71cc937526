/*
 * Unity host activity that keeps a static reference to the latest created instance and turns the
 * results of activities started by TBridge into plain fields on the bridge it holds. Each result
 * sets flagProcess, which TBridge reads before it allows the next call. It also sets the received
 * method code, an optional string value and, on cancel, two error codes. The bridge reference is
 * set from outside by TBridge, and is passed on to a newly created instance in onCreate.
 */
package com.draterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity 
{
	/**
	 * Replaced in every onCreate and not reset in onDestroy, so it names the most recently created
	 * activity, or null before the first onCreate.
	 */
	private static MainActivity _instance = null;
	public TBridge tBridge;
	public final String TAG = "#################### > MainActivity";
	
	/**
	 * TBridge._setHostBridge dereferences this result whenever the current Unity activity is not
	 * an IDOActivity, so it must not be null by the time Initialize or Release runs.
	 */
	public static MainActivity instance()
	{
		Log.i("static " + "instance()", "call " + _instance );
		return _instance;
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate():START" );
		// Keeps the bridge registered with an earlier instance, as TBridge.Initialize does not
		// register again; null until Initialize runs. onActivityResult ignores results while it
		// is null.
		tBridge = (_instance != null) ? _instance.tBridge : null;
		_instance = this;
		Log.d(TAG, "onCreate():END" );
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		Log.d(TAG, "onDestroy()" );			
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		Log.d(TAG, "onPause()" );			
	}
	
	@Override 
	protected void onResume() 
	{
		super.onResume();
		
		Log.d(TAG, "onResume()" );			
	}	
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
		if (tBridge == null)
		{
			Log.d(TAG, "TBridge is null!" );
			return ;
		}
		// Without data only flagProcess is recorded, so recvMethodCode keeps its previous value.
		if (data == null)
		{
			Log.d(TAG, "Intent is null!" );
			tBridge.flagProcess = -3;
			return ;
		}
		else
			tBridge.flagProcess = data.getIntExtra("Param_Result_Flag", -3);
		
		// On RESULT_OK the request code is stored as recvMethodCode, and a string is stored only
		// for codes 2 to 4; for example a result for code 12 sets recvMethodCode to 12 but leaves
		// recvMethodValue as it was.
		switch(resultCode)
		{
		case RESULT_OK :
			Log.d(TAG, "RESULT_OK..." );
			
			// These request codes are the ones TBridge._callActivity passes: 2 for item auth, 3
			// for auth without a product, 4 for item use, and 11 to 14 for the four purchase
			// dialogs.
			switch (requestCode)
			{
			case 2 :
				{
					Log.d(TAG, data.getStringExtra("Param_Result"));
					tBridge.recvMethodCode = 2;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
				}
				break;
			case 3 :
				{
					tBridge.recvMethodCode = 3;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
				}
				break;
			case 4 :
				{
					tBridge.recvMethodCode = 4;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
				}
				break;
			case 11 :
				tBridge.recvMethodCode = 11;
				break;
			case 12 :
				tBridge.recvMethodCode = 12;
				break;
			case 13 :
				tBridge.recvMethodCode = 13;
				break;
			case 14 :
				tBridge.recvMethodCode = 14;
				break;
			default :
				Log.d(TAG, "Unknow method code..." );
				break;
			}
			
			break;
		case RESULT_CANCELED :
			// Both error codes are read on every cancel, whatever the flag, and become -1 when the
			// extra is absent.
			tBridge.recvMethodErrH = data.getIntExtra("Param_HRuntimeCode", -1);
			tBridge.recvMethodErrL = data.getIntExtra("Param_LRuntimeCode", -1);
			
			Log.d(TAG, "RESULT_CANCELED..." );
			
			// Only a -1 flag records a method code; any request code outside 11 to 14 is reported
			// as 3, so a canceled item use (code 4) shows up as recvMethodCode 3.
			if (tBridge.flagProcess == -1)  // 취소
			{
				Log.d(TAG, "is Cancled..." );
				
				switch (requestCode)
				{
				case 11 :
					tBridge.recvMethodCode = 11;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
					break;
				case 12 :
					tBridge.recvMethodCode = 12;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
					break;
				case 13 :
					tBridge.recvMethodCode = 13;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
					break;
				case 14 :
					tBridge.recvMethodCode = 14;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
					break;
				default :
					tBridge.recvMethodCode = 3;
					tBridge.recvMethodValue = data.getStringExtra("Param_Result");
					break;
				}
			}
			else if (tBridge.flagProcess == -2) // 에러
			{
				Log.d(TAG, "is Error..." );
			}
			else 
			{
				Log.d(TAG, "Unknow..." );
			}
			
			break;
		// Other result codes change no received field, but flagProcess has already been set above.
		default :
			Log.d(TAG, "Unknow..." );
			break;
		}
		
		return ;
	}
}
