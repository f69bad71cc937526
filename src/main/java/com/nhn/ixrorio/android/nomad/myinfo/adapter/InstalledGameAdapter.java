/*
 * Binds rows for a list of the member's games. Installed games show their score, and their
 * challenge/score area opens ChallengeActivity. Uninstalled games show a download button instead.
 * When such a game has a package name, that button and the area open install prompts through
 * InstallPromptListener and ChallengeInstallPromptListener. Those listeners read the
 * package-private context and activity and store the shown prompt in dialog, which closeDialog
 * dismisses. Views are looked up by tag, so the inflated layout must carry every tag used here.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.activity.ChallengeActivity;
import com.nhn.ixrorio.android.nomad.myinfo.model.InstalledGame;

import java.util.List;

public class InstalledGameAdapter extends ArrayAdapter<InstalledGame> {

	Context context = null;

	private List<InstalledGame> games = null;

	private HttpUtil httpUtil = new HttpUtil();
	/**
	 * Default image host, replaced in the constructor by NomadConfigFactory's image URL unless
	 * that call throws.
	 */
	private String imageBaseUrl = "http://images.portal.example/";

	Activity activity = null;
	/**
	 * Last confirmation shown by one of this adapter's install prompts; null until one is shown.
	 */
	AlertDialog dialog = null;
	boolean hideGnb = false;

	public InstalledGameAdapter(Context context, int layoutResourceId, List<InstalledGame> games, Activity activity, boolean hideGnb) {
		super(context, layoutResourceId, games);
		this.context = context;
		this.games = games;
		this.activity = activity;
		this.hideGnb = hideGnb;
		try {
			this.imageBaseUrl = new NomadConfigFactory().getImageUrl();
		} catch (Exception e) {
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Recycled rows are rebound in place, so visibility and listeners set below must cover
		// both branches. New rows are inflated with no parent.
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_installed_game_record", "layout", context.getPackageName()), null);
		}

		final InstalledGame game = games.get(position);

		ImageView gameIconImage = (ImageView) row.findViewWithTag("nomadMyInfoGameIconImage");
		TextView gameTitle = (TextView) row.findViewWithTag("nomadMyInfoGameTitle");
		final TextView gameScore = (TextView) row.findViewWithTag("nomadMyInfoGameScore");

		// The placeholder is set first so a recycled row never keeps the previous game's icon. A
		// null icon name makes equals throw, which lands in the catch and sets the small default
		// background.
		gameIconImage.setImageResource(getContext().getResources().getIdentifier("nomad_img_game", "drawable", getContext().getPackageName()));
		try {
			if (!game.getGameIcon().equals("")) {
				httpUtil.downloadImage(getContext(), imageBaseUrl + game.getGameIcon(), gameIconImage, true);
			}
		} catch (Exception e) {
			gameIconImage.setBackgroundResource(getContext().getResources().getIdentifier("nomad_img_small_default", "drawable", getContext().getPackageName()));
		}

		gameTitle.setText(game.getGameTitle());

		ImageButton arrowButton = (ImageButton) row.findViewWithTag("nomadMyInfoArrowButton");
		ImageButton goDownButton = (ImageButton) row.findViewWithTag("nomadMyInfoGoDownGameButton");

		if (game.isInstalled()) {
			// 게임 실행

			gameScore.setVisibility(View.VISIBLE);
			arrowButton.setVisibility(View.VISIBLE);
			goDownButton.setVisibility(View.GONE);

			final InstalledGameAdapter adapter = this;

			// The score is followed by the localized suffix, e.g. a score of 1200 becomes "1200"
			// plus that suffix.
			gameScore.setText(game.getGameScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));

			RelativeLayout challengeAndScore = (RelativeLayout) row.findViewWithTag("nomadMyInfoGoGameChallengeScore");
			challengeAndScore.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(final View arg0) {
					Intent intent = new Intent(adapter.context, ChallengeActivity.class);
					intent.putExtra("installedGameNo", game.getGameNo());
					intent.putExtra("gameName", game.getGameTitle());
					intent.putExtra("hideGNB", hideGnb);
					// CLEAR_TOP with SINGLE_TOP reuses a ChallengeActivity already in the task
					// instead of stacking another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					adapter.context.startActivity(intent);
				}
			});

		} else {
			// 설치 유도

			gameScore.setVisibility(View.GONE);
			arrowButton.setVisibility(View.GONE);
			goDownButton.setVisibility(View.VISIBLE);

			RelativeLayout challengeAndScore = (RelativeLayout) row.findViewWithTag("nomadMyInfoGoGameChallengeScore");

			// Without a package name there is nothing to launch, so both listeners are cleared.
			// This also removes a prompt left on a recycled row.
			if (game.getPackageName() != null && game.getPackageName().length() > 0) {
				goDownButton.setOnClickListener(new InstallPromptListener(InstalledGameAdapter.this, game));
				challengeAndScore.setOnClickListener(new ChallengeInstallPromptListener(InstalledGameAdapter.this, game));
			} else {
				goDownButton.setOnClickListener(null);
				challengeAndScore.setOnClickListener(null);
			}
		}
		return row;
	}

	/**
	 * Does nothing when no prompt has been shown or the last one is already closed.
	 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
