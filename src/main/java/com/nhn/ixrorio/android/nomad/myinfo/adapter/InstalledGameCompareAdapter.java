/*
 * Binds rows for a game comparison list. Each row shows the member's own score and a compare
 * score, plus a download button for games that aren't installed. The button opens
 * CompareInstallPromptListener, which reads the package-private context and activity and stores
 * its dialog for closeDialog. Unlike InstalledGameAdapter, these rows have no challenge link.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.model.InstalledGame;

import java.util.List;

public class InstalledGameCompareAdapter extends ArrayAdapter<InstalledGame> {

	Context context = null;

	private List<InstalledGame> games = null;

	private HttpUtil httpUtil = new HttpUtil();

	private String imageBaseUrl = "http://images.portal.example/";

	/**
	 * Serves both as the prompt's dialog context and as the BaseActivity whose finishAll runs on
	 * OK.
	 */
	Activity activity = null;
	AlertDialog dialog = null;

	public InstalledGameCompareAdapter(Context context, int layoutResourceId, List<InstalledGame> games, Activity activity) {
		super(context, layoutResourceId, games);
		this.context = context;
		this.games = games;
		this.activity = activity;

		// On any exception the default imageBaseUrl stays.
		try {
			NomadConfigFactory mgr = new NomadConfigFactory();
			imageBaseUrl = mgr.getImageUrl();
		} catch (Exception e) {
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_installed_game_compare_record", "layout", context.getPackageName()), null);
		}

		final InstalledGame game = games.get(position);

		ImageView gameIconImage = (ImageView) row.findViewWithTag("nomadMyInfoGameIconImage");
		TextView gameTitle = (TextView) row.findViewWithTag("nomadMyInfoGameTitle");
		TextView gameScore = (TextView) row.findViewWithTag("nomadMyInfoGameScore");
		TextView compareSocre = (TextView) row.findViewWithTag("nomadMyInfoCompareSocre");

		// The placeholder is set first so recycled rows drop the previous icon. A null icon name
		// or a failing download falls back to the small default background.
		gameIconImage.setImageResource(getContext().getResources().getIdentifier("nomad_img_game", "drawable", getContext().getPackageName()));
		try {
			if (!game.getGameIcon().equals("")) {
				httpUtil.downloadImage(getContext(), imageBaseUrl + game.getGameIcon(), gameIconImage, true);
			}
		} catch (Exception e) {
			gameIconImage.setBackgroundResource(getContext().getResources().getIdentifier("nomad_img_small_default", "drawable", getContext().getPackageName()));
		}

		gameTitle.setText(game.getGameTitle());

		// Gray marks an uninstalled game with a zero compare score. For example, score 0 and not
		// installed gives LTGRAY, while score 0 on an installed game stays black. Both colors are
		// set because rows are recycled.
		if (game.getCompareGameScore() == 0 && !game.isInstalled())
			compareSocre.setTextColor(Color.LTGRAY);
		else
			compareSocre.setTextColor(Color.BLACK);

		compareSocre.setText(game.getCompareGameScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));

		ImageButton goDownButton = (ImageButton) row.findViewWithTag("nomadMyInfoGoDownGameButton");

		// The own score is filled only for installed games. The hidden download button keeps
		// whatever listener a recycled row had.
		if (game.isInstalled()) {
			// 게임 실행

			gameScore.setText(game.getGameScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));
			gameScore.setVisibility(View.VISIBLE);
			goDownButton.setVisibility(View.GONE);

		} else {
			// 설치 유도

			gameScore.setVisibility(View.GONE);
			goDownButton.setVisibility(View.VISIBLE);

			// A missing or empty package name leaves the button visible but with no click handler.
			if (game.getPackageName() != null && game.getPackageName().length() > 0) {
				goDownButton.setOnClickListener(new CompareInstallPromptListener(InstalledGameCompareAdapter.this, game));
			} else {
				goDownButton.setOnClickListener(null);
			}
		}
		return row;
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
