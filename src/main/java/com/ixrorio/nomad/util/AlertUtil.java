/*
 * Builds Android alert dialogs: getAlertDialog puts a caller-supplied view into a titled custom
 * dialog and returns it unshown, while the static methods show a standard dialog with localized
 * title and button text. openAlertAndHandle also reports how the dialog closed to a Handler.
 */
package com.ixrorio.nomad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class AlertUtil {

    public AlertDialog getAlertDialog(Context context, View content, String title, String message) {
    	// The content view must hold a TextView tagged "nomadMyInfoAlertMessage"; otherwise
    	// findViewWithTag returns null and setText throws NullPointerException.
    	TextView messageText = (TextView)content.findViewWithTag("nomadMyInfoAlertMessage");
        messageText.setText(message);

        // MyInfoAlertDialog is an inner class, so it is created through this AlertUtil instance,
        // which is why this method is not static.
        MyInfoAlertDialog myInfoAlert = new MyInfoAlertDialog(context);
        myInfoAlert.setTitle(title);
        // The spacing is 0 on the left, top and right and 5 pixels at the bottom; the caller must
        // still call show.
        myInfoAlert.setView(content, 0, 0, 0, 5);

        return myInfoAlert;
    }

    /**
     * Creates and show the alert dialog with the given message.
     */
    public static AlertDialog openAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(StringUtil.getFormatString(context, "nomad_base_msg_alert_title"));
        builder.setMessage(message);
        builder.setPositiveButton(StringUtil.getFormatString(context, "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = null;
        // Any exception from show is ignored, so the caller gets null when the dialog could not be
        // shown.
        try {
            alert = builder.show();
        } catch (Exception e) {
        }
        return alert;
    }

    /**
     * Creates and show the alert dialog with the given message and handle event.
     */
    public static void openAlertAndHandle(Context context, String message, final Handler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(StringUtil.getFormatString(context, "nomad_base_msg_alert_title"));
        builder.setMessage(message);
        builder.setPositiveButton(StringUtil.getFormatString(context, "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // what is 0 for the button and 1 for a cancel, each sent 100 ms later.
                handler.sendEmptyMessageDelayed(0, 100);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                handler.sendEmptyMessageDelayed(1, 100);
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses AlertDialog so its protected Context constructor can be called directly.
     */
    public class MyInfoAlertDialog extends AlertDialog {
		private AlertUtil alertUtil;
		public MyInfoAlertDialog(Context context) {
            super(context);
		}
	}

}
