/*
 * Handles taps on the recommendation list in RecommendAnotherActivity. Row 0 shows the keyboard,
 * and any other row selects recommendUsers entry position-1 and builds a dialog for that user.
 * With the JP locale, the dialog lists the user's email addresses and sends through EmailProvider;
 * otherwise the phone number is validated and the recommendation goes out as SMS through
 * SMSProvider. Results map to the activity's success, max-reached or fail alerts, and exceptions
 * show the send-data error. The shown dialog is kept in popupDialog, which also blocks a second
 * dialog while one is showing.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameDetail;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendRecommendSms;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.LayoutUtil;
import com.ixrorio.nomad.util.PatternRegexUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.provider.EmailProvider;
import com.nhn.ixrorio.android.nomad.myinfo.provider.GameUserDataProvider;
import com.nhn.ixrorio.android.nomad.myinfo.provider.SMSProvider;

import java.util.ArrayList;

/**
 * 
 * 친구 추천 클릭시 수행하는 OnItemClickListener
 * 
 */
final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	
	/** 계열 Activity */
	final RecommendAnotherActivity activity;
	
	/**
	 * 계열 Activity를 받아오는 생성자 
	 * @param recommendAnotherActivity
	 */
	RecommendItemClickListener(RecommendAnotherActivity recommendAnotherActivity) {
		this.activity = recommendAnotherActivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 only opens the soft keyboard and selects no user.
		if(position == 0) {
			LayoutUtil.showKeyboard(this.activity);
		}
		else {
			// selectedIndex is stored on the activity so that the dialog callbacks read the same
			// user; row 1 maps to index 0.
			this.activity.selectedIndex = position - 1;
			AlertDialog.Builder dialogBuilder;
			try {
			// A tap while a popup is still showing is ignored, but selectedIndex has already been
			// updated by then.
			if(this.activity.popupDialog != null && this.activity.popupDialog.isShowing()){
					return;
			}						
			dialogBuilder = new AlertDialog.Builder(this.activity);
			GameUserDataProvider gameUserData = new GameUserDataProvider();
			// The game details supply the game name used in the dialog text.
			final AnsGetGameDetail responseData = gameUserData.getAnsGetGameDetail(this.activity.gameNo);
			if("JP".equals(AppUtil.getLocale())) {
			    final EmailProvider emailProvider = new EmailProvider();
			    final ArrayList<String> emailList = this.activity.recommendUsers.get(this.activity.selectedIndex).getEmailList();
			    // A user with no email list gets the no-phone dialog with a single OK button.
			    if(emailList == null) {
			        dialogBuilder.setTitle(this.activity.noPhoneTitle);
			        dialogBuilder.setMessage(this.activity.noPhoneMessage);
			        dialogBuilder.setPositiveButton(this.activity.okLabel, null);
			    }
			    else {
			    // The title names the selected user and the game, and the items are the email
			    // addresses; the tapped index, which, picks the address to send to.
			    dialogBuilder.setTitle(StringUtil.getFormatString(this.activity.getApplicationContext(), "nomad_myinfo_alert_recommend_sms_user", this.activity.recommendUsers.get(this.activity.selectedIndex).getName(), responseData.gameName));
				dialogBuilder.setItems(emailList.toArray(new CharSequence[emailList.size()]),	new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {

									if(emailList == null) {
									    AlertDialog.Builder  compelteBuilder = new AlertDialog.Builder(RecommendItemClickListener.this.activity);
			                            compelteBuilder.setTitle(RecommendItemClickListener.this.activity.noPhoneTitle) ;
			                            compelteBuilder.setMessage(RecommendItemClickListener.this.activity.noPhoneMessage);
			                            compelteBuilder.setPositiveButton(RecommendItemClickListener.this.activity.okLabel, null);
			                            try {
			                                RecommendItemClickListener.this.activity.popupDialog = compelteBuilder.show();
			                            } catch (Exception e) {
			                            }
									}
									else {
									    try {
						                    if("".equals("recommend@mail.example")) {
						                        
						                    }
						                    else {
						                        // Line breaks are removed from the chosen address
						                        // before it is sent.
						                        String emailText = emailList.get(which).replace("\n", "");
						                        AnsSendRecommendEmail response = emailProvider.sendRecommendEmail(RecommendItemClickListener.this.activity.gameNo, "recommend@mail.example", emailText); 
						                        // Status 0 means success, and errorMaxSmsRecommend
						                        // means the recommendation limit was reached; a null
						                        // response or any other status shows the fail alert.
						                        if(response != null && response.header.status == 0) {
		
						                            RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(activity, RecommendItemClickListener.this.activity.successMessage);
						                        }
						                        else if(response != null && response.header.status == NomadConstants.errorMaxSmsRecommend) {
						                            RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(activity, RecommendItemClickListener.this.activity.maxReachedMessage);
						                        }
						                        else {
		
						                            RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(activity, RecommendItemClickListener.this.activity.failMessage);
						                        }
						                    }
						                } catch (Exception e) {
						                    RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(RecommendItemClickListener.this.activity, NomadConstants.ERROR_MSG_SENDDATA);
						                }
									}
								}
						});
				dialogBuilder.setNegativeButton(this.activity.cancelLabel, new CancelDialogListener());
			    }
			}
			else {

			    final SMSProvider smsProvider = new SMSProvider();
				final String sFullNumber = this.activity.recommendUsers.get(this.activity.selectedIndex).getPhoneNum();
				// Dashes are removed before validation, so "010-0000-0000" becomes "01000000000".
				final String phoneNumber = sFullNumber == null ? null : sFullNumber.replace("-", "");
				// Without a game name, no dialog is built or shown.
				if(responseData == null || responseData.gameName == null) {
					return;
				}
				else {
					// 사용자가 발라낸 전화번호를 한번 더 validation한다.
					if(phoneNumber == null || !PatternRegexUtil.mobileRegularExpressionValidate(phoneNumber) || !PatternRegexUtil.mobileNumberMatching(phoneNumber.substring(0, 3))) {
						// A null number, one that fails the mobile pattern, or one whose first
						// three characters fail the prefix match shows the no-phone dialog and
						// ends here. The pattern check runs before substring reads the prefix.
						AlertDialog.Builder  compelteBuilder = new AlertDialog.Builder(this.activity);
						compelteBuilder.setTitle(this.activity.noPhoneTitle) ;
						compelteBuilder.setMessage(this.activity.noPhoneMessage);
						compelteBuilder.setPositiveButton(this.activity.okLabel, null);
						try {
							this.activity.popupDialog = compelteBuilder.show();
						} catch (Exception e) {
						}
						return;
					}
					// The server check picks the wording: true uses the before-used message and
					// false the plain SMS message, and both name the user and the game.
					boolean responseCheckPhoneNo = smsProvider.checkPhoneNo(phoneNumber);
					if(responseCheckPhoneNo) {
					    dialogBuilder.setMessage(StringUtil.getFormatString(this.activity.getApplicationContext(), "nomad_myinfo_alert_recommend_before_used_user", this.activity.recommendUsers.get(this.activity.selectedIndex).getName(), responseData.gameName));
					}
					else {
						dialogBuilder.setMessage(StringUtil.getFormatString(this.activity.getApplicationContext(), "nomad_myinfo_alert_recommend_sms_user", this.activity.recommendUsers.get(this.activity.selectedIndex).getName(), responseData.gameName));
					}
					dialogBuilder.setPositiveButton(this.activity.okLabel, new DialogInterface.OnClickListener() {

					    public final void onClick(DialogInterface dialog, int which) {

					        // The confirmation dialog is dismissed before sending so that the
					        // result alert can take its place in popupDialog.
					        if(RecommendItemClickListener.this.activity.popupDialog != null && RecommendItemClickListener.this.activity.popupDialog.isShowing()){
                                RecommendItemClickListener.this.activity.popupDialog.dismiss();
                            } 
                            try {  		   
                                // Nothing is sent, and no alert appears, when the stored
                                // recommendation message is null or empty.
                                String recommendMessage = RecommendAnotherActivity.readMessage(RecommendItemClickListener.this.activity);  
                                if(recommendMessage != null && !"".equals(recommendMessage)) {
                                    // The response status is mapped to alerts the same way as in
                                    // the email branch.
                                    AnsSendRecommendSms response = smsProvider.sendRecommendSms(RecommendItemClickListener.this.activity.gameNo, recommendMessage, RecommendItemClickListener.this.activity.recommendUsers.get(RecommendItemClickListener.this.activity.selectedIndex).getPhoneNum(), RecommendItemClickListener.this.activity.recommendUsers.get(RecommendItemClickListener.this.activity.selectedIndex).getName());
                                    if(response != null && response.header.status == 0) {
                                        RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(activity,	RecommendItemClickListener.this.activity.successMessage);
                                    }
                                    else if(response != null && response.header.status == NomadConstants.errorMaxSmsRecommend){
                                        RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(activity, RecommendItemClickListener.this.activity.maxReachedMessage);
                                    }
                                    else {
                                        RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(activity, RecommendItemClickListener.this.activity.failMessage);
                                    }
                                }
                            } catch (Exception e) {                             
                                RecommendItemClickListener.this.activity.popupDialog = AlertUtil.openAlert(RecommendItemClickListener.this.activity, NomadConstants.ERROR_MSG_SENDDATA);
                            }}
					}).setNegativeButton(this.activity.cancelLabel, new CancelDialogListener());
				}
			}
			} catch (Exception e) {
			    // Any exception while building the dialog, including one from the providers, shows
			    // the send-data error and returns before show().
			    this.activity.popupDialog = AlertUtil.openAlert(RecommendItemClickListener.this.activity, NomadConstants.ERROR_MSG_SENDDATA);
			    return;
            }
			try {
				// A failure to show the dialog is ignored.
				this.activity.popupDialog = dialogBuilder.show();
			} catch (Exception e) {
			    //ignore
			}
		}
	}
}
