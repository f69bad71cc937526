/*
 * Carries out the choice made in the photo slot menu that PhotoSlotClickListener builds; that
 * listener has already stored the tapped slot number, image view and badge on
 * MyDetailInfoActivity. Choice 0 opens the gallery picker with a square crop written to a new
 * media store entry. Choice 1 asks for confirmation and then deletes the slot's photo on the
 * server. Choice 2 makes the selected photo the representative one by swapping its slot number
 * with slot 1 and sending the whole list back. Each choice needs a network connection and marks
 * my-info data as modified first.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.photo.PhotoData;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.HttpStatusException;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

import java.util.Iterator;
import java.util.List;

final class PhotoChoiceListener
	implements android.content.DialogInterface.OnClickListener
{
	
	/**
	 * Gives access to the activity and to the slot state that PhotoSlotClickListener stored on it.
	 */
	final PhotoSlotClickListener slotListener;
	PhotoChoiceListener(PhotoSlotClickListener photoSlotClickListener)
	{
	    slotListener = photoSlotClickListener;
	}

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        if(!NetworkUtil.isConnectNetwork(slotListener.activity.getApplicationContext()))
        {
            slotListener.activity.popupDialog = AlertUtil.openAlert(slotListener.activity, NomadConstants.ERROR_MSG_SENDDATA);
            return;
        }
        
        // Set before the branch runs, so a pick stopped by the storage check, or a delete later
        // cancelled in its confirmation, still counts as a change.
        DataModifyChecker.setMyInfoModify(true);
        dialog.dismiss();
        if (i == 0)
        {
			// The cropped image goes into external media storage, so the picker is not launched
			// unless that storage is mounted.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				 slotListener.activity.popupDialog = AlertUtil.openAlert(slotListener.activity, slotListener.activity.useSdcardText);
				 return;
			}
			Intent intent = new Intent("android.intent.action.PICK");
			ContentValues contentValues = new ContentValues();
			// Appending the current time in milliseconds keeps titles distinct across picks.
			contentValues.put("title", (new StringBuilder("Ixrorio Image")).append(System.currentTimeMillis()).toString());
			contentValues.put("bucket_id", Integer.valueOf(3));
			contentValues.put("description", "Image Capture By Camera");
			contentValues.put("mime_type", "image/jpeg");
			intent.setType("image/*");
			// These crop extras ask the picker for a 1:1 crop scaled to 400 by 400 pixels.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("scale", true);
			// With return-data false, the cropped image is written to the output URI instead of
			// being returned inside the result intent.
			intent.putExtra("return-data", false);
			// The new media store URI is also saved on the activity as photoCaptureUri, so it
			// stays available after this listener returns.
			intent.putExtra("output", (slotListener.activity.photoCaptureUri = slotListener.activity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			GlobalDataProvider.startHeartBeatTask();
			slotListener.activity.startActivityForResult(intent, MyInfoConstants.ACTION_PHOTO_ALBUM);
        } 
        else if (i == 1)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(slotListener.activity);
            builder.setMessage(slotListener.activity.deletePictureQuestionText);
            builder.setPositiveButton(slotListener.activity.okText, new android.content.DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int i)
                {	
                	try
                	{
                        Log.i("MYINFO", (new StringBuilder("currentSelectedSlotNo : ")).append(slotListener.activity.photoSlotNo).toString());

                        // Only an HTTP 200 result counts as success; any other code shows the
                        // failure alert and leaves the slot's views unchanged.
                        if(slotListener.activity.photoClient.deletePhoto(slotListener.activity.userSerialNo, slotListener.activity.photoSlotNo) == 200)
                        {
                          	try
                        	{
	                        // Only deleting the representative slot 1 sends the photo-changed
	                        // notification, and errors from it are ignored so the local view
	                        // update still runs.
	                        if (slotListener.activity.photoSlotNo == 1)
	                        {
	                            MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onChangedPhoto(1);
	                        }
                        	} catch(Exception e)
                        	{}
                            // The emptied slot shows the placeholder drawable, its taps go to the
                            // empty-slot listener, and its badge is hidden.
                            Drawable drawable = slotListener.activity.getResources().getDrawable(slotListener.activity.getResources().getIdentifier("nomad_profile_100_05", "drawable", slotListener.activity.getPackageName()));
                            slotListener.activity.myPhotoImage.setImageDrawable(null);
                            slotListener.activity.myPhotoImage.setBackgroundDrawable(drawable);
                            slotListener.activity.myPhotoImage.setOnClickListener(slotListener.activity.emptyPhotoSlotListener);
                            slotListener.activity.myPhotoBadge.setVisibility(View.INVISIBLE);
                        } 
                        else
                        {
                            slotListener.activity.popupDialog = AlertUtil.openAlert(slotListener.activity, slotListener.activity.failDeletePictureText);
                        }
                	}
                	catch(HttpStatusException e)
                    {
                    	e.printStackTrace();
                    	slotListener.activity.popupDialog = AlertUtil.openAlert(slotListener.activity, slotListener.activity.failDeletePictureText);
                    }
                    // The confirmation is dismissed both after the server call returns and after
                    // an HTTP status failure.
                    dialog.dismiss();
                }
            }).setNegativeButton(slotListener.activity.cancelText, new DismissDialogListener());
            try
            {
            	slotListener.activity.popupDialog = builder.show();
            }
            catch(Exception e)
        	{}
        } 
        else
        if (i == 2)
        {
            // Looked up before the swap, because slot 1's image is reloaded from the server
            // afterwards.
            ImageView imageView = (ImageView)slotListener.activity.contentView.findViewWithTag("nomadMyInfoMyPhotoView1");
            // If the fetch throws, the error alert is shown and the swap is abandoned.
            List<PhotoData> list = null;
            try
            {
                list = slotListener.activity.photoClient.getUserPhotoData(slotListener.activity.userSerialNo);
                
				// swap the selected slot with the representative slot 1
				for (Iterator iter = list.iterator(); iter.hasNext();)
				{
					PhotoData photoData = (PhotoData)iter.next();
					if (photoData.slotNo == 1)
					{
						photoData.slotNo = slotListener.activity.photoSlotNo;
						continue;
					}
					if (photoData.slotNo == slotListener.activity.photoSlotNo)
					{
						photoData.slotNo = 1;
					}
				}
            }
            catch (Exception exception)
            {
                Log.e("MyInfo", exception.getLocalizedMessage(), exception);
                slotListener.activity.popupDialog = AlertUtil.openAlert(slotListener.activity, NomadConstants.ERROR_MSG_SENDDATA);
                return;
            }
			try
			{
            	// The full reordered list is sent, not only the two entries that changed.
            	slotListener.activity.photoClient.setRepresentPhoto(slotListener.activity.userSerialNo, list);
            	try{
				com.ixrorio.hsp.mhg.impl.MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onChangedPhoto(1);
		        }catch(Exception e)
		        {}
			}
			catch (HttpStatusException httpStatusException)
			{
			    // A failure here only shows an alert; the views below are still refreshed from the
			    // server.
			    Log.e("MyInfo", httpStatusException.getLocalizedMessage(), httpStatusException);
			    slotListener.activity.popupDialog = AlertUtil.openAlert(slotListener.activity, NomadConstants.ERROR_MSG_SENDDATA);
			}

            // Slot 1 reloads its image and gets the normal photo click listener.
            slotListener.activity.photoClient.getUserPhoto(slotListener.activity.getApplicationContext(), slotListener.activity.userSerialNo, 1, true, imageView, false);
            ((ImageView)slotListener.activity.contentView.findViewWithTag("nomadMyInfoMyPhotoView1")).setOnClickListener(slotListener.activity.photoListener);
            TextView textView = (TextView)slotListener.activity.contentView.findViewWithTag("nomadMyInfoMyPhotoModify1");
            // If slot 1's modify label is not visible, the selected slot is reset to the empty
            // placeholder and slot 1's label is shown; otherwise the selected slot reloads its own
            // photo after the swap.
            if (textView.getVisibility() != View.VISIBLE)
            {
                slotListener.activity.myPhotoImage.setImageDrawable(null);
                slotListener.activity.myPhotoImage.setBackgroundDrawable(slotListener.activity.getResources().getDrawable(slotListener.activity.getResources().getIdentifier("nomad_profile_100_05", "drawable", slotListener.activity.getPackageName())));
                slotListener.activity.myPhotoBadge.bringToFront();
                slotListener.activity.myPhotoBadge.setVisibility(View.INVISIBLE);
                textView.bringToFront();
                textView.setVisibility(View.VISIBLE);
                slotListener.activity.myPhotoImage.setOnClickListener(slotListener.activity.emptyPhotoSlotListener);
            } 
            else
            {
                slotListener.activity.photoClient.getUserPhoto(slotListener.activity.getApplicationContext(), slotListener.activity.userSerialNo, slotListener.activity.photoSlotNo, true, slotListener.activity.myPhotoImage, false);
                slotListener.activity.myPhotoImage.setOnClickListener(slotListener.activity.photoListener);
            }
        } 
    }
}
