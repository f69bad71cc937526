/*
 * Shared constants and small shared state for the my-info screens: request codes matched against
 * `requestCode` in `onActivityResult`, a result code, layout-parameter presets, numeric limits, a
 * mutable screen mode and a process-wide map from `long` keys to strings. Any class can read the
 * map, and any class can swap it for a new one.
 */
package com.nhn.ixrorio.android.nomad.myinfo;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class MyInfoConstants {

    public static final String TAG = "MyInfo";
    public static final int DATA_FAIL = -1;
    public static final int ID_PROVIDER = 0;

    /**
     * The `INTENT_` request codes use 38–49 and 60, the `ACTION_` codes use 50–54, and
     * `TAKE_PICTURE` is 54, so every value in this block is distinct.
     */
    public static final int INTENT_TWITTER_REGIST = 38;
    public static final int INTENT_ME2DAY_REGIST = 39;
    public static final int INTENT_LOGOUT = 40;
    public static final int INTENT_MY_INFO = 41;
    public static final int INTENT_MY_DETAIL_INFO = 42;
    public static final int INTENT_INSTALLED_GAME = 43;
    public static final int INTENT_GAME_RANKING = 44;
    public static final int INTENT_TOTAL_RANKING = 45;
    public static final int INTENT_RECOMMEND_ANOTHER = 46;
    public static final int INTENT_SELECT_COMPARE_FRIEND = 47;
    public static final int INTENT_CHALLENGE_SCORE = 48;
    public static final int INTENT_RANKING_FRAME = 49;
    public static final int INTENT_GAME_RECORD_INFO = 60;
	public static final int ACTION_CAMERA = 50;
	public static final int ACTION_PHOTO_ALBUM = 51;
	public static final int ACTION_CROP = 53;
	public static final int TAKE_PICTURE = 54;

    public static final String NOMAD_MY_INFO = "nomadMyInfo";

    /**
     * Each preset is one static instance, so every view given it shares the same object, and
     * changing its fields changes it for all of them.
     */
    public static final LinearLayout.LayoutParams LinearLayoutParamsFillWarp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public static final LinearLayout.LayoutParams LinearLayoutParamsFillFill =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    public static final int PROFILE_SLOT_COUNT = 4;
    public static final int RANKING_UPPER_BOUND = 10000;
    /**
     * 2097152 is 2 × 1024 × 1024.
     */
    public static final long FILE_UPLOAD_MAX_SIZE = 2097152;
    public static final int PLATFORM_NUMBER_ANDROID = 2;

    /**
     * Result code that a friend chooser returns together with a `userMemberNo` extra; both
     * challenge screens test it under `INTENT_SELECT_COMPARE_FRIEND`.
     */
    public static final int RESULT_COMPARE_MODE = 301;

    /**
     * Not final, so any code can change it at run time.
     */
    public static int SCREEN_MODE = 1;

    /**
     * Unlike the shared presets, this builds a new `LayoutParams` object on every call.
     */
    public static ViewGroup.LayoutParams getRelativeLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }


    /**
     * Static, so it lives as long as the process does; the getter hands back this same map object,
     * and the setter replaces the reference.
     */
    private static Map<Long, String> saveImageStorage = new HashMap<Long, String>();

    public static Map<Long, String> getSaveImageStorage() {
        return saveImageStorage;
    }
    public static void setSaveImageStorage(Map<Long, String> map) {
        saveImageStorage = map;
    }

}
