/*
 * Adapts GameRanking entries to compare rows that show a ranking's name between two grades, the
 * record's own grade and its compare grade. getView reuses a recycled row or inflates the layout
 * by name, then sets all three texts. gradeText turns a grade into text and is shared with
 * GameRankingAdapter.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;

import java.util.List;

/**
 * Rows of the ranking compare screens: the left member's grade, the ranking, the other's grade.
 */
public class GameRankingCompareAdapter extends ArrayAdapter<GameRanking> {

	Context context = null;
	private List<GameRanking> rankings = null;

	public GameRankingCompareAdapter(Context context, int layoutResourceId, List<GameRanking> rankings) {
		super(context, layoutResourceId, rankings);
		this.context = context;
		this.rankings = rankings;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_game_ranking_compare_record", "layout", context.getPackageName()), null);
		}
		// The position indexes the list given to the ArrayAdapter.
		GameRanking ranking = rankings.get(position);
		((TextView) row.findViewWithTag("nomadMyInfoRankingName")).setText(ranking.getRankingName());
		((TextView) row.findViewWithTag("nomadMyInfoRankingGrade")).setText(gradeText(context, ranking.getGrade()));
		((TextView) row.findViewWithTag("nomadMyInfoCompareRankingGrade")).setText(gradeText(context, ranking.getCompareGrade()));
		return row;
	}

	/** 0 is not ranked, grades from RANKING_UPPER_BOUND on are out of grade, as my info shows them. */
	static String gradeText(Context context, int grade) {
		// 0 means no ranking and is checked first, so it never reaches the numeric branch.
		if (grade == 0) {
			return StringUtil.getFormatString(context, "nomad_myinfo_textview_no_ranking_no_dot");
		} else if (grade < MyInfoConstants.RANKING_UPPER_BOUND) {
			return grade + StringUtil.getFormatString(context, "nomad_myinfo_textview_ranking_grade_no_dot");
		}
		// Reached only for grades at or above RANKING_UPPER_BOUND.
		return StringUtil.getFormatString(context, "nomad_myinfo_textview_out_grade_ranking_no_dot");
	}
}
