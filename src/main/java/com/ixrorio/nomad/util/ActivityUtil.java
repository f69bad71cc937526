package com.ixrorio.nomad.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {

	/** The number of activities in the task on top, 0 when none is known. */
	public static int getNumActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return 0;
		}
		return tasks.get(0).numActivities;
	}
}
