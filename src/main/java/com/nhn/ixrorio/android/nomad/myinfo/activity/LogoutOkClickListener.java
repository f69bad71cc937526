/*
 * Runs when the user confirms a game-record reset. It performs the local nomad logout, notifies
 * the UI handler, and asks the activity's connector to reset the device. The reset result comes
 * back through the activity's callback.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.provider.GlobalDataProvider;

import java.util.HashMap;

final class LogoutOkClickListener implements DialogInterface.OnClickListener {
    private GameRecordInfoActivity activity;

    LogoutOkClickListener(final GameRecordInfoActivity gameRecordInfoActivity)
    {
        this.activity = gameRecordInfoActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // 게임기록 초기화 실행

        GlobalDataProvider.nomadLogout();
        
        if(activity.connector != null){

            MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().beforeDeviceReset();
            
            HashMap<String, Object> params = new HashMap<String,Object>();
            params.put("CallMethod", String.valueOf(1));
            // The activity is both the context and the completion callback, so the result reaches
            // its callback and then its handler as what = 1.
            activity.connector.ResetDevice(activity, activity, params);
        }
    }
}
