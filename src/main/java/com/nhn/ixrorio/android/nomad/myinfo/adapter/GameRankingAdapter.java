/*
 * Adapts a list of GameRanking to the rows of a ranking list, one row per ranking with its name,
 * grade and score. The grade text comes from GameRankingCompareAdapter.gradeText, so this list and
 * the compare list word grades the same way. The score goes through StringUtil.convertKORCurrency,
 * and the ranking's unit is appended after it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;

import java.util.List;

/**
 * Rows of the game rankings screen: each ranking of the game with the player's grade and score.
 */
public class GameRankingAdapter extends ArrayAdapter<GameRanking> {

	Context context = null;
	private List<GameRanking> rankings = null;

	public GameRankingAdapter(Activity activity, int layoutResourceId, List<GameRanking> rankings, List<GameRanking> allRankings, boolean hideGnb) {
		super(activity, layoutResourceId, rankings);
		this.context = activity;
		this.rankings = rankings;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// The row layout is found by name; a recycled row is reused as it is and only its
			// texts are replaced.
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_game_ranking_record", "layout", context.getPackageName()), null);
		}
		// The position indexes the same rankings list handed to the ArrayAdapter, so the two stay
		// in step.
		GameRanking ranking = rankings.get(position);
		((TextView) row.findViewWithTag("nomadMyInfoRankingName")).setText(ranking.getRankingName());
		((TextView) row.findViewWithTag("nomadMyInfoRankingGrade")).setText(GameRankingCompareAdapter.gradeText(context, ranking.getGrade()));
		((TextView) row.findViewWithTag("nomadMyInfoRankingScore")).setText(StringUtil.convertKORCurrency(context, ranking.getScore()) + ranking.getScoreUnit());
		return row;
	}
}
