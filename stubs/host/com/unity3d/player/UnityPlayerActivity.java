/*
 * Stand-in for Unity's host activity (the Unity engine is not rebuilt): a plain Activity that
 * records itself as UnityPlayer.currentActivity, as Unity's own does before scripts run.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
