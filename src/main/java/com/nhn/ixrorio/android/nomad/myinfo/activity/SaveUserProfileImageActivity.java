/*
 * Shows a photo and saves it into the device's image gallery. onCreate reads a long key from the
 * intent, looks up the URL stored under it in MyInfoConstants.getSaveImageStorage(), and, when one
 * is there, downloads it into the image view. The save button calls saveImage, which writes only
 * when the view holds a BitmapDrawable. The result is reported in an alert kept in popupDialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

import java.io.OutputStream;

/**
 * Shows a member's photo (its URL handed over in MyInfoConstants under "imagePointerValue") and
 * saves it to the gallery.
 */
public class SaveUserProfileImageActivity extends MyInfoBaseActivity {

	private static String logTag = "SaveUserProfileImageActivity";

	ImageView imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_save_profile_image_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup) activityView, 1);
		setContentView(activityView);
		((TextView) activityView.findViewWithTag("nomadTopbarTitle")).setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_save_image"));
		imageView = (ImageView) activityView.findViewWithTag("nomadMyInfoSaveImageView");

		// A missing extra gives 0, which is looked up like any other key. With no URL stored, no
		// download starts.
		long imagePointerValue = getIntent().getLongExtra("imagePointerValue", 0L);
		String photoUrl = MyInfoConstants.getSaveImageStorage().get(imagePointerValue);
		if (photoUrl != null) {
			new HttpUtil().downloadImage(getApplicationContext(), photoUrl, imageView, false);
		}
		activityView.findViewWithTag("nomadMyInfoSaveImageButton").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
	}

	/** Puts the shown photo into the gallery and tells whether it worked. */
	void saveImage() {
		// Starts as the failure text and is replaced only after the PNG is written, so every path
		// ends in exactly one alert.
		String message = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_save_image_fail");
		Drawable drawable = imageView.getDrawable();
		// A drawable that is not a BitmapDrawable, or none at all, skips the write and shows the
		// failure text.
		if (drawable instanceof BitmapDrawable) {
			try {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ContentValues values = new ContentValues();
				// The current milliseconds keep successive saves apart, as in
				// profile_<millis>.png.
				values.put(MediaStore.Images.Media.DISPLAY_NAME, "profile_" + System.currentTimeMillis() + ".png");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// Any exception from insert through close lands in the catch and keeps the failure
				// text.
				Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				OutputStream out = getContentResolver().openOutputStream(uri);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				message = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_save_image_done");
			} catch (Exception e) {
				Log.e(logTag, "saveImage", e);
			}
		}
		popupDialog = AlertUtil.openAlert(this, message);
	}
}
