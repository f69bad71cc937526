/*
 * Opens a confirmation dialog for the provision agreement on MyDetailInfoActivity, after a 600 ms
 * debounce and a network check. Its OK button is handled by AgreementConfirmListener, which
 * reaches the activity through this listener's activity field.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

final class AgreementClickListener
	implements View.OnClickListener
{
    /**
     * Read by AgreementConfirmListener and RefreshHandler through this listener, which is why it
     * is not private.
     */
    final MyDetailInfoActivity activity;
    AgreementClickListener(MyDetailInfoActivity myDetailInfoActivity)
    {
        activity = myDetailInfoActivity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // ignore repeated clicks within 600 ms
        long l = System.currentTimeMillis();
        if(l < 600L + activity.dialogClickTime)
        {
            return;
        }
        else
        {
            // Stamped before connectivity is tested, so offline clicks also restart the debounce
            // window.
            activity.dialogClickTime = l;
	        if(NetworkUtil.isConnectNetwork(activity.getApplicationContext()))
	        {
	            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
	            builder.setMessage(activity.agreeProvisionText);
	            builder.setPositiveButton(activity.okText, new AgreementConfirmListener(this));
		        try
		        {
		        	activity.popupDialog = builder.show();
		        }
		        catch(Exception e)
		        {}
	        } else
	        {
	            activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
	        }
        }
    }
}
