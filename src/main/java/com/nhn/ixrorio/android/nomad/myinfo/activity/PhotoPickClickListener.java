/*
 * Lets the user pick a photo for the clicked slot on the detail my-info screen. It stores the
 * clicked image view, its slot number and the matching badge on the activity, and marks my-info as
 * modified. It then inserts a media-store entry to receive the image and opens a gallery picker
 * that asks for a square 400 by 400 crop written to that entry. These activity fields are left for
 * use when the picker returns under the photo-album request code.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

final class PhotoPickClickListener implements OnClickListener {
	private MyDetailInfoActivity activity;

	PhotoPickClickListener(final MyDetailInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		try {

			if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
				activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
				return;
			}

			// The clicked view has to be an ImageView tagged with an Integer slot number under the
			// key id of the string resource nomad_myinfo_photo_view_slot. Otherwise the cast fails
			// and the catch shows an alert.
			activity.myPhotoImage = (ImageView) v;
			activity.photoSlotNo = (Integer) v.getTag(activity.getResources().getIdentifier("nomad_myinfo_photo_view_slot", "string",
					activity.getPackageName()));
			// The badge is found by tag, for example slot 2 looks up the view tagged
			// nomadMyInfoMyPhotoModify2.
			activity.myPhotoBadge = (TextView) activity.contentView.findViewWithTag("nomadMyInfoMyPhotoModify"
					+ activity.photoSlotNo);
			Log.i("MYINFO", "currentSelectedSlotNo : " + activity.photoSlotNo);

			// This is set before the picker opens, so the screen counts as modified even if the
			// user cancels the pick.
			DataModifyChecker.setMyInfoModify(true);

			Intent i = new Intent(Intent.ACTION_PICK);

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "Ixrorio Image" + System.currentTimeMillis());
			values.put(MediaStore.Images.Media.BUCKET_ID, Integer.valueOf(3));
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image Capture By Camera");
			values.put("mime_type", "image/jpeg");

			i.setType("image/*");
			// The crop, aspect, output-size and return-data extras ask a picker that honours them
			// for a 1:1 crop scaled to 400 by 400 pixels. The image is delivered through
			// EXTRA_OUTPUT rather than as a bitmap in the result.
			i.putExtra("crop", "true");
			i.putExtra("aspectX", 1);
			i.putExtra("aspectY", 1);
			i.putExtra("outputX", 400);
			i.putExtra("outputY", 400);
			i.putExtra("scale", true);
			i.putExtra("return-data", false);

			// The URI is kept on the activity so the result handling can read the written image.
			// If the insert into external storage throws, the catch below checks the storage
			// state.
			activity.photoCaptureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			i.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoCaptureUri);

			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			GlobalDataProvider.startHeartBeatTask();
			activity.startActivityForResult(i, MyInfoConstants.ACTION_PHOTO_ALBUM);

		} catch (Exception e) {
			// Every failure in the block ends here. If external storage is not mounted the
			// no-SD-card alert is shown, otherwise the generic send-data alert.
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				activity.popupDialog = AlertUtil.openAlert(activity,
						StringUtil.getFormatString(activity.getApplicationContext(), "nomad_myinfo_alert_no_sd_card"));
			} else {
				activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
			}
		}
	}
}
