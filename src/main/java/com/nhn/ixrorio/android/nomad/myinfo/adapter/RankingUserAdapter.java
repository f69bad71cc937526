/*
 * Binds ranking rows: rank, nickname, score with a unit, and a profile photo loaded through
 * PhotoClientUtil. The row whose member number equals memberNo gets a highlight background, white
 * text and a moved score. Rows for deleted members lose the arrow. Every call inflates a fresh
 * row, so these per-row style changes never carry over to other positions.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.model.RankingUser;

import java.util.List;

public class RankingUserAdapter extends ArrayAdapter<RankingUser> {

	private static final String TAG = "NOMAD_RankingUserAdapter";

	private Context context = null;
	private List<RankingUser> rankings = null;

	/**
	 * Compared with each ranking's member number to pick the highlighted row.
	 */
	private long memberNo = 0;
	private int rankingType;

	private PhotoClientUtil photoClient = null;
	
	/**
	 * Appended after the formatted score; an empty unit leaves the score text as formatted.
	 */
	private String scoreUnit = "";

	public RankingUserAdapter(Context context, int layoutResourceId, List<RankingUser> rankings, int rankingType, long memberNo,String scoreUnit) {
		super(context, layoutResourceId, rankings);
		this.context = context;
		this.rankings = rankings;
		this.memberNo = memberNo;
		this.scoreUnit   = scoreUnit;
		
		// If PhotoClientUtil fails to build, the error is logged and rows are drawn without
		// loading photos.
		try {
			photoClient = new PhotoClientUtil(context, rankingType);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// convertView is not reused. Inflating against parent with attachToRoot false gives the
		// row the parent's layout params without adding it.
		View row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_ranking_record", "layout", context.getPackageName()), parent, false);

		// A position past the list end, or a null entry, returns the bare inflated layout.
		if (rankings != null && rankings.size() > position) {
			RankingUser ranking = rankings.get(position);
			if (ranking != null) {
				ImageView userProfilePhoto = (ImageView) row.findViewWithTag("nomadMyInfoUserProfilePhoto");
				TextView ranking_grade_number = (TextView) row.findViewWithTag("nomadMyInfoRanking");
				TextView userNickName = (TextView) row.findViewWithTag("nomadMyInfoUserNickName");
				TextView gameScore = (TextView) row.findViewWithTag("nomadMyInfoGameScore");
				ImageView arrowIcon = (ImageView) row.findViewWithTag("nomadMyInfoArrowButton");

				if (photoClient != null) {
					photoClient.getUserPhoto(context, ranking.getMemberNo(), 1, true, userProfilePhoto, getContext().getResources().getIdentifier("nomad_profile_100_05", "drawable", getContext().getPackageName()));
				}

				int rankingGrade = ranking.getRanking();

				StringUtil.getFormatString(context, "nomad_myinfo_ranking_grade");

				// E.g. rank 3 shows "3", the localized grade suffix, then a trailing space.
				ranking_grade_number.setText(rankingGrade + StringUtil.getFormatString(context, "nomad_myinfo_ranking_grade") + " ");
				userNickName.setText(ranking.getNickName());

				double score = ranking.getScore();
				gameScore.setText(StringUtil.convertKORCurrency(getContext(), score)+scoreUnit);

				// The viewer's own row gets a background, white text, no arrow, and the score
				// pinned to the parent's right edge.
				if (memberNo == ranking.getMemberNo()) {
					RelativeLayout layout = (RelativeLayout) row.findViewWithTag("nomadMyInfoRankingUserRecord");
					layout.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("nomad_bg_mylank", "drawable", context.getPackageName())));

					ranking_grade_number.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("white", "color", context.getPackageName())));
					userNickName.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("white", "color", context.getPackageName())));
					gameScore.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("white", "color", context.getPackageName())));

					arrowIcon.setVisibility(View.GONE);

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameScore.getLayoutParams();
					// rightMargin is in pixels, so 45 is not scaled for screen density.
					layoutParams.rightMargin = 45;
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				else{
					// Other rows keep the arrow from the layout unless the member is deleted.
					if(ranking.getDeleted()){
						arrowIcon.setVisibility(View.GONE);						
					}					
				}
			}
		}
		return row;
	}
}
