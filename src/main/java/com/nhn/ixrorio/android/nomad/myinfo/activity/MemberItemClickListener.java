/*
 * Opens the user-info screen for a tapped ranking row in RankingBaseActivity once the network has
 * been checked. Row 0 is not a member, and row n maps to mItemList entry n-1.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

/**
 * Member 아이템 선택시 수행되는 OnItemClickListener
 * 
 */
final class MemberItemClickListener implements AdapterView.OnItemClickListener {
    
	/** 계열 Activity */
	private RankingBaseActivity activity;
	
	 MemberItemClickListener(RankingBaseActivity activity) {
		this.activity = activity;
	}

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(!NetworkUtil.isConnectNetwork(this.activity.getApplicationContext())){
					// An activity embedded as a child shows the alert through its parent activity.
					if(this.activity.isChild()) {
						this.activity.popupDialog = AlertUtil.openAlert(this.activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
					}
					else {
						this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
					}
				}
				else{
    		    
        		    // The size check keeps position-1 in range; for example, position 3 with 3
        		    // items reads index 2. The viewer's own row is skipped, and so are deleted
        		    // members on the next line.
        		    if(position != 0 && this.activity.mItemList.size() >= position && MyInfoBaseActivity.myMemberNo != this.activity.mItemList.get(position-1).getMemberNo()) {
        		        
        		        if(!this.activity.mItemList.get(position-1).getDeleted()) {
        		            
        		            this.activity.callUserInfoClick(null, this.activity.mItemList.get(position-1).getMemberNo());
        		        }
            		}
		        }
		}
}
