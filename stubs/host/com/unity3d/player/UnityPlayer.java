/*
 * Stand-in for Unity's player bridge (the Unity engine is not rebuilt): UnitySendMessage records
 * each message sent to the game's scripts, so examples and tests can read what Unity would get.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent, oldest first, as { gameObject, method, payload }. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] { gameObject, method, message });
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
