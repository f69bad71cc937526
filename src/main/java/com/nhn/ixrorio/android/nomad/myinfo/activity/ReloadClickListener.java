/*
 * Reloads the ranking list in RankingBaseActivity. When offline, it only shows the send-data
 * alert, through the parent activity if embedded as a child. When online, it hides the list, shows
 * the loading progress and starts a ReloadTask.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

/**
 * 다시 로딩 클릭시 수행되는 OnClickListener
 * 
 */
final class ReloadClickListener implements View.OnClickListener {
    
	/** 계열 Activity */
	private RankingBaseActivity activity;
	
	 ReloadClickListener(RankingBaseActivity activity) {
		this.activity = activity;
	}

		public final void onClick(View v) {

                if(!NetworkUtil.isConnectNetwork(this.activity.getApplicationContext())){
                    if(this.activity.isChild()) {
                        this.activity.popupDialog = AlertUtil.openAlert(this.activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
                    }
                    else {
                        this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
                    }
                }
                else{
                	// The reload button is disabled before the task starts, and nothing in this
                	// listener turns it back on, including when processException handles an
                	// exception.
                	this.activity.reloadButton.setEnabled(false);
                	try {
                	    this.activity.listView.setVisibility(View.INVISIBLE);
                        this.activity.showProgress(this.activity.loadingMessage);
                        // Hiding the list and showing progress come before execute(), so the list
                        // stays hidden while the task runs.
                        this.activity.new ReloadTask().execute();
                    } catch (Exception e) {
                        this.activity.processException(e);
                    }
                }
		}

}
