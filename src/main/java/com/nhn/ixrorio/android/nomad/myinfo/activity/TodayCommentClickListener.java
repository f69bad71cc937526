/*
 * Opens an edit dialog for the user's one-line comment on MyDetailInfoActivity and saves it
 * through the activity's saveTodayComment. The dialog view is inflated from a layout looked up by
 * name, and its edit box, byte counter and OK and Cancel buttons are found by tag. A TextWatcher
 * trims input over 50 bytes, keeps the counter current and reports user interaction on each
 * change. The listener shares the activity's dialogClickTime, popupDialog and errorDialog fields.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;

/**
 * 한마디 수정 클릭시 수행하는 OnClickListener
 * 
 */
final class TodayCommentClickListener implements View.OnClickListener {
    
    /** 계열 Activity */
    final MyDetailInfoActivity activity;
    
    TodayCommentClickListener(MyDetailInfoActivity activity) {
        this.activity = activity;
    }

  public final void onClick(View v) {
          // Clicks within 600 ms of the last dialog click are dropped; a click 300 ms after the
          // previous one returns here.
          long currentTime = System.currentTimeMillis();
          if(currentTime < this.activity.dialogClickTime + 600){
              return;
          }          
          this.activity.dialogClickTime = currentTime;

          if(!NetworkUtil.isConnectNetwork(this.activity.getApplicationContext())){
              this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);;
          }
          else {
              try {
              LayoutInflater factory = this.activity.getLayoutInflater();
              final View mycomment_msg_change = factory.inflate(this.activity.getResources().getIdentifier("nomad_myinfo_alert_base", "layout", this.activity.getPackageName()), null);                     
              // The comment's TextView comes from the activity's content view, not the dialog, and
              // is passed to saveTodayComment along with the edit box.
              final TextView todayCommentTextView = (TextView)this.activity.contentView.findViewWithTag("nomadMyInfoTodayCommentTextView");
              final EditText changedValueEditText = (EditText)mycomment_msg_change.findViewWithTag("nomadMyInfoChangedValueEditText");
              changedValueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
              // The edit box is filled with the current comment, and the cursor is placed at its
              // end.
              changedValueEditText.setText(this.activity.todayComment);
              changedValueEditText.setSelection(changedValueEditText.length());
              changedValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  
                  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                      // Done or Enter saves, and returning false leaves the editor's default
                      // handling in place.
                      if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                          TodayCommentClickListener.this.activity.saveTodayComment(todayCommentTextView, changedValueEditText);
                      }
                      return false;
                  }
              });
              AlertUtil alertUtil = new AlertUtil();
              // The dialog is built around the inflated view, using the change title and the
              // 30-byte text.
              final AlertDialog alertDialog = alertUtil.getAlertDialog(this.activity, mycomment_msg_change, this.activity.todayWordChangeText, this.activity.todayWord30ByteText);                      
              try {
                  // popupDialog is assigned only after show() succeeds.
                  alertDialog.show();
                  this.activity.popupDialog = alertDialog;
              } catch (Exception e) {
                  //ignore
              }
              final TextView inputCountView = (TextView)mycomment_msg_change.findViewWithTag("nomadMyInfoAlertInput");
              changedValueEditText.addTextChangedListener(new TextWatcher() {
                  
                  public final void onTextChanged(CharSequence s, int start, int before, int count) {

                      // Each edit reports user interaction to the UI notification handler.
                      MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onUserInteraction();

                  }
                  
                  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                      //ignore
                  }
                  
                  public final void afterTextChanged(Editable s) {
                      
                      int textByteCount = StringUtil.getTextByteLength(s.toString());
                      String inputtedText = "";
                      
                      // Text over 50 bytes loses characters from its end, one at a time, until
                      // the text is 50 bytes or less; it is then set once.
                      if(textByteCount > 50) {
                          inputtedText = s.toString();
                          while(inputtedText.length() > 0 && StringUtil.getTextByteLength(inputtedText) > 50) {
                              inputtedText = inputtedText.substring(0, inputtedText.length() - 1);
                          }
                          // Calling setText here runs this watcher again; the trimmed text is at
                          // most 50 bytes, so that second pass takes the else branch and refreshes
                          // the counter.
                          changedValueEditText.setText(inputtedText);
                          changedValueEditText.setSelection(changedValueEditText.length());
                          // The max-length alert opens only if one is not already showing, so
                          // repeated over-long edits raise a single alert.
                          if(TodayCommentClickListener.this.activity.errorDialog == null || !TodayCommentClickListener.this.activity.errorDialog.isShowing()) {
                              TodayCommentClickListener.this.activity.errorDialog = AlertUtil.openAlert(TodayCommentClickListener.this.activity, TodayCommentClickListener.this.activity.todayWordMaxText);
                          }
                      }
                      else {
                          // The counter shows bytes out of 30, for example "34/30byte". Above 30,
                          // a span colors only the leading digits, so with charOffset 2 just "34"
                          // is colored; input from 31 to 50 bytes is still kept.
                          String count = Integer.toString(textByteCount);
                          count += "/30byte";
                          inputCountView.setText(count, TextView.BufferType.SPANNABLE);
                          if(textByteCount > 30) {
                              Spannable spanText = (Spannable)inputCountView.getText();
                              int charOffset = Integer.toString(textByteCount).length();
                              spanText.setSpan(new ForegroundColorSpan(0xffef5400), 0, charOffset, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                          }
                      }
                  }
              });
              inputCountView.setVisibility(View.VISIBLE);
              // The starting count is set without a color span, so a prefilled comment over 30
              // bytes shows an uncolored count until the first edit.
              int defaultByteCount = StringUtil.getTextByteLength(changedValueEditText.getText().toString());
              String defaultText = Integer.toString(defaultByteCount);
              defaultText += "/30byte";
              inputCountView.setText(defaultText);
              Button okButton = (Button)mycomment_msg_change.findViewWithTag("nomadMyInfoAlertOk");
              Button cancelButton = (Button)mycomment_msg_change.findViewWithTag("nomadMyInfoAlertCancel");
              // OK saves the same way as the Done key.
              okButton.setOnClickListener(new View.OnClickListener() {                          
                  public final void onClick(View v) {                              
                      TodayCommentClickListener.this.activity.saveTodayComment(todayCommentTextView, changedValueEditText);
                  }
              });
              // Cancel only dismisses the dialog.
              cancelButton.setOnClickListener(new DismissDialogClickListener(alertDialog));
          } catch (Exception e) {
              // Any exception while building the dialog, such as a missing tagged view, shows the
              // send-data error.
              this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
          }
          }                     
      }
}
