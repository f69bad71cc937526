/*
 * Runs one queued MHG command on a worker thread and sends its outcome back to MobileIxrorioImpl.
 * When the request is a byte array, it is first sent synchronously through connectionManager, and
 * a null reply ends the run with a timeout result for that command. Otherwise run switches on
 * command to do one of four things: parse the XDR reply, fetch the launching-server info, drive
 * the Silos and then Nomad login, or fire an HTTP GET report. Outcomes leave only through parent:
 * its connect state, its error code and detail setters, its response handler and its UI
 * notification handler. The login branches share isNomadLogined with a Silos completion callback,
 * so whichever side finishes the Nomad login first stops the other from repeating it.
 */
package com.ixrorio.hsp.mhg.impl;

import XDR.XDRException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.MHGErrorCode;
import com.ixrorio.hsp.mhg.MobileIxrorio;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.util.SimpleCalendar;
import com.ixrorio.hsp.util.android.HttpUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsRegisterPush;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetRankingScore;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorEx;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.nhncorp.mrs.IllegalMRSObjectException;
import com.nhncorp.mrs.address.AddressDuplicationException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * MHG의 내부 로직을 처리하는 클래스
 */
public class MobileIxrorioExecutor extends AbstractExecutor {
	private final static String TAG = MobileIxrorioExecutor.class.getSimpleName();
	/**
	 * Key in the launching-server map whose value is passed to setErrorDetail when the server
	 * state is not servicable.
	 */
	private final static String MAINTENANCE_INFO_URL = "maintenanceInfoUrl";
	/**
	 * Key for the launching-server state, whose value is a numeric string read with
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException out of run.
	 */
	private final static String STATE = "state";
	/**
	 * Broadcast action sent on suspend, with the game number as the "gameNo" extra.
	 */
	private final static String ACTION_SUSPEND_RECEIVED = "NOMAD_ACTION_SUSPEND_RECEIVED";

	/**
	 * Selects the branch of run, and also decides which timeout response is produced when the
	 * synchronous call returns null.
	 */
	private final MobileIxrorioImpl.Command command;
	/**
	 * Receives every outcome: connect state, error code and detail, and the response handler
	 * callbacks.
	 */
	private final MobileIxrorioImpl parent;
	/**
	 * Written both by the login branches and by the Silos login callback, which checks it so that
	 * a Nomad login already done on one side is not repeated on the other.
	 */
	private boolean isNomadLogined = false;

	/**
	 * The type of request depends on command: a byte[] XDR request, a report request object or a
	 * URL string. The branches that need context cast it to Activity or Context.
	 */
	public MobileIxrorioExecutor(Object request, Object context, MobileIxrorioImpl.Command command,
			MobileIxrorioImpl parent) {
		super(request, context);
		this.command = command;
		this.parent = parent;
	}

