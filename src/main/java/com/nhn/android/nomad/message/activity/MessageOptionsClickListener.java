/*
 * Handles the choice made in the options dialog for one long-pressed message. Choice 0 asks for
 * confirmation and then calls deleteMessageOnTarget for the other party of that message; choice 1
 * opens ChattingActivity with that party. The other party is the receiver when the logged-in
 * member sent the message, otherwise the sender. The activity and its package-private fields are
 * reached through the long-click listener, and position indexes its messages list.
 */
package com.nhn.android.nomad.message.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

final class MessageOptionsClickListener implements DialogInterface.OnClickListener {
	
	final MessageLongClickListener listener;
	/**
	 * Index into activity.messages taken when the dialog was opened. It must still point at the
	 * same row when a choice is made.
	 */
	final int position;
	
	
	MessageOptionsClickListener(final MessageLongClickListener longClickListener, final int position) {
		this.listener = longClickListener;
		this.position = position;
	}

	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		// 삭제 버튼을 클릭한 경우에는 삭제를 위한 버튼인지 확인 요청 다이얼 로그를 표시한다.
		if (which == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
			builder.setTitle(listener.activity.friendsTitleWarning);
			builder.setMessage(listener.activity.deleteHistoryMessage);
			final MessageOptionsClickListener optionsClick = this;
			final DialogInterface.OnClickListener deleteDialog = new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface innerDialog, int which2) {
					long now = System.currentTimeMillis();
					// Shares the 600 ms guard and dialogClickTime with the activity's more button,
					// so a tap within 600 ms of an accepted tap on either is ignored.
					if (now >= optionsClick.listener.activity.dialogClickTime + 600L) {
						optionsClick.listener.activity.dialogClickTime = now;

						// 네트워크 연결을 확인한다.
						if (!NetworkUtil.isConnectNetwork(optionsClick.listener.activity.getApplicationContext())) {
							optionsClick.listener.activity.popupDialog = AlertUtil.openAlert(optionsClick.listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
						} else {
							// 로그인된 사용자의 memberNo와 비교하여 대화 상대의 memberNo를 구한다.
							// 로그인 정보가 없거나 오류가 발생하면 오류 메시지를 표시하고 화면을 종료한다.
							long targetMemberNo;
							long loginMemberNo = 0L;
							boolean isError = false;
							try {
								MobileIxrorioImpl mhg = MHGContainer.getInstance().getMobileIxrorio();
								// For deleting, the login comes from MHGContainer. Without a
								// logged-in member, the screen shows an alert and closes.
								if (mhg != null && mhg.isLogined()) {
									loginMemberNo = mhg.getMemberNo();
								} else {
									isError = true;
								}

								if (isError) {
									optionsClick.listener.activity.popupDialog = AlertUtil.openAlert(optionsClick.listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
									optionsClick.listener.activity.finish();
									return;
								}

								long tmpMemberNo = optionsClick.listener.activity.messages.get(optionsClick.position).getSendMemberNo();
								// For example, with login 100, a message sent by 100 to 200
								// targets 200, and one sent by 300 targets 300.
								if (tmpMemberNo == loginMemberNo) {
									tmpMemberNo = optionsClick.listener.activity.messages.get(optionsClick.position).getReceiveMemberNo();
								} else {
									tmpMemberNo = optionsClick.listener.activity.messages.get(optionsClick.position).getSendMemberNo();
								}
								
								targetMemberNo = tmpMemberNo;
								
							} catch (Exception e) {
								optionsClick.listener.activity.popupDialog = AlertUtil.openAlert(optionsClick.listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
								optionsClick.listener.activity.finish();
								return;
							}
							
							// 대화 상대와의 메시지를 삭제한다.
							try {
								
								int deleteResult = optionsClick.listener.activity.messageProvider
										.deleteMessageOnTarget(targetMemberNo);
								// Only 0 counts as success. Any other value shows the failure text
								// and keeps both dialogs open.
								if (deleteResult == 0) {
									// 삭제되었다는 메시지 및 갱신 처리를 진행한다.
									optionsClick.listener.activity.popupDialog = AlertUtil.openAlert(optionsClick.listener.activity,
											optionsClick.listener.activity.deleteSuccessMessage);
									
									// Both the confirmation dialog and the options dialog are
									// closed.
									innerDialog.dismiss();
									dialog.dismiss();
									
									CommonActivity.resetCreateFlag(optionsClick.listener.activity);
									DataModifyChecker.setMessageModify(true);
									
									// Removes the row at position through the adapter. Once no
									// rows are left, onResume reloads the first page, which shows
									// the next records or the empty text.
									optionsClick.listener.activity.adapter.remove(optionsClick.listener.activity.messages.get(optionsClick.position));
									
									if(optionsClick.listener.activity.adapter.getCount() == 0){
										optionsClick.listener.activity.onResume();
									}
								} else {
									// 삭제 실패에 대한 메시지를 표시하는 것으로 처리해야 한다.
									optionsClick.listener.activity.popupDialog = AlertUtil.openAlert(optionsClick.listener.activity,
											optionsClick.listener.activity.deleteFailMessage);
								}

							} catch (Exception e) {
								optionsClick.listener.activity.popupDialog = AlertUtil.openAlert(optionsClick.listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
							}
						}

					}
				}
			};
			builder.setPositiveButton(listener.activity.okText, deleteDialog);
			builder.setNegativeButton(listener.activity.cancelText, new DialogDismissListener());

			// If showing the dialog throws, the exception is ignored and popupDialog keeps its
			// previous value.
			try {
				listener.activity.popupDialog = builder.show();
			} catch (Exception e) {
			}
		} else if (which == 1) { // 응답하기 선택
			
			if(NetworkUtil.isConnectNetwork(listener.activity.getApplicationContext()) == false) {
				listener.activity.popupDialog = AlertUtil.openAlert(listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
			} else {
				long targetMemberNo = 0;
				try {
					// For replying, the login comes from a SilosConnectorApi built with gameNo and
					// the container's UDID. A null member info or any exception shows an alert and
					// closes the screen.
					SilosConnectorApi connector = new SilosConnectorApi(
							listener.activity.getApplicationContext(), 
							listener.activity.gameNo, 
							MHGContainer.getInstance().getUdid());
					MemberInfo info = connector.getLoginMemberInfo();
					if(info == null) {
						listener.activity.popupDialog = AlertUtil.openAlert(listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
						listener.activity.finish();
						return;
					}
					
					long loginMemberNo = info.s_no_;
					targetMemberNo = listener.activity.messages.get(position).getSendMemberNo(); 
					if(targetMemberNo == loginMemberNo) 
						targetMemberNo = listener.activity.messages.get(position).getReceiveMemberNo();
					else
						targetMemberNo = listener.activity.messages.get(position).getSendMemberNo();
					
				} catch(Exception e) {
					listener.activity.popupDialog = AlertUtil.openAlert(listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
					listener.activity.finish();
					return;
				}
				
				Intent intent = new Intent(listener.activity.getApplicationContext(), ChattingActivity.class);
				intent.setPackage(listener.activity.getPackageName());
				intent.putExtra("memberNo", targetMemberNo);
				intent.putExtra("hideGNB", listener.activity.hideGNB);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				listener.activity.startActivity(intent);
				// The options dialog is closed only after the chat starts; with no network it
				// stays open behind the alert.
				dialog.dismiss();
			}
		}
	}
}
