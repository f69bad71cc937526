/*
 * Adapts a list of ChallengeRecord to rows of the challenges list. getView reuses a recycled row
 * when it gets one and otherwise inflates the record layout by name. It then resets the icon to
 * the default drawable and, when the image path is not empty, downloads the icon from the
 * configured image base URL plus that path. It fills the title, subtitle and score, with the score
 * suffix text appended.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.model.ChallengeRecord;

import java.util.List;

/**
 * Rows of the challenges screen: the achievement's icon (achieved or not), texts and points.
 */
public class ChallengeAdapter extends ArrayAdapter<ChallengeRecord> {

	Context context = null;
	private List<ChallengeRecord> records = null;
	private HttpUtil httpUtil = new HttpUtil();
	/**
	 * Used only when NomadConfigFactory cannot give the image URL, since the constructor swallows
	 * that failure.
	 */
	private String imageBaseUrl = "http://images.portal.example/";

	public ChallengeAdapter(Context context, int layoutResourceId, List<ChallengeRecord> records) {
		super(context, layoutResourceId, records);
		this.context = context;
		this.records = records;
		try {
			this.imageBaseUrl = new NomadConfigFactory().getImageUrl();
		} catch (Exception e) {
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_challenge_record", "layout", context.getPackageName()), null);
		}
		ChallengeRecord record = records.get(position);
		ImageView imageView = (ImageView) row.findViewWithTag("nomadMyInfoChallengeImage");
		// Reset first, because a recycled row would otherwise show the previous record's icon
		// until the download replaces it.
		imageView.setImageResource(context.getResources().getIdentifier("nomad_img_small_default", "drawable", context.getPackageName()));
		// Only an empty path skips the download and keeps the default icon.
		if (!"".equals(record.getChallengeImageUrl())) {
			// The path is appended as is, so the base URL must carry the separator: a base ending
			// in a slash and the path a/b.png give base plus a/b.png.
			httpUtil.downloadImage(context, imageBaseUrl + record.getChallengeImageUrl(), imageView, true);
		}
		((TextView) row.findViewWithTag("nomadMyInfoChallengeTitle")).setText(record.getTitle());
		((TextView) row.findViewWithTag("nomadMyInfoChallengeSubTitle")).setText(record.getSubTitle());
		((TextView) row.findViewWithTag("nomadMyInfoChallengeScore")).setText(record.getScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));
		return row;
	}
}
