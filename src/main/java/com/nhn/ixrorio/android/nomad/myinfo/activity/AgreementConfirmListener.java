/*
 * Runs when the user confirms the agreement prompt. While the device is online it opens
 * InfoAgreementDialog for the activity's mobile number view and passes it a RefreshHandler, which
 * reloads the profile when it receives message 0.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.dialog.InfoAgreementDialog;

final class AgreementConfirmListener
	implements android.content.DialogInterface.OnClickListener
{
	/**
	 * Path back to the activity; RefreshHandler follows it as clickListener.activity.
	 */
	final AgreementClickListener clickListener;
    AgreementConfirmListener(AgreementClickListener agreementClickListener)
    {
        clickListener = agreementClickListener;        
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if(!NetworkUtil.isConnectNetwork(clickListener.activity.getApplicationContext()))
        {
            clickListener.activity.popupDialog = AlertUtil.openAlert(clickListener.activity, NomadConstants.ERROR_MSG_SENDDATA);
        } 
        else
        {
            clickListener.activity.agreementDialog = new InfoAgreementDialog(clickListener.activity, clickListener.activity.mobileNumberTextView, new RefreshHandler(this));
            try
            {
            	clickListener.activity.agreementDialog.show();
            }
            catch(Exception e)
            {}
            // The prompt is closed only on the path that opened the agreement dialog; offline it
            // stays up under the alert.
            dialog.dismiss();
        }
    }
}
