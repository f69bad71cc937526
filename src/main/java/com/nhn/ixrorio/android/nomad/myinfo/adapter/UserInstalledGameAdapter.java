/*
 * Binds each InstalledGame to one row of the installed-game comparison list. The row layout and
 * its child views are looked up by resource name and by view tag, not by id. Each row shows an
 * icon downloaded from a configurable image base URL, the title and scores. Uninstalled games get
 * an app-store button. Its AppStoreClickListener reads this adapter's package-private context,
 * activity and dialog fields, and stores the confirmation dialog it opens back into dialog so that
 * closeDialog can dismiss it later.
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

/**
 * <pre>
 * 게임 리스트 Adapter
 * </pre>
 */
public class UserInstalledGameAdapter extends ArrayAdapter<InstalledGame> {

    /**
     * Package-private so AppStoreClickListener can build its dialog and read resource strings with
     * it.
     */
    Context             context      = null;
    /**
     * The same list passed to the ArrayAdapter superclass; getView indexes it directly by
     * position.
     */
    private List<InstalledGame> games        = null;
    private HttpUtil    httpUtil     = new HttpUtil();
    /**
     * Default prefix for icon paths, kept when reading the configured image URL fails in the
     * constructor.
     */
    private String      imageBaseUrl = "http://images.example/";
    /**
     * AppStoreClickListener casts this to BaseActivity to close all screens, so it must be one
     * when uninstalled rows are clickable.
     */
    Activity            activity     = null;
    /**
     * Set by AppStoreClickListener when it shows the exit confirmation, and null until then.
     */
    AlertDialog         dialog       = null;

    public UserInstalledGameAdapter(Context context, int textViewResourceId, List<InstalledGame> objects, Activity activity) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.games = objects;
        this.activity = activity;
        try {
            NomadConfigFactory config = new NomadConfigFactory();
            // Any exception from the config lookup leaves the default prefix in place.
            this.imageBaseUrl = config.getImageUrl();
        } catch (Exception e) {
            // config 실패. default로 연결함.
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView already holds the inflated layout, so it is only inflated when
        // none is passed in.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(context.getResources().getIdentifier("nomad_myinfo_installed_game_compare_record", "layout", context.getPackageName()), null);
        }

        InstalledGame o = games.get(position);
        ImageView gameImage = (ImageView)v.findViewWithTag("nomadMyInfoGameIconImage");
        TextView gameTitle = (TextView)v.findViewWithTag("nomadMyInfoGameTitle");
        TextView gameScore = (TextView)v.findViewWithTag("nomadMyInfoGameScore");
        TextView compareGameScore = (TextView)v.findViewWithTag("nomadMyInfoCompareSocre");

        try {
            // The icon URL is the base plus the game's icon path joined as plain text, so the base
            // must end with the separator the path expects. If the download throws, the default
            // small image becomes the background.
            httpUtil.downloadImage(getContext(), this.imageBaseUrl + o.getGameIcon(), gameImage, true);
        } catch (Exception e) {
            gameImage.setBackgroundResource(getContext().getResources().getIdentifier("nomad_img_small_default", "drawable", getContext().getPackageName()));
        }

        gameTitle.setText(o.getGameTitle());
        // A zero score is drawn in light gray only for a game that is not installed, because an
        // installed game's zero is a real score. For example, compareGameScore 0 on an uninstalled
        // game is gray, but 0 on an installed one is black.
        if (o.getCompareGameScore() == 0 && !o.isInstalled()) {
            gameScore.setTextColor(Color.LTGRAY);
        } else {
            gameScore.setTextColor(Color.BLACK);
        }

        // The number comes first, then the localized suffix; for example, 120 followed by the
        // "nomad_myinfo_score" string.
        gameScore.setText(o.getCompareGameScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));

        ImageButton btnAppStore = (ImageButton)v.findViewWithTag("nomadMyInfoCompareGoDownGameButton");

        // Installed games show the second score and hide the store button. Uninstalled games do
        // the opposite.
        if (o.isInstalled()) {
            compareGameScore.setText(o.getGameScore() + StringUtil.getFormatString(context, "nomad_myinfo_score"));
            compareGameScore.setVisibility(View.VISIBLE);
            btnAppStore.setVisibility(View.GONE);
        } else {
            compareGameScore.setVisibility(View.GONE);
            btnAppStore.setVisibility(View.VISIBLE);

            // A null or empty package name clears the listener, so a recycled row cannot keep the
            // previous game's click action.
            if (o.getPackageName() != null && o.getPackageName().length() > 0) {
                btnAppStore.setOnClickListener(new AppStoreClickListener(UserInstalledGameAdapter.this, o));
            } else {
                btnAppStore.setOnClickListener(null);
            }

        }
        return v;
    }

    /**
     * Safe to call before any dialog exists; it only dismisses one that is currently showing.
     */
    public void closeDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

}