	/**
	 * Only byte[] requests get a server reply, and the reply-parsing branches below read response,
	 * so they depend on the command having been queued with a byte[] request.
	 */
	@Override
	public void run() {
		// byte[] 요청이면 먼저 서버와 동기 통신을 한다.
		byte[] response = null;

		if ((request != null) && (true == (request instanceof byte[]))) {
			// Blocks until the server answers; a null result means there was no reply and is
			// handled below per command.
			response = connectionManager.syncCall((byte[]) request);
			if (response == null) {
				if (Log.isLoggable(TAG, 5)) {
					Log.w(TAG, new StringBuilder("Response of ").append(this).append(" is null.").toString());
				}
				// Each command that expects a reply gets its own response type filled with
				// MHG_ERR_REQUESTTIMEOUT, the same status the branches below set when the reply
				// fails to parse.
				switch (command) {
				// Both login commands mark the state NOMAD_FAIL and then report through
				// uiNotificationHandler directly rather than through parent.onLoginFailed.
				case login:
					parent.setConnectState(ConnectState.NOMAD_FAIL);
					parent.uiNotificationHandler.onLoginFailed(parent.getUserState());
					return;
				case tryAutoLogin:
					parent.setConnectState(ConnectState.NOMAD_FAIL);
					parent.uiNotificationHandler.onLoginFailed(parent.getUserState());
					return;
				case suspend: {
					Response suspendResponse = new Response(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().suspendRes(context, suspendResponse);
					return;
				}
				case resume: {
					Login resumeResponse = new Login(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().resumeRes(context, resumeResponse);
					return;
				}
				case postRankingScore: {
					Response postRankingScoreResponse = new Response(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().postRankingScoreRes(context, postRankingScoreResponse);
					return;
				}
				case unlockAchievement: {
					Response unlockAchievementResponse = new Response(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().unlockAchievementRes(context, unlockAchievementResponse);
					return;
				}
				case sendPacket: {
					Response sendPacketResponse = new Response(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().sendPacketRes(context, sendPacketResponse);
					return;
				}
				case addUserListToRelations: {
					UserList addUserListToRelationsResponse = new UserList(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().addUserListToRelationsRes(context, addUserListToRelationsResponse);
					return;
				}
				case registerDeviceToken: {
					Response registerDeviceTokenResponse = new Response(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT);
					parent.getResponseHandler().registerDeviceTokenRes(context, registerDeviceTokenResponse);
					return;
				}
				// Any other command with a byte[] request and no reply ends here without a
				// callback.
				default:
					return;
				}
			}
		}

		switch (command) {

		// 비동기로 초기화를 한다.
		case initialize:
			String lncUrl = parent.gameDataInterface.getLaunchingServerUrl();
			String udid = MHGContainer.getInstance().getUdid();

			// A missing or empty UDID fails initialize at once with STATUS_FAILED_GET_UDID, before
			// any launching-server call.
			if ((udid == null) || ("".equals(udid))) {
				parent.setErrorCode(Constants.STATUS_FAILED_GET_UDID);
				// UDID의 값이 null 인 경우 Launcing Engine 호출을 하지 않는다.
				parent.getResponseHandler().initializeRes(context, false);
				break;
			}

			Map<String, Object> result = MHGContainer.getInstance().getLaunchingServerInfoMap(lncUrl, true);
			if (result == null) {
				// Error code 4 marks a missing launching reply; initializeRes then receives false.
				parent.getUserState().setErrorCode(4);
			} else { // launching success
				// The value is used only when the map holds a Long; any other type, or no entry,
				// falls back to 100.
				Object obj = result.get("maxRankingSize");
				if (obj != null && obj instanceof Long) {
					Long maxRankingSize = (Long) obj;
					MHGContainer.getInstance().setMaxRankingSize(maxRankingSize.intValue());
				} else {
					MHGContainer.getInstance().setMaxRankingSize(100);
				}

				obj = result.get(STATE);
				if (obj != null) {
					String state = (String) obj;
					// For example, a state of "0" sets launching state 0; a missing state leaves
					// the launching state as it was.
					parent.getUserState().setLaunchingState(Integer.parseInt(state));
				}
			}

			// Reports true whenever the launching map was obtained, even if it held no state
			// entry.
			parent.getResponseHandler().initializeRes(context, result != null);
			break;

		// 로그인을 한다.
		case login:

			// Reset so that a Nomad login from an earlier run does not block this one, and so that
			// the callback registered below starts from false.
			isNomadLogined = false;
			final int gameNo = parent.gameDataInterface.getGameNo();
			String lncServerUrl = null;
			String silosUrl = null;
			String silosIp = null;
			int silosPort = 0;

			result = MHGContainer.getInstance().getLaunchingServerInfoMap(lncServerUrl, true);
			if (result != null) {
				String state = (String) result.get(STATE);
				// The server state doubles as the error code, so a non-servicable state reaches
				// the caller through it together with the maintenance URL.
				parent.setErrorCode(Integer.parseInt(state));
				if (!MHGContainer.getInstance().isServicableState(state)) {
					Log.e(TAG, new StringBuilder("LAUNCHING_SERVER_FAIL: state=").append(state).toString());
					parent.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
					String maintenanceInfoUrl = (String) result.get(MAINTENANCE_INFO_URL);
					parent.setErrorDetail(maintenanceInfoUrl);
					parent.onLoginFailed();
					break;
				}

				// 서비스 가능한 서버인 경우 로그인 프로세스 진행
				Map<String, Object> serverInfos = (Map<String, Object>) result.get("serverInfos");
				if (serverInfos != null) {
					silosUrl = (String) serverInfos.get("SILOS");
					Log.i(TAG, new StringBuilder("silos url=").append(silosUrl).toString());
					if (silosUrl != null) {
						int colon = silosUrl.indexOf(':');
						if (colon > 0 && colon < silosUrl.length() - 1) {
							silosIp = silosUrl.substring(0, colon);
							// A port part that is not a number throws NumberFormatException out of
							// run.
							silosPort = Integer.valueOf(silosUrl.substring(colon + 1));
						}
					}
				}
			} else { // launching fail
				Log.e(TAG, "LAUNCHING_SERVER_FAIL: No response");
				parent.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
				parent.setErrorCode(-1);
				parent.onLoginFailed();
				break;
			}

			// Also reached when serverInfos or its SILOS entry is missing, since silosIp then
			// stays null.
			if (silosIp == null || "".equals(silosIp)) {
				Log.e(TAG, "SILOS_FAIL: Fail to create Silos connector");
				parent.setConnectState(ConnectState.SILOS_FAIL);
				parent.setErrorCode(-1);
				parent.onLoginFailed();
				break;
			} else {
				// uiConnector drives the visible login and the final bridge back to the game;
				// silosConnector is used only for its initialization and to ask whether a member
				// is already logged in.
				final ClientConnectorEx uiConnector = new ClientConnectorExImpl((Activity) context, gameNo, silosIp,
						silosPort, MHGContainer.getInstance().getUdid());
				SilosConnectorApi silosConnector = new SilosConnectorApi((Context) context, gameNo, MHGContainer
						.getInstance().getUdid());

				// set callback which will be called when login completes
				SilosCallbackContainer silosCallbackContainer = SilosCallbackContainer.getInstance();
				// The callback is set on the shared container before any login is launched, so a
				// completion coming from the Silos login screen finds it.
				silosCallbackContainer.setLoginCallback(new CompletionCallbackType() {

					@Override
					public void callback(HashMap<String, Object> callbackParam) {
						Log.d(TAG, "Silos callback is called.");
						// sno is the member serial number; a value of 0 makes this callback do
						// nothing, whereas the tryAutoLogin callback reports failure in that case.
						long serialNo = (Long) callbackParam.get("sno");
						if (serialNo != 0L) {
							try {
								// Skips the Nomad login when the direct path below has already
								// completed it.
								if (!isNomadLogined) {
									isNomadLogined = parent.nomadLogin((Context) context);
									if (isNomadLogined) {
										// 게임사를 깨운다.
										uiConnector.bridge((Activity) context);
									} else {
										parent.onLoginFailed();
									}
								}
							} catch (IllegalMRSObjectException imoe) {
								parent.setConnectState(ConnectState.NOMAD_FAIL);
								parent.setErrorCode(-1);
								parent.setErrorDetail(imoe.getMessage());
								Log.e(TAG, "NOMAD_FAIL", imoe);
								parent.onLoginFailed();
							} catch (AddressDuplicationException ade) {
								parent.setConnectState(ConnectState.NOMAD_FAIL);
								parent.setErrorCode(-1);
								parent.setErrorDetail(ade.getMessage());
								Log.e(TAG, "NOMAD_FAIL", ade);
								parent.onLoginFailed();
							}
						}
					}
				}, null);

				if (!silosConnector.isInitialized()) {
					// A non-zero result code aborts login with SILOS_FAIL and error code -3,
					// unlike the -1 used by the other failures.
					if (silosConnector.initialize((Context) context).getResultCode() != 0) {
						parent.setConnectState(ConnectState.SILOS_FAIL);
						parent.setErrorCode(-3);
						parent.onLoginFailed();
						break;
					}
				}

				// The state stays OFFLINE until a Nomad login or a failure changes it.
				parent.setConnectState(ConnectState.OFFLINE);

				boolean isSilosLogin = false;
				// Non-null member info means Silos already has a session, so the UI login is
				// skipped and the Nomad login runs directly below.
				if (silosConnector.getLoginMemberInfo() != null) {
					isSilosLogin = true;
				}

				// silos 로그인 처리
				if (!isSilosLogin) {
					try {
						Log.d(TAG, "launch Silos Login");
						boolean isMinimized = MHGContainer.getInstance().isMinimized();
						boolean isIdpLogin = false;
						boolean holdOnIdpLogin = false;

						if (result != null) {
							// Each flag becomes true only for the exact string "Y"; null or any
							// other value leaves it false.
							String strIsEnforceIdp = (String) result.get("ENFORCED_IDP_LOGIN");
							String strIsHoldOnIdpLogin = (String) result.get("HOLD_IDP_LOGIN");

							if (strIsEnforceIdp != null && strIsEnforceIdp.equals("Y"))
								isIdpLogin = true;
							if (strIsHoldOnIdpLogin != null && strIsHoldOnIdpLogin.equals("Y"))
								holdOnIdpLogin = true;
						}

						// IDP, 일반로그인 구분하여 또는 장기간 세션 보유 여부에 따라 로그인 호출
						if (isIdpLogin) {
							// These calls only open the Silos UI login. Its completion reaches the
							// callback above, which performs the Nomad login.
							uiConnector.IdpLogin((Activity) context, holdOnIdpLogin, null, null, null, isMinimized);
						} else {
							uiConnector.Login((Activity) context, holdOnIdpLogin, null, null, null, isMinimized);
						}
					} catch (Exception e) {
						parent.setConnectState(ConnectState.UNKNOWN_EXCEPTION);
						parent.setErrorCode(-1);
						parent.setErrorDetail(e.getMessage());
						Log.e(TAG, "login failed", e);
						parent.onLoginFailed();
						break;
					}
				}

				try {
					// After a UI login has just been launched, isSilosLogin is still false, so
					// nothing happens here and the Nomad login is left to the callback.
					if (isSilosLogin && !isNomadLogined) {
						isNomadLogined = parent.nomadLogin((Context) context);
						if (isNomadLogined) {
							// 게임사를 깨운다.
							uiConnector.bridge((Activity) context);
						} else {
							parent.onLoginFailed();
						}
					}
				} catch (IllegalMRSObjectException imoe) {
					parent.setConnectState(ConnectState.NOMAD_FAIL);
					parent.setErrorCode(-1);
					parent.setErrorDetail(imoe.getMessage());
					Log.e(TAG, "login failed", imoe);
					parent.onLoginFailed();
				} catch (AddressDuplicationException ade) {
					parent.setConnectState(ConnectState.NOMAD_FAIL);
					parent.setErrorCode(-1);
					parent.setErrorDetail(ade.getMessage());
					Log.e(TAG, "login failed", ade);
					parent.onLoginFailed();
				}
			}
			break;

		// Same launching-server and Silos-address handling as login, with three differences: the
		// launching lookup passes false, the Silos initialize result is not checked, and the
		// auto-login calls return success directly instead of leaving the rest to the callback.
		case tryAutoLogin:
			isNomadLogined = false;
			final int tryAutoGameNo = parent.gameDataInterface.getGameNo();
			String lncServerUrl1 = null;
			String silosUrl1 = null;
			String silosIp1 = null;
			int silosPort1 = 0;

			result = MHGContainer.getInstance().getLaunchingServerInfoMap(lncServerUrl1, false);
			if (result != null) {
				String state = (String) result.get(STATE);
				parent.setErrorCode(Integer.parseInt(state));
				if (!MHGContainer.getInstance().isServicableState(state)) {
					Log.e(TAG, new StringBuilder("LAUNCHING_SERVER_FAIL: state=").append(state).toString());
					parent.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
					String maintenanceInfoUrl = (String) result.get(MAINTENANCE_INFO_URL);
					parent.setErrorDetail(maintenanceInfoUrl);
					parent.onLoginFailed();
					break;
				}

				// 서비스 가능한 서버인 경우 로그인 프로세스 진행
				Map<String, Object> serverInfos = (Map<String, Object>) result.get("serverInfos");
				if (serverInfos != null) {
					silosUrl1 = (String) serverInfos.get("SILOS");
					Log.i(TAG, new StringBuilder("silos url=").append(silosUrl1).toString());
					if (silosUrl1 != null) {
						int colon = silosUrl1.indexOf(':');
						if (colon > 0 && colon < silosUrl1.length() - 1) {
							silosIp1 = silosUrl1.substring(0, colon);
							silosPort1 = Integer.valueOf(silosUrl1.substring(colon + 1));
						}
					}
				}
			} else { // launching fail
				Log.e(TAG, "LAUNCHING_SERVER_FAIL: No response");
				parent.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
				parent.setErrorCode(-1);
				parent.onLoginFailed();
				break;
			}

			if (silosIp1 == null || "".equals(silosIp1)) {
				Log.e(TAG, "SILOS_FAIL: Fail to create Silos connector");
				parent.setConnectState(ConnectState.SILOS_FAIL);
				parent.setErrorCode(-1);
				parent.onLoginFailed();
				break;
			} else {
				final ClientConnectorEx uiConnector = new ClientConnectorExImpl((Activity) context, tryAutoGameNo,
						silosIp1, silosPort1, MHGContainer.getInstance().getUdid());
				SilosConnectorApi silosConnector = new SilosConnectorApi((Context) context, tryAutoGameNo, MHGContainer
						.getInstance().getUdid());

				// set callback which will be called when login completes
				SilosCallbackContainer silosCallbackContainer = SilosCallbackContainer.getInstance();
				silosCallbackContainer.setLoginCallback(new CompletionCallbackType() {

					@Override
					public void callback(HashMap<String, Object> callbackParam) {
						Log.d(TAG, "Silos callback is called.");
						long serialNo = (Long) callbackParam.get("sno");
						if (serialNo != 0L) {
							try {
								if (!isNomadLogined) {
									isNomadLogined = parent.nomadLogin((Context) context);
									if (isNomadLogined) {
										// 게임사를 깨운다.
										uiConnector.bridge((Activity) context);
									} else {
										parent.onLoginFailed();
									}
								}
							} catch (IllegalMRSObjectException imoe) {
								parent.setConnectState(ConnectState.NOMAD_FAIL);
								parent.setErrorCode(-1);
								parent.setErrorDetail(imoe.getMessage());
								Log.e(TAG, "NOMAD_FAIL", imoe);
								parent.onLoginFailed();
							} catch (AddressDuplicationException ade) {
								parent.setConnectState(ConnectState.NOMAD_FAIL);
								parent.setErrorCode(-1);
								parent.setErrorDetail(ade.getMessage());
								Log.e(TAG, "NOMAD_FAIL", ade);
								parent.onLoginFailed();
							}
						} else {
							// Unlike login, a zero serial number reports failure here.
							parent.onLoginFailed();
						}
					}
				}, null);

				if (!silosConnector.isInitialized()) {
					// The result of initialize is not checked here, unlike login.
					silosConnector.initialize((Context) context);
				}

				boolean isSilosLogin = false;
				if (silosConnector.getLoginMemberInfo() != null) {
					isSilosLogin = true;
				}
				parent.setConnectState(ConnectState.OFFLINE);

				// silos 로그인 처리
				if (!isSilosLogin) {
					try {
						Log.d(TAG, "launch Silos Login");
						boolean isIdpLogin = false;
						boolean holdOnIdpLogin = false;

						if (result != null) {
							String strIsEnforceIdp = (String) result.get("ENFORCED_IDP_LOGIN");
							String strIsHoldOnIdpLogin = (String) result.get("HOLD_IDP_LOGIN");

							if (strIsEnforceIdp != null && strIsEnforceIdp.equals("Y"))
								isIdpLogin = true;
							if (strIsHoldOnIdpLogin != null && strIsHoldOnIdpLogin.equals("Y"))
								holdOnIdpLogin = true;
						}

						// IDP, 일반로그인 구분하여 또는 장기간 세션 보유 여부에 따라 로그인 호출
						if (isIdpLogin) {
							// The auto-login calls return a boolean that replaces isSilosLogin;
							// false leads to SILOS_FAIL below.
							isSilosLogin = uiConnector.TryAutoIdpLogin((Activity) context, holdOnIdpLogin, null, null,
									null);
						} else {
							isSilosLogin = uiConnector.TryAutoLogin((Activity) context, holdOnIdpLogin, null, null,
									null);
						}
					} catch (Exception e) {
						parent.setConnectState(ConnectState.UNKNOWN_EXCEPTION);
						parent.setErrorCode(-1);
						parent.setErrorDetail(e.getMessage());
						Log.e(TAG, "login failed", e);
						parent.onLoginFailed();
						break;
					}
				}

				if (!isSilosLogin) {
					parent.setConnectState(ConnectState.SILOS_FAIL);
					parent.setErrorCode(-1);
					parent.onLoginFailed();
					break;
				}

				try {
					// Reached only with isSilosLogin true; the isNomadLogined check skips the
					// login if the callback already completed it.
					if (isSilosLogin && !isNomadLogined) {
						isNomadLogined = parent.nomadLogin((Context) context);
						if (isNomadLogined) {
							// 게임사를 깨운다.
							uiConnector.bridge((Activity) context);
						} else {
							// Unlike login, a false Nomad result also sets NOMAD_FAIL and -1
							// before reporting.
							parent.setConnectState(ConnectState.NOMAD_FAIL);
							parent.setErrorCode(-1);
							parent.onLoginFailed();
						}
					}
				} catch (IllegalMRSObjectException imoe) {
					parent.setConnectState(ConnectState.NOMAD_FAIL);
					parent.setErrorCode(-1);
					parent.setErrorDetail(imoe.getMessage());
					Log.e(TAG, "login failed", imoe);
					parent.onLoginFailed();
				} catch (AddressDuplicationException ade) {
					parent.setConnectState(ConnectState.NOMAD_FAIL);
					parent.setErrorCode(-1);
					parent.setErrorDetail(ade.getMessage());
					Log.e(TAG, "login failed", ade);
					parent.onLoginFailed();
				}
			}
			break;

		// 로그아웃은 여기서 별도로 처리하지 않는다.
		case logout:
			break;

		// suspend 상태로 바꾼다.
		case suspend:
			// The heartbeat stops and the socket closes before the reply is parsed; the reply is
			// already held in response from the synchronous call, so no further traffic is needed.
			parent.connectionManager.stopHeartBeatTask();
			parent.connectionManager.closeSocket();
			parent.setConnectState(ConnectState.SUSPENDED);

			AnsLogout ansLogout = new AnsLogout();
			try {
				// A parse error is printed and the suspend is reported as failed.
				ansLogout.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansLogout.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansLogout.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}

			// The broadcast is sent only when the container holds a context, yet it goes out
			// through this executor's own context.
			if (MHGContainer.getInstance().getContext() != null) {
				Intent intent = new Intent(ACTION_SUSPEND_RECEIVED);
				intent.putExtra("gameNo", parent.getGameDataInterface().getGameNo());
				((Context) context).sendBroadcast(intent);
			}
			Response suspendResponse = new Response(ansLogout.header.status);
			parent.getResponseHandler().suspendRes(context, suspendResponse);
			// destroyMRS runs last, after suspendRes has been called.
			parent.destroyMRS();
			break;

		// Nomad 로그인을 한다.
		case resume:
			AnsLogin ansLogin2 = new AnsLogin();
			try {
				// A parse error is printed and the resume is reported as failed.
				ansLogin2.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansLogin2.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansLogin2.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}
			// Login is built from the parsed reply even after a parse error, in which case it
			// carries the timeout status.
			Login resumeResponse = new Login(ansLogin2);

			// 로그인 성공한 경우 HeartbeatTask 를 실행한다.
			if (ansLogin2.header.status == 0) {
				parent
						.setConnectState((resumeResponse.firstLogin ? ConnectState.ONLINE_FIRST_LOGIN
								: ConnectState.ONLINE));
				parent.connectionManager.startHeartBeatTask();
			}

			parent.getResponseHandler().resumeRes(context, resumeResponse);
			break;

		// Ranking Score를 등록한다.
		case postRankingScore:
			AnsSetRankingScore ansSetRankingScore = new AnsSetRankingScore();
			try {
				// As in the other reply branches, a parse error is printed and reported as failed.
				ansSetRankingScore.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansSetRankingScore.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansSetRankingScore.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}
			// Only the header status reaches the caller; the reply body is not used.
			Response postRankingScoreResponse = new Response(ansSetRankingScore.header.status);
			parent.getResponseHandler().postRankingScoreRes(context, postRankingScoreResponse);
			break;

		// 업적을 획득한다.
		case unlockAchievement:
			AnsSetAchieved ansSetAchieved = new AnsSetAchieved();
			try {
				ansSetAchieved.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansSetAchieved.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansSetAchieved.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}
			// As with ranking scores, only the header status is passed on.
			Response unlockAchievementResponse = new Response(ansSetAchieved.header.status);
			parent.getResponseHandler().unlockAchievementRes(context, unlockAchievementResponse);
			break;

		// 패킷을 보낸다.
		case sendPacket:
			AnsSendPacket ansSendPacket = new AnsSendPacket();
			try {
				ansSendPacket.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansSendPacket.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansSendPacket.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}
			// The caller learns only the header status of the send.
			Response sendPacketResponse = new Response(ansSendPacket.header.status);
			parent.getResponseHandler().sendPacketRes(context, sendPacketResponse);
			break;

		/*
		 * 친구 혹은 차단 관계를 설정한다.
		 */
		case addUserListToRelations:
			AnsAddInRelationList ansAddInRelationList = new AnsAddInRelationList();
			try {
				ansAddInRelationList.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansAddInRelationList.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansAddInRelationList.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}
			// Built from the parsed reply; its infoList drives the meta report below.
			UserList addUserListToRelationsResponse = new UserList(ansAddInRelationList);
			parent.getResponseHandler().addUserListToRelationsRes(context, addUserListToRelationsResponse);

			/*
			 * 관계 설정 결과로 게임 메타 정보를 전송한다.
			 * 
			 * inflw_path : gid, reg_bloc_tp : relationType (friend, block),
			 * actn_cnt : 등록친구수, rgst_dt : yyyymmddhhmmss
			 */
			Map<String, String> parameterMap = new HashMap<String, String>();
			// inflw_path carries the game id.
			parameterMap.put("inflw_path", parent.gameDataInterface.getGameId());
			// A reply with no users sends no report. The first entry's relation type stands for the
			// whole batch: friend maps to "R", and anything else maps to "B".
			if (addUserListToRelationsResponse.infoList.size() == 0) {
				break;
			}
			byte relationType = addUserListToRelationsResponse.infoList.get(0).relationType;
			parameterMap.put("reg_bloc_tp",
					((relationType == MobileIxrorio.RelationsType.RELATIONS_TYPE_FRIEND.value) ? "R" : "B"));
			// actn_cnt is the number of users in the reply; for example, three entries give "3".
			parameterMap.put("actn_cnt", String.valueOf(addUserListToRelationsResponse.infoList.size()));
			// rgst_dt is the current time as 14 characters, in the format given in the comment
			// above.
			parameterMap.put("rgst_dt", SimpleCalendar.getInstance().toString14());
			// Sent as report type frnd_reg_bloc, after the handler has already received the
			// relation result.
			parent.reportGameMetaInfo("frnd_reg_bloc", parameterMap);
			break;

		case reportGameMetaInfo:
			// For this command the request must be a ReportGameMetaInfoRequest; any other type
			// throws ClassCastException.
			ReportGameMetaInfoRequest reportGameMetaInfoRequest = (ReportGameMetaInfoRequest) request;
			StringBuilder urlSB2 = new StringBuilder();
			urlSB2.append(reportGameMetaInfoRequest.url).append("?sub=s_meta");
			urlSB2.append("&gid=").append(parent.getGameDataInterface().getGameId());
			urlSB2.append("&gcno=").append("1");
			urlSB2.append("&udid=").append(MHGContainer.getInstance().getUdid());
			// sno is left empty when no member is logged in.
			urlSB2.append("&sno=").append(parent.isLogined() ? parent.getMemberNo() : "");
			urlSB2.append("&os=").append(Constants.OS_SDK_VERSION);
			// Appending an empty string turns a null constant into "null", so encode is never
			// handed null.
			urlSB2.append("&dname=").append(URLEncoder.encode(Constants.DEVICE_MODEL + ""));
			urlSB2.append("&crr=").append(URLEncoder.encode(Constants.SERVICE_COMPANY + ""));
			urlSB2.append("&ntype=").append(MHGContainer.instance.isWifiConnected() ? "wifi" : "non-wifi");
			urlSB2.append("&type=").append(reportGameMetaInfoRequest.type);

			// action url의 parameter 값 입력
			for (Map.Entry<String, String> entry : reportGameMetaInfoRequest.parameterMap.entrySet()) {
				// For example, a map entry actn_cnt→"3" appends "&actn_cnt=3". Only values are
				// URL-encoded; keys are appended as they stand.
				urlSB2.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue()));
			}
			try {
				// The GET result is not used. An HTTP status error is only printed, and the
				// command ends with no callback to the caller.
				HttpUtil.queryRESTurl(urlSB2.toString(), HttpUtil.Method.GET, null, null);
			} catch (HttpUtil.HttpStatusException e) {
				e.printStackTrace();
			}
			break;

		case reportInflowStep:
			// Uses the same base parameters as the meta report, but with sub=base, the step value,
			// and the UDID sent as mid instead of udid. It has no type and no extra parameters.
			ReportInflowStepRequest reportInflowStepRequest = (ReportInflowStepRequest) request;
			StringBuilder urlSB1 = new StringBuilder();
			urlSB1.append(reportInflowStepRequest.url).append("?sub=base");
			urlSB1.append("&step=").append(reportInflowStepRequest.step);
			urlSB1.append("&gid=").append(parent.getGameDataInterface().getGameId());
			urlSB1.append("&mid=").append(MHGContainer.getInstance().getUdid());
			urlSB1.append("&gcno=").append("1");
			urlSB1.append("&sno=").append(parent.isLogined() ? parent.getMemberNo() : "");
			urlSB1.append("&os=").append(Constants.OS_SDK_VERSION);
			urlSB1.append("&dname=").append(URLEncoder.encode(Constants.DEVICE_MODEL + ""));
			urlSB1.append("&crr=").append(URLEncoder.encode(Constants.SERVICE_COMPANY + ""));
			urlSB1.append("&ntype=").append(MHGContainer.instance.isWifiConnected() ? "wifi" : "non-wifi");
			try {
				HttpUtil.queryRESTurl(urlSB1.toString(), HttpUtil.Method.GET, null, null);
			} catch (HttpUtil.HttpStatusException e) {
				e.printStackTrace();
			}
			break;

		case reportConnectedInfo:
			// For this command the request is the launching server URL string itself.
			String launchingServerUrl = (String) request;
			StringBuilder urlSB = new StringBuilder();
			urlSB.append(launchingServerUrl).append("?sub=s_stct");
			urlSB.append("&devid=android");
			urlSB.append("&gid=").append(parent.getGameDataInterface().getGameId());
			urlSB.append("&gcno=").append("1");
			urlSB.append("&udid=").append(MHGContainer.getInstance().getUdid());
			// sno is appended without the login check that the other two reports apply.
			urlSB.append("&sno=").append(parent.getMemberNo());
			try {
				HttpUtil.queryRESTurl(urlSB.toString(), HttpUtil.Method.GET, null, null);
			} catch (HttpUtil.HttpStatusException e) {
				e.printStackTrace();
			}
			break;
		case registerDeviceToken:
			AnsRegisterPush ansRegisterDeviceToken = new AnsRegisterPush();
			try {
				ansRegisterDeviceToken.Load(response, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
				ansRegisterDeviceToken.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			} catch (XDRException e1) {
				e1.printStackTrace();
				ansRegisterDeviceToken.header.status = MHGErrorCode.MHG_ERR_REQUESTTIMEOUT;
			}
			// Only the header status of the push registration reaches the caller.
			Response registerDeviceTokenResponse = new Response(ansRegisterDeviceToken.header.status);
			parent.getResponseHandler().registerDeviceTokenRes(context, registerDeviceTokenResponse);
			break;
		default:
			// Reached for any command that has no branch here.
			Log.e(TAG, "PROGRAM BUG!");
			break;
		}
	}
}
