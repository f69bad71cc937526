/*
 * Handles a tap on the recent-game row of UserInfoActivity by asking the user to confirm leaving.
 * All its state (recentPlayedGameNo, gameNo, the alert texts, gameInfoProvider) is read from the
 * activity at tap time. With no network it only shows an error alert. If the recent game equals
 * the current gameNo, confirming only closes every screen through finishAll. Otherwise the game's
 * GameBrief is looked up, and when it has install info and a store URL, confirming closes the
 * screens and hands installInfo and appStoreUrl to AppUtil.launchOtherApp. Every dialog shown is
 * stored in the activity's popupDialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;

import java.util.Map;

final class RecentGameClickListener implements View.OnClickListener {
	/**
	 * Activity that supplies every value this listener decides on; it is kept for as long as the
	 * view holding this listener keeps it.
	 */
	final UserInfoActivity outer;
    RecentGameClickListener(final UserInfoActivity activity) {
        this.outer = activity;
    }

    public final void onClick(final View v) {
        // 네트워크 커넥션 체크
        if(!NetworkUtil.isConnectNetwork(outer.getApplicationContext())) {
        	outer.popupDialog = AlertUtil.openAlert(outer, NomadConstants.ERROR_MSG_SENDDATA);
            return ;
        }
        try {
            // 최근 플레이 게임이 HSP 게임일때
            if (outer.recentPlayedGameNo == outer.gameNo) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                builder.setMessage(outer.exitHspAlert);
                // 이동
                builder.setPositiveButton(outer.confirmText, new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        outer.finishAll();
                     }
                });
                builder.setNegativeButton(outer.dismissText, new ErrorDismissListener());
                outer.popupDialog = builder.show();

            // 최근 플레이 게임이 HSP가 아닌경우
            } else {
                // 게임 정보 가져오기
                final Map gameMap = outer.gameInfoProvider.getGameListMap(outer.getApplicationContext());
                // 게임코드로 게임정보 가져오기
                final GameBrief gameBrief = (GameBrief) gameMap.get(outer.recentPlayedGameNo);

                // 설치되지 않은 게임일 경우 아무 동작도 하지 않음
                if (gameBrief == null || gameBrief.installInfo.length() == 0) {
                    return ;
                }
                // AppStore URL이 존재하지 않을 때 아무 동작도 하지 않음
                if (gameBrief.appStoreUrl == null) {
                    return ;
                }
                // 단말기에 게임이 설치된 경우
                if (AppUtil.isExistApp(outer.getApplicationContext(), gameBrief.installInfo)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                    builder.setMessage(outer.exitOtherGameAlert);
                    // 이동
                    builder.setPositiveButton(outer.confirmText, new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            // All screens are finished before the launch. A launch failure is logged
                            // and shown as a toast.
                            outer.finishAll();
                            try {
                                AppUtil.launchOtherApp(outer, gameBrief.installInfo, gameBrief.appStoreUrl);
                            } catch(Exception e) {
                                Log.i(UserInfoActivity.logTag, e.getMessage());
                                Toast.makeText(outer.getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    // 취소
                    builder.setNegativeButton(outer.dismissText, new ExitDismissListener());

                    outer.popupDialog = builder.show();

                // 단말기에 게임이 설치되지 않은 경우
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                    builder.setMessage(outer.exitAppStoreAlert);
                    // 이동
                    builder.setPositiveButton(outer.confirmText, new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            outer.finishAll();
                            try {
                                AppUtil.launchOtherApp(outer, gameBrief.installInfo, gameBrief.appStoreUrl);
                            } catch(Exception e) {
                                Log.i(UserInfoActivity.logTag, e.getMessage());
                                Toast.makeText(outer.getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    // 취소
                    builder.setNegativeButton(outer.dismissText, new NoticeDismissListener());
                    outer.popupDialog = builder.show();
                }
            }
        } catch(Exception e) {
        	// Any failure while looking up the game or building a dialog is only logged, so the
        	// tap has no visible effect.
        	Log.e(UserInfoActivity.logTag, e.getLocalizedMessage(), e);
        }

    }
}
