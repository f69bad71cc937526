/*
 * Loads more of the ranking list in RankingBaseActivity when the show-more view is clicked, or
 * shows the send-data alert when offline.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;

/**
 * 더보기 클릭시 수행하는 OnClickListener
 * 
 */
final class ShowMoreClickListener implements View.OnClickListener {

    /** 계열 Activity */
    private RankingBaseActivity activity;
    
    ShowMoreClickListener(RankingBaseActivity activity) {
        this.activity = activity;
    }
    
        public final void onClick(View v) {
            if(NetworkUtil.isConnectNetwork(this.activity.getApplicationContext())){
				Log.d("MYINFO", RankingBaseActivity.TAG + " showMoreBeforeListener " + v.getTag());
				// Progress is shown on every online click, but isProgressDialog lets only one
				// ShowMoreTask start while it is true. The flag is set here, before the task
				// starts.
				this.activity.showProgress(this.activity.progressMessage);
                if(!this.activity.isProgressDialog) {
                    this.activity.isProgressDialog = true;
                    this.activity.new ShowMoreTask().execute();
                }
            }
            else {
                // An activity embedded as a child raises the alert through its parent.
                if(this.activity.isChild()) {
                    this.activity.popupDialog = AlertUtil.openAlert(this.activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
                }
                else {
                    this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
                }
            }
        }
}
