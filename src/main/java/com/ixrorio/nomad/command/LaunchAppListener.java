/*
 * Click handler for a dialog button that launches a given activity. It starts the activity
 * described by an OpenGameCommand.ComponentTarget as a launcher main activity. Any failure to
 * start is logged.
 */
package com.ixrorio.nomad.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.nomad.util.Log;

final class LaunchAppListener implements DialogInterface.OnClickListener {
	private Context context = null;
	private OpenGameCommand.ComponentTarget target = null;
	LaunchAppListener( OpenGameCommand.ComponentTarget target, Context context )
	{
		this.target = target;
		this.context = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent();
			intent.setClassName(target.packageName, target.className);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 
			// NEW_TASK is needed because the Context may not be an Activity, and Android requires
			// this flag to start an activity from outside one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    				
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("LaunchAppListener", "Unable to start activity " + target.packageName + "/" + target.className, e);
		}	
	}
}
