/*
 * Adapts a list of ChallengeRecord to the rows of the challenge compare list. Each row shows two
 * icons, one from the record's own image path and one from its compare path, then the title and
 * score. getView reuses a recycled row or inflates the layout by name. showIcon resets each icon
 * to the default drawable and downloads from the configured base URL only for a non-empty path.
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
 * Rows of the challenge compare screen: the achievement with both members' icons (achieved or
 * not) on either side.
 */
public class ChallengeCompareAdapter extends ArrayAdapter<ChallengeRecord> {

	Context context = null;
	private List<ChallengeRecord> records = null;
	private HttpUtil httpUtil = new HttpUtil();
	/**
	 * Kept only when NomadConfigFactory fails in the constructor, whose catch swallows the error.
	 */
	private String imageBaseUrl = "http://images.portal.example/";

	public ChallengeCompareAdapter(Context context, int layoutResourceId, List<ChallengeRecord> records) {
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
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_challenge_compare_record", "layout", context.getPackageName()), null);
		}
		ChallengeRecord record = records.get(position);
		// Left icon from the record's own path, right icon from its compare path; both go through
		// showIcon, so either may stay the default.
		showIcon((ImageView) row.findViewWithTag("nomadMyInfoChallengeImage"), record.getChallengeImageUrl());
		showIcon((ImageView) row.findViewWithTag("nomadMyInfoCompareChallengeImage"), record.getCompareChallengeImageUrl());
		((TextView) row.findViewWithTag("nomadMyInfoChallengeTitle")).setText(record.getTitle());
		((TextView) row.findViewWithTag("nomadMyInfoChallengeScore")).setText(record.getScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));
		return row;
	}

	/**
	 * Resets to the default first so a recycled row does not show the last record's icon. An empty
	 * path leaves that default, and any other path is appended to imageBaseUrl and downloaded.
	 */
	private void showIcon(ImageView imageView, String url) {
		imageView.setImageResource(context.getResources().getIdentifier("nomad_img_small_default", "drawable", context.getPackageName()));
		if (!"".equals(url)) {
			httpUtil.downloadImage(context, imageBaseUrl + url, imageView, true);
		}
	}
}
