/*
 * Handler that AgreementConfirmListener passes to InfoAgreementDialog. On message 0 it resets the
 * sex and age views, shows the loading progress and starts ProfileLoadTask2 to reload the profile.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Message;

import com.ixrorio.nomad.util.Log;

final class RefreshHandler extends Handler
{
	private AgreementConfirmListener listener = null;
	
	RefreshHandler(AgreementConfirmListener agreementConfirmListener)
	{
		super();
		listener = agreementConfirmListener;
	}
	
    @Override
    public final void handleMessage(Message msg)
    {
		// All other message codes are ignored.
		if(msg.what == 0)
		{
			Log.i("MyInfo", "mRefresh");
		    try
		    {
		    	listener.clickListener.activity.initSexAgeViews();
		    	listener.clickListener.activity.showProgress(listener.clickListener.activity.loadDataText);
		    	listener.clickListener.activity.new ProfileLoadTask2().execute(new Void[0]);
		    } 
		    catch(Exception exception)
		    {
		        Log.e("MyInfo", exception.getLocalizedMessage(), exception);
		        // Errors while starting the reload are passed to the activity's own exception
		        // handling.
		        listener.clickListener.activity.processException(exception);
		    }
		}
    }
}
