/*
 * Handles a tap on one of the photo slots in MyDetailInfoActivity. It stores the tapped slot
 * number, image view and badge on the activity, then shows a menu whose choices
 * PhotoChoiceListener carries out. Taps are ignored while a popup is showing, and any exception
 * while building the menu ends in the send-data alert.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;

final class PhotoSlotClickListener
	implements View.OnClickListener
{
    /**
     * Shared with PhotoChoiceListener, which reads the slot fields written here.
     */
    final MyDetailInfoActivity activity;

    PhotoSlotClickListener(MyDetailInfoActivity myDetailInfoActivity)
    {
        activity = myDetailInfoActivity;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
		    // Prevents a second menu from opening over a popup that is still on screen.
		    if (activity.popupDialog != null && activity.popupDialog.isShowing())
		    {
		        return;
		    }
		    else
		    {
		        if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext()))
		        {
		            activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
		            return;
		        }
		        else
		        {
		            activity.myPhotoImage = (ImageView)view;
		            // The slot number is an Integer view tag stored under a key found by resource
		            // name; a missing tag would throw on unboxing and reach the outer catch.
		            activity.photoSlotNo = (Integer)view.getTag(activity.getResources().getIdentifier("nomad_myinfo_photo_view_slot", "string", activity.getPackageName()));
		            
					// The badge is found by tag; for example, slot 2 gives
					// nomadMyInfoMyPhotoModify2.
					activity.myPhotoBadge = (TextView)activity.contentView.findViewWithTag((new StringBuilder("nomadMyInfoMyPhotoModify")).append(activity.photoSlotNo).toString());
					Log.i("MYINFO", (new StringBuilder("currentSelectedSlotNo : ")).append(activity.photoSlotNo).toString());
	
		            CharSequence items[];
		
		            // the main photo slot cannot be made the representative photo again
		            if (activity.photoSlotNo == 1)
		            {
		                items = (new CharSequence[] {
		                    activity.selectPictureText, activity.deletePictureText
		                });
		            }
		            else
		            {
		                items = (new CharSequence[] {
		                    activity.selectPictureText, activity.deletePictureText, activity.setRepresentPictureText
		                });
		            }
		            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		            builder.setTitle(activity.editPictureText);
		            // No item is preselected (-1); the tapped item's index becomes the choice
		            // number that PhotoChoiceListener switches on.
		            builder.setSingleChoiceItems(items, -1, new PhotoChoiceListener(this)).setNegativeButton(activity.cancelText, new DismissDialogListener());
				    try
					{
						activity.popupDialog = builder.show();
					}
					catch (Exception e)
					{
					}
		         }
		     }
         }
         catch (Exception exception)
         {
		     activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
        }
    }
}
