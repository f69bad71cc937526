package com.nhncorp.ixrorio.android.silos;

import android.content.Context;

import com.nhncorp.ixrorio.android.silos.client.SilosClient;
import com.nhncorp.ixrorio.android.silos.client.config.ISilosConfig;
import com.nhncorp.ixrorio.android.silos.client.config.SilosConfigFactory;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;
import com.nhncorp.ixrorio.android.silos.model.RSAKeyInfo;
import com.nhncorp.ixrorio.android.silos.model.SessionKeyInfo;
import com.nhncorp.ixrorio.android.silos.model.SilosConstants;
import com.nhncorp.ixrorio.android.silos.model.XDR.HSPLSXDRClientAppMessage_v1_001.*;
import XDR.IMessage;
import XDR.XDRException;
import com.nhncorp.ixrorio.android.util.ByteUtil;
import com.nhncorp.ixrorio.android.util.ClassUtil;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.util.security.AESCrypto;
import com.nhncorp.ixrorio.android.util.security.RSACrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Timer;

/**
 * HsplsMessageExecutor에서는 SILOS 서버와 연동을 담당하는 SilosClient 에 각각의 SILOS 요청에 대한 Method 들과 요청 메세지를
 * 전송하는 Logic을 정의한다.
 *
 */
public class HsplsMessageExecutor extends SilosClient {

	/**
	 * Cache lifetime in milliseconds for the login-type hints; getLoginType answers locally while
	 * the last refresh is younger than this.
	 */
	private static final long TIME_CHECK_LOGIN_TYPE = 300000L; // 5분.
	/**
	 * Shared instance returned by both getInstance overloads; destroy sets it back to null so the
	 * next getInstance call builds a fresh client.
	 */
	private static HsplsMessageExecutor hsplsMessageExecutor = null; // Singleton Instance
	/**
	 * IP the current shared instance was created for; the IP-taking getInstance compares against
	 * it to decide whether to build a new instance.
	 */
	private static String preIp = null; //SILOS 서버 IP
	
	public enum LoginType {
		LOAD_WELCOME_PAGE, DEVICE_LOGIN, IDP_MANUALLY_LOGIN, IDP_AUTO_LOGIN
	}
	
	/**
	 * Its ordinals are what loggedInStatus stores (0 to 3 in declared order), so reordering the
	 * constants changes the values getLoggedInStatus reports.
	 */
	public enum LogginedStatus {
		Status_NotLoggedIn, Status_DeviceLoggedIn, Status_IdpLoggedIn, Status_IdpAutoLoggedIn
	}
	
	private int heartBeatPeriod; //HeartBeat 전송 간격 
	
	private int lastLoggedIdp; //최종 로그인 IDP
	private long lastLoggedSno; //최종 로그인 SNO
	/**
	 * Login type the server last recommended; cached together with loginTypeReqTime and served by
	 * getLoginType inside the cache window.
	 */
	private int loginTypeRecommandedByServer;
	
	/**
	 * Null until getSessionKey derives it or setSessionKey supplies it; AES sends, AES replies and
	 * getSessionAuthData all read its key and IV, so it must be set before any AES request.
	 */
	private SessionKeyInfo sessionKey = null; //Client Session Key (IV,Key 정보 포함)
	/**
	 * Filled by getServerPublicKey; RSA sends (registClientSessionKey, deviceLogIn) encrypt with
	 * its exponent and modulus, so the public key must be fetched before them.
	 */
	private RSAKeyInfo rsaKey = new RSAKeyInfo(); //SILOS Server Public Key (RSA_E,RSA_N)
	private MemberInfo memberInfo = null; //Silos 멤버 정보
	
	/**
	 * One header object is reused: receiveData loads each response header into it and sendData
	 * writes it back out, so the next request carries whatever header fields the server last
	 * returned.
	 */
	private HSPLSXDRMessageHeader_v1_001 header = new HSPLSXDRMessageHeader_v1_001(); //Message Header
	/**
	 * Taken from any response header whose session ID is nonzero, and copied into the session auth
	 * data of stamped requests.
	 */
	private long sessionId = 0l; //Session ID
	/**
	 * Set by a successful registClientSessionKey and echoed in the session auth data of later
	 * requests.
	 */
	private int copyPreventionTag_ = 0; //복제 방지 태크
	/**
	 * Pre-incremented for every stamped request and every getSessionAuthData call, so both share
	 * one counter; registClientSessionKey resets it to 0, making the next value 1.
	 */
	private int sequence = 0; // Sequence	
	
	private boolean isInitialized = false;
	private int idProvider = 0; //IDP Provider Code
	private String lastLoginId = null; //IDP User ID
	/**
	 * Holds a LogginedStatus ordinal rather than the enum itself.
	 */
	private int loggedInStatus = 0; //로그인 상태 코드 0: 비로그인,1:디바이스 로그인,2:IDP 수동 로그인,3:IDP 자동 로그인 
	/**
	 * Epoch milliseconds of the last refresh of the login hints; logout sets it to 0, which makes
	 * the next getLoginType ask the server.
	 */
	private long loginTypeReqTime = 0L;
	
	/**
	 * Cancelled by logout, by checkSessionState on an invalid session, by resetDevice and by
	 * deleteSession, each after a null check.
	 */
	private Timer timer = null;
	
	private int cntFailHeartBeat = 0;

	private String deviceId = null;
	
	/**
	 * Private so instances come only from getInstance; the IP and port go to SilosClient and the
	 * device ID is kept on the instance.
	 */
	private HsplsMessageExecutor(String ip ,int port, String deviceId) {
		super(ip , port);
		this.deviceId = deviceId;
		header = new HSPLSXDRMessageHeader_v1_001();
	}
	
	/**
	 * SilosClient에서 사용중인 Session ID 및 각종 상태들을 초기화후 Socket Connection을 종료한다.
	 */
	public void destroy() {
		// Clears session identity, key, member data and the header before the superclass closes
		// its connections; dropping the shared instance means getInstance builds a new object
		// instead of returning this torn-down one.
		sessionId = 0;
		sessionKey = null;
		memberInfo = null;
		header = new HSPLSXDRMessageHeader_v1_001();
		isInitialized = false;
		hsplsMessageExecutor = null;
		
		super.destory();
	}
	
	/**
	 * 설정 정보의 서버로 연결하는 HsplsMessageExecutor(SilosClient)의 singleton instance를 제공한다.
	 * @param context
	 * @param deviceId
	 * @return
	 */
	public static HsplsMessageExecutor getInstance(Context context, String deviceId) {
		// Only the first call reads the configured IP and port; later calls return the existing
		// instance and ignore the deviceId argument, whichever overload created it.
		if (hsplsMessageExecutor == null) {
			//silos configurer를 이용하여 서버의 ip, listen port정보를 읽어온다.
			ISilosConfig silosConfig = new SilosConfigFactory(context);
			hsplsMessageExecutor = new HsplsMessageExecutor(silosConfig.getSilosServerIp() , silosConfig.getSilosServerPort(), deviceId);
			// Recording the IP lets the other overload tell whether it must replace this instance.
			preIp = silosConfig.getSilosServerIp();			
		}
		return hsplsMessageExecutor;
	}

	/**
	 * 입력한 서버로 연결하는 HsplsMessageExecutor(SilosClient)의 singleton instance를 제공한다.
	 * IP가 바뀌면 새 instance를 생성한다.
	 * @param context
	 * @param ip
	 * @param port
	 * @param deviceId
	 * @return
	 */
	public static HsplsMessageExecutor getInstance(Context context, String ip, int port, String deviceId) {
		// Only the IP is compared: a different port with the same IP returns the existing
		// instance, while a new IP yields a new object whose session, keys and login state start
		// from their defaults.
		if (hsplsMessageExecutor == null) {
			hsplsMessageExecutor = new HsplsMessageExecutor(ip, port, deviceId);
		} else {
			if (preIp == null || !preIp.equals(ip)) {
				hsplsMessageExecutor = new HsplsMessageExecutor(ip, port, deviceId);
			}
		}
		
		// Updated on every call so the next comparison is made against the latest IP.
		preIp = ip;
		
		return hsplsMessageExecutor;
	}
	
	/**
	 * SILOS 요청용 XDR 메세지를 전송한다. SILOS 의 요청 메세지들에 대한 내부 전송 로직이 구현되어 있다.
	 * @param sendMessage
	 * @param cryptType
	 * @param key
	 * @throws Exception
	 */
	public void sendData(IMessage sendMessage, int cryptType, long key) throws Exception {
		// Callers pair this with receiveData under the same transaction key: on success the socket
		// stays open for the reply, and only a failure closes it here before rethrowing. cryptType
		// 1 sends an RSA-encrypted envelope, 2 an AES-encrypted one, and any other value (callers
		// pass 0) sends the message unwrapped.
		byte[] length = null;
		byte[] encData = null;
		byte[] orgData = null;
		IMessage serviceMessage = null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		Socket socket = null;

		try {
			Log.d("SILOS" , "Send Message Transaction Id : " + key);
			
			//input key로 해당 전송에 이용할 Socket을 받아옴...
			socket = client.getSocket(key);
			Log.d("SILOS" , ClassUtil.toString(sendMessage));
			
			//RSA 전송 처리
			if (1 == cryptType) {
				serviceMessage = new HSPLSXDREncryptedMessage_v1_001();
				((HSPLSXDREncryptedMessage_v1_001)serviceMessage).type_ = 1; // RSA

				// The request is serialized to bytes first because the encryptors work on byte
				// arrays; the ciphertext becomes the value of a type-1 envelope.
				sendMessage.Save(outStream);
				orgData = outStream.toByteArray();
				// Uses the exponent and modulus stored by getServerPublicKey.
				encData = RSACrypto.encryptEx(rsaKey.getRsa_e(), rsaKey.getRsa_n(), orgData);
				
				((HSPLSXDREncryptedMessage_v1_001)serviceMessage).value_ = ByteUtil.toVector(encData);
		
			//AES 전송 처리
			} else if (2 == cryptType) {
				serviceMessage = new HSPLSXDREncryptedMessage_v1_001();
				((HSPLSXDREncryptedMessage_v1_001)serviceMessage).type_ = 2; // AES
				
				// Needs a non-null sessionKey; a null one throws here, and the catch below closes
				// the socket and rethrows.
				sendMessage.Save(outStream);
				encData = AESCrypto.encrypt(sessionKey.getKey(), sessionKey.getIv(), outStream.toByteArray());
				
				((HSPLSXDREncryptedMessage_v1_001)serviceMessage).value_ = ByteUtil.toVector(encData);
				
			// 평문 전송
			} else {
				// The message is written as is, so its own length goes into the frame length.
				serviceMessage = sendMessage;
			}

			//Header길이와 Message 길이를 합친 길이
			length = intToByteArray(header.GetLength() + serviceMessage.GetLength());

			//Header 전송
			Log.i("SILOS" , "Header send");
			// The frame is length, then header, then body. The length sums the header and the
			// message actually sent, which for encrypted requests is the envelope: for example, a
			// 20-byte header and a 100-byte envelope give 120.
			socket.getOutputStream().write(length);
			header.Save(socket.getOutputStream());

			//Message 전송
			Log.i("SILOS" , "Message send(" + sendMessage.getClass().getName() + ")");
			serviceMessage.Save(socket.getOutputStream());

			// Flushed before returning so the whole frame has been handed to the socket when
			// receiveData starts waiting for the reply.
			socket.getOutputStream().flush();	
		} catch (Exception e) {
			//오류 시 Socket을 닫음.
			client.closeSocket(key, socket);
			throw e;
		}
	}


	/**
	 * SILOS 요청에 대한 응답 메세지를 Decoding 처리후 정상 처리인 경우 해당 메세지 객체를 Return한다.  
	 * @param receiveMessage
	 * @param key
	 * @throws Exception
	 */
	public IMessage receiveData(IMessage receiveMessage, long key) throws Exception {
		// The reply is loaded into the caller's receiveMessage, which is also returned; request
		// methods read that object and ignore the return value. The 4-byte buffer only consumes
		// the length prefix, and the finally block closes the socket for this key whatever
		// happens.
		byte[] length = new byte[4];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		//input key로 해당 전송에 이용할 Socket을 받아옴...
		Socket socket = client.getSocket(key);
		Log.i("SILOS", "Socket closed? " + socket.isClosed());
		
		try {
			//Header 수신
			Log.i("SILOS", "Header receive");
			// A read of -1 means the stream ended before any reply arrived, reported as an
			// XDRException.
			if (socket.getInputStream().read(length) < 0) {
				throw new XDRException(SilosConstants.ERR_COMMON_STRING);
			}

			header.Load(socket.getInputStream());
			// A zero session ID in the reply leaves the stored one unchanged, so only replies that
			// carry a session ID update it.
			if (header.sessionID_ != 0) {
				sessionId = header.sessionID_;
			}

			//Message 수신
			Log.i("SILOS", "Message receive(" + receiveMessage.getClass().getName() + ") ");
			
			// 소켓에서 데이터를 읽어온다.
			IMessage readMsg = readBuffer(socket);
			// With no message read, the caller's object is returned untouched, keeping whatever
			// values it was constructed with.
			if (readMsg == null) {
				return receiveMessage; // 읽은 메세지가 없으면 빈 메세지를 그대로 돌려준다.
			}
			
			//리턴 메세지가 암호화 되어있을경우 복호화 처리...
			if (readMsg instanceof HSPLSXDREncryptedMessage_v1_001) {
				//메세지 타입이 1(RSA)이 아니면 클라이언트 Session Key(AES)로 복호화
				if (1 != ((HSPLSXDREncryptedMessage_v1_001)readMsg).type_) {
					// AES
					HSPLSXDREncryptedMessage_v1_001 encryptedMsg = (HSPLSXDREncryptedMessage_v1_001)readMsg;
					
					//복호화 처리
					byte[] encData = ByteUtil.toByte(encryptedMsg.value_);
					// Decrypted with the same session key and IV that sendData uses for AES
					// requests.
					byte[] encSrcData = AESCrypto.decrypt(sessionKey.getKey(), sessionKey.getIv(), encData);
					// The first 4 bytes of the plaintext are skipped before parsing; for example,
					// a 40-byte decrypted buffer leaves 36 bytes for receiveMessage.
					byte[] orgData = new byte[encSrcData.length - 4];
					System.arraycopy(encSrcData, 4, orgData, 0, encSrcData.length - 4);
					// The message ID is read only for logging against messageIdMap; it comes from
					// a separate stream, so receiveMessage still parses orgData from its start.
					int messageId = readMessageId(new PushbackInputStream(new ByteArrayInputStream(orgData), 1024));
					
					Log.i("SILOS", String.valueOf(messageId));
					String messageIdMapEntry = messageIdMap.get(messageId);
					if (messageIdMapEntry == null) {
						Log.i("SILOS", "Illegal MessageId : " + messageId);
					} else {
						Log.i("SILOS",messageIdMapEntry);
					}
					//복호화 메세지를 입력한 Response Message에 저장함.
					receiveMessage.Load(new ByteArrayInputStream(orgData));
				}
			
			// 평문인경우의 처리
			} else {
				// The plaintext reply is re-serialized and loaded into the caller's object,
				// copying its fields across from whatever type readBuffer produced.
				outStream = new ByteArrayOutputStream();
				readMsg.Save(outStream);
				
				if(outStream != null) {
					ByteArrayInputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
					receiveMessage.Load(inputStream);		
				} 
			}
			
			Log.d("SILOS" , ClassUtil.toString(receiveMessage));
		} finally {
			//Socket을 닫음.
			client.closeSocket(key, socket);
		}
		return receiveMessage;
	}
	
	/**
	 * SILOS Server에 대한 security 및 crypt를 위한 SILOS Publick Key RSA_E와 RSA_N을 response한다.
	 * 해당 메세지는 RSA 암호화 메세지가 아니므로 그대로 내려주어 RsaKey Object에 Set 해준다.  
	 * @param req
	 * @return PublicKeyAns
	 * @throws Exception
	 */
	public HSPLSXDRGetServerPublicKeyAns_v1_002 getServerPublicKey(HSPLSXDRGetServerPublicKeyReq_v1_002 req) throws Exception {
		// Sent and received in plaintext because no key exists yet. A zero return code stores the
		// exponent and modulus for later RSA sends; otherwise rsaKey keeps its previous values.
		HSPLSXDRGetServerPublicKeyAns_v1_002 ans = new HSPLSXDRGetServerPublicKeyAns_v1_002();
		Log.i("SILOS", "Socket Send Start");
		
		// The current time in milliseconds serves as the transaction key that ties sendData's
		// socket to receiveData's.
		long transactionId = new Date().getTime();
		sendData(req, 0, transactionId); //공개키 요청 (평문)
		receiveData(ans, transactionId); //RSA_E, RSA_N 수신
		Log.i("SILOS", "Socket Receive ");
		
		if(ans.retCode_ == 0) {
			Log.i("SILOS", "RSA_E:" + ans.rsa_e_);
			Log.i("SILOS", "RSA_N:" + ans.rsa_n_);
			
			rsaKey.setRsa_e(ans.rsa_e_);
			rsaKey.setRsa_n(ans.rsa_n_);			
		} else {
			Log.i("SILOS", ans.retString_);
		}

		return ans;
	}
	
	/**
	 * 클라이언트의 Session Key를 SILOS Server에 등록하고 Server로 부터 copyPreventionTag_ (복제 방지 태크)를 Response 받는다.
	 * @param req
	 * @return RegClientSessionKeyAns
	 * @throws Exception
	 */
	public HSPLSXDRRegClientSessionKeyAns_v1_002 registClientSessionKey(HSPLSXDRRegClientSessionKeyReq_v1_002 req) throws Exception {
		// RSA-encrypted with the server key, so getServerPublicKey must have succeeded first. On
		// success it stores the copy-prevention tag, restarts sequence at 0 and caches the login
		// hints with a fresh timestamp, so getLoginType can answer locally for five minutes.
		HSPLSXDRRegClientSessionKeyAns_v1_002 ans = new HSPLSXDRRegClientSessionKeyAns_v1_002();
		
		long transactionId = new Date().getTime();
		sendData(req, 1, transactionId); // RSA
		receiveData(ans, transactionId);

		if(ans.retCode_ ==0){
			//복제 방지 태그 정보 저장
			copyPreventionTag_ = ans.copyPreventionTag_;
			sequence = 0;
			loginTypeReqTime = new Date().getTime();
			loginTypeRecommandedByServer = ans.logInTypeRecommandedByServer_;
			lastLoginId = ans.lastLoggedInIdpId_;
			lastLoggedIdp = ans.lastLoggedInIDP_;
			lastLoggedSno = ans.lastLoggedInSNO_;
			idProvider = ans.lastLoggedInIDP_;
		}
		
		return ans;
	}

	/**
	 * 디바이스 로그인을 요청한다.
	 * @param req DeviceLogInReq
	 * @return DeviceLogInAns
	 * @throws Exception
	 */
	public synchronized HSPLSXDRDeviceLogInAns_v1_002 deviceLogIn(HSPLSXDRDeviceLogInReq_v1_002 req) throws Exception {
		// Stamps the request with the session ID, tag, next sequence number and current time, then
		// sends it RSA-encrypted. On success the member record overrides two hint values:
		// lastLoginId becomes the member ID and lastLoggedSno the member's s_no_, replacing what
		// was just copied from the answer's hint fields.
		HSPLSXDRDeviceLogInAns_v1_002 ans = new HSPLSXDRDeviceLogInAns_v1_002();
		
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();

		long transactionId = new Date().getTime();
		sendData(req, 1, transactionId); // RSA
		receiveData(ans, transactionId);
		
		if (ans.retCode_ == 0) {
			loginTypeReqTime = new Date().getTime();
			loginTypeRecommandedByServer = ans.logInTypeRecommandedByServer_;
			lastLoginId = ans.lastLoggedInIdpId_;
			lastLoggedIdp = ans.lastLoggedInIDP_;
			lastLoggedSno = ans.lastLoggedInSNO_;
	        idProvider = ans.lastLoggedInIDP_;
	        // Stored as an ordinal, here 1.
	        loggedInStatus = LogginedStatus.Status_DeviceLoggedIn.ordinal();
	        HSPLSXDRMemberInfo_v1_001 xdrMemberInfo = ans.memberInfo_;
	        
	        setLastLoginId(xdrMemberInfo.memberID_);    

	        lastLoggedSno = xdrMemberInfo.s_no_;
	        memberInfo = new MemberInfo(xdrMemberInfo.s_no_,
		            xdrMemberInfo.IDProvider_,
		            xdrMemberInfo.deviceID_,
		            xdrMemberInfo.memberID_,
		            xdrMemberInfo.memberNo_,
		            xdrMemberInfo.nickName_,
		            xdrMemberInfo.sex_,
		            xdrMemberInfo.age_,
		            xdrMemberInfo.birth_,
		            xdrMemberInfo.phoneNo_,
		            xdrMemberInfo.email_,
		            xdrMemberInfo.messengerID_,
		            xdrMemberInfo.lastLoginTime_,
		            xdrMemberInfo.timeStamp_,
		            xdrMemberInfo.additionalData_);
		}

		return ans;
	}
	
	/**
	 * IDP 수동 로그인을 요청한다.
	 * @param req IDPLogInReq
	 * @return IDPLogInAns
	 * @throws Exception
	 */
	public HSPLSXDRIDPLogInAns_v1_002 idpLogIn(HSPLSXDRIDPLogInReq_v1_002 req) throws Exception {
		// Same flow as deviceLogIn but AES-encrypted, so the session key must be set; success
		// records the ordinal 2 (IDP logged in).
		HSPLSXDRIDPLogInAns_v1_002 ans = new HSPLSXDRIDPLogInAns_v1_002();
		
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId);
		receiveData(ans, transactionId);	
		
		if (ans.retCode_ == 0) {
			loginTypeReqTime = new Date().getTime();
			loginTypeRecommandedByServer = ans.logInTypeRecommandedByServer_;
			lastLoginId = ans.lastLoggedInIdpId_;
			lastLoggedIdp = ans.lastLoggedInIDP_;
			lastLoggedSno = ans.lastLoggedInSNO_;
	        idProvider = ans.lastLoggedInIDP_;
	        loggedInStatus = LogginedStatus.Status_IdpLoggedIn.ordinal();
	        
	        HSPLSXDRMemberInfo_v1_001 xdrMemberInfo = ans.memberInfo_;
	        
	        setLastLoginId(xdrMemberInfo.memberID_);

	        lastLoggedSno = xdrMemberInfo.s_no_;
	        memberInfo = new MemberInfo(xdrMemberInfo.s_no_,
	            xdrMemberInfo.IDProvider_,
	            xdrMemberInfo.deviceID_,
	            xdrMemberInfo.memberID_,
	            xdrMemberInfo.memberNo_,
	            xdrMemberInfo.nickName_,
	            xdrMemberInfo.sex_,
	            xdrMemberInfo.age_,
	            xdrMemberInfo.birth_,
	            xdrMemberInfo.phoneNo_,
	            xdrMemberInfo.email_,
	            xdrMemberInfo.messengerID_,
	            xdrMemberInfo.lastLoginTime_,
	            xdrMemberInfo.timeStamp_,
	            xdrMemberInfo.additionalData_);
	    }

		return ans;
	}

	/**
	 * Unlike the other logins, success here updates only the status, last login ID, serial number
	 * and member data; the cached login hints and loginTypeReqTime keep their earlier values.
	 */
	public HSPLSXDRIDPAutoLogInAns_v1_002 idpAutoLogin(HSPLSXDRIDPAutoLogInReq_v1_002 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRIDPAutoLogInAns_v1_002 ans = new HSPLSXDRIDPAutoLogInAns_v1_002();
	
		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 내부에서 Key, IV로 암호화 된다..(2)
		receiveData(ans, transactionId);
				
		if(ans.retCode_ == 0){
			loggedInStatus = LogginedStatus.Status_IdpAutoLoggedIn.ordinal();
	        HSPLSXDRMemberInfo_v1_001 xdrMemberInfo = ans.memberInfo_;
	        
	        setLastLoginId(xdrMemberInfo.memberID_);

	        lastLoggedSno = xdrMemberInfo.s_no_;
	        memberInfo = new MemberInfo(xdrMemberInfo.s_no_,
		            xdrMemberInfo.IDProvider_,
		            xdrMemberInfo.deviceID_,
		            xdrMemberInfo.memberID_,
		            xdrMemberInfo.memberNo_,
		            xdrMemberInfo.nickName_,
		            xdrMemberInfo.sex_,
		            xdrMemberInfo.age_,
		            xdrMemberInfo.birth_,
		            xdrMemberInfo.phoneNo_,
		            xdrMemberInfo.email_,
		            xdrMemberInfo.messengerID_,
		            xdrMemberInfo.lastLoginTime_,
		            xdrMemberInfo.timeStamp_,
		            xdrMemberInfo.additionalData_);
		}

		return ans;
	}
	
	/**
	 * AES request whose successful answer refreshes the login hints, timestamp and member data the
	 * same way idpLogIn does, and marks the status as IDP logged in.
	 */
	public HSPLSXDRMapppingDeviceToIdpIdAns_v1_002 mapppingDeviceToIdpId(HSPLSXDRMapppingDeviceToIdpIdReq_v1_002 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRMapppingDeviceToIdpIdAns_v1_002 ans = new HSPLSXDRMapppingDeviceToIdpIdAns_v1_002();
		
		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 내부에서 Key, IV로 암호화 된다..(2)
		receiveData(ans, transactionId);

		if(ans.retCode_ == 0){
			loginTypeReqTime = new Date().getTime();
			loginTypeRecommandedByServer = ans.logInTypeRecommandedByServer_;
			lastLoginId = ans.lastLoggedInIdpId_;
			lastLoggedIdp = ans.lastLoggedInIDP_;
			lastLoggedSno = ans.lastLoggedInSNO_;
	        idProvider = ans.lastLoggedInIDP_;
	        loggedInStatus = LogginedStatus.Status_IdpLoggedIn.ordinal();
	        
	        HSPLSXDRMemberInfo_v1_001 xdrMemberInfo = ans.memberInfo_;
	        
	        setLastLoginId(xdrMemberInfo.memberID_);

	        lastLoggedSno = xdrMemberInfo.s_no_;
	        memberInfo = new MemberInfo(xdrMemberInfo.s_no_,
	            xdrMemberInfo.IDProvider_,
	            xdrMemberInfo.deviceID_,
	            xdrMemberInfo.memberID_,
	            xdrMemberInfo.memberNo_,
	            xdrMemberInfo.nickName_,
	            xdrMemberInfo.sex_,
	            xdrMemberInfo.age_,
	            xdrMemberInfo.birth_,
	            xdrMemberInfo.phoneNo_,
	            xdrMemberInfo.email_,
	            xdrMemberInfo.messengerID_,
	            xdrMemberInfo.lastLoginTime_,
	            xdrMemberInfo.timeStamp_,
	            xdrMemberInfo.additionalData_);	    
		}
		return ans;
	}
	
	/**
	 * Local state is cleared whatever return code comes back, but only when send and receive did
	 * not throw; an exception leaves the session state as it was. Resetting loginTypeReqTime to 0
	 * makes the next getLoginType go to the server.
	 */
	public synchronized HSPLSXDRLogOutAns_v1_001 logout(HSPLSXDRLogOutReq_v1_001 req) throws Exception {

		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();

		HSPLSXDRLogOutAns_v1_001 ans = new HSPLSXDRLogOutAns_v1_001();

		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 1(RSA) OR 2(AES) -> 내부에서 암/복호화 한다...!!
		receiveData(ans, transactionId);

		if (null != timer) {
			timer.cancel();
		}
		
		loginTypeReqTime = 0;
		loggedInStatus = LogginedStatus.Status_NotLoggedIn.ordinal();
		lastLoggedSno = 0;
	    setLastLoginId(null);
		memberInfo = null;
		
		return ans;
	}
	
	/**
	 * On success the status becomes IDP logged in and the member data is replaced, while the
	 * cached login hints and their timestamp are left unchanged.
	 */
	public HSPLSXDRResetDeviceAndIDPLogInAns_v1_002 resetDeviceAndIDPlogin(HSPLSXDRResetDeviceAndIDPLogInReq_v1_002 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRResetDeviceAndIDPLogInAns_v1_002 ans = new HSPLSXDRResetDeviceAndIDPLogInAns_v1_002();

		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 내부에서 Key, IV로 암호화 된다(2)
		receiveData(ans, transactionId); // 내부에서 Key, IV로 복호화 된다(2)

		if(ans.retCode_ == 0){
			loggedInStatus = LogginedStatus.Status_IdpLoggedIn.ordinal();
	        HSPLSXDRMemberInfo_v1_001 xdrMemberInfo = ans.memberInfo_;	

	        setLastLoginId(xdrMemberInfo.memberID_);

	        lastLoggedSno = xdrMemberInfo.s_no_;
	        memberInfo = new MemberInfo(xdrMemberInfo.s_no_,
		            xdrMemberInfo.IDProvider_,
		            xdrMemberInfo.deviceID_,
		            xdrMemberInfo.memberID_,
		            xdrMemberInfo.memberNo_,
		            xdrMemberInfo.nickName_,
		            xdrMemberInfo.sex_,
		            xdrMemberInfo.age_,
		            xdrMemberInfo.birth_,
		            xdrMemberInfo.phoneNo_,
		            xdrMemberInfo.email_,
		            xdrMemberInfo.messengerID_,
		            xdrMemberInfo.lastLoginTime_,
		            xdrMemberInfo.timeStamp_,
		            xdrMemberInfo.additionalData_);	    
		}
		return ans;
	}
	
	/**
	 * Any nonzero return code is treated as a lost session: login and member state are cleared,
	 * isInitialized reads false afterwards and the timer is cancelled.
	 */
	public HSPLSXDRCheckSessionStateAns_v1_002 checkSessionState(HSPLSXDRCheckSessionStateReq_v1_002 req) throws Exception {
		HSPLSXDRCheckSessionStateAns_v1_002 ans = new HSPLSXDRCheckSessionStateAns_v1_002();
		
		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId);
		receiveData(ans, transactionId);
		
		if (ans.retCode_ != 0) { // Session invalid Do Init
			loggedInStatus = LogginedStatus.Status_NotLoggedIn.ordinal();
			lastLoggedSno = 0;
		    setLastLoginId(null);
			memberInfo = null;
			isInitialized = false;

			if (null != timer) {
				timer.cancel();
			}	
		}
		
		return ans;
	}
	
	/**
	 * Served from cache while loginTypeReqTime is within five minutes. For example, with
	 * loginTypeReqTime at 1,000,000 and a current time of 1,200,000, 1,000,000 > 900,000 and the
	 * cache answers. At 1,400,000, 1,000,000 > 1,100,000 fails, so the server is asked.
	 */
	public HSPLSXDRGetLogInTypeAns_v1_002 getLoginType(HSPLSXDRGetLogInTypeReq_v1_002 req) throws Exception {
		HSPLSXDRGetLogInTypeAns_v1_002 ans = new HSPLSXDRGetLogInTypeAns_v1_002();

		// Return 5minutes data
		if(loginTypeReqTime>(new Date().getTime() - TIME_CHECK_LOGIN_TYPE )) {
			ans.retCode_ = 0;
			ans.logInTypeRecommandedByServer_ = loginTypeRecommandedByServer;
			ans.lastLoggedInIdpId_=lastLoginId;
			ans.lastLoggedInIDP_ = lastLoggedIdp;
			ans.lastLoggedInSNO_ = lastLoggedSno;
		} else {
			// Only the cache-miss path stamps the request and consumes a sequence number.
			req.sessionAuthData_.sessionId_ = sessionId;
			req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
			req.sessionAuthData_.sequence_ = ++sequence;
			req.sessionAuthData_.timestamp_ = new Date().getTime();

			long transactionId = new Date().getTime();
			sendData(req, 2, transactionId);
			receiveData(ans, transactionId);
					
			if(ans.retCode_ == 0){
				loginTypeReqTime = new Date().getTime();
				loginTypeRecommandedByServer = ans.logInTypeRecommandedByServer_;
				lastLoginId=ans.lastLoggedInIdpId_;
				lastLoggedIdp = ans.lastLoggedInIDP_;
				lastLoggedSno = ans.lastLoggedInSNO_;
		        idProvider = ans.lastLoggedInIDP_;
			} else {
				// A failed server call is masked: the answer is rewritten with retCode 0 and the
				// cached values, so this method returns retCode 0 on every path that does not
				// throw.
				ans.retCode_ = 0;
				ans.logInTypeRecommandedByServer_ = loginTypeRecommandedByServer;
				ans.lastLoggedInIdpId_=lastLoginId;
				ans.lastLoggedInIDP_ = lastLoggedIdp;
				ans.lastLoggedInSNO_ = lastLoggedSno;
			}
		}

		return ans;
	}	
	
	/**
	 * Session, Device, IDP에 대하여 추가 인증 수행시 필요한 정보를 생성한다.
	 * @param req
	 * @return Session ID와 AES로 암호화된 인증 데이터(hex)를 이어붙인 값. Session Key가 없으면 빈 값.
	 * @throws Exception
	 */
	public byte[] getSessionAuthData(HSPLSXDRSessionAuthData_v1_001 req) throws Exception {
		// Without a session key the result is an empty array. Otherwise the auth data is stamped,
		// AES-encrypted into a type-2 envelope, hex-encoded and prefixed with the padded session
		// ID.
		if (null == sessionKey || null == sessionKey.getKey()) {
			return "".getBytes();
		}
		
		byte[] sessionAuthData = null;
		ByteArrayOutputStream reqOutStream = new ByteArrayOutputStream();
		ByteArrayOutputStream ansOutStream = new ByteArrayOutputStream();
		
		req.copyPreventionTag_ = copyPreventionTag_;
		req.sessionId_ = sessionId;
		// Consumes a sequence number from the same counter that stamped requests use.
		req.sequence_ = ++sequence;
		req.timestamp_ = new Date().getTime();
		req.Save(reqOutStream);

		HSPLSXDREncryptedMessage_v1_001 ans = new HSPLSXDREncryptedMessage_v1_001();
		ans.type_ = 2; // AES
		ans.value_ = ByteUtil.toVector(AESCrypto.encrypt(sessionKey.getKey(), sessionKey.getIv(), reqOutStream.toByteArray()));
		ans.Save(ansOutStream);
		
		String authData = ByteUtil.toHexString(ansOutStream.toByteArray()); // convert byte to hex strings
		// %024d pads the session ID to 24 digits, so 12345 becomes nineteen zeros followed by
		// 12345, giving a fixed-width prefix ahead of the hex data.
		String sessionStr = String.format("%024d", sessionId);
		
		sessionAuthData = (sessionStr + authData).getBytes();

		return sessionAuthData;
	}
	
	/**
	 * On success the device is treated as logged out: status, serial number, login ID and member
	 * data are cleared, isInitialized becomes false and the timer is cancelled.
	 */
	public synchronized HSPLSXDRResetDeviceAns_v1_002 resetDevice(HSPLSXDRResetDeviceReq_v1_002 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRResetDeviceAns_v1_002 ans = new HSPLSXDRResetDeviceAns_v1_002();

		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 1(RSA) OR 2(AES) -> 내부에서 암/복호화 한다...!!
		receiveData(ans, transactionId);
		
		if(ans.retCode_ ==0) {
			loggedInStatus = LogginedStatus.Status_NotLoggedIn.ordinal();
			lastLoggedSno = 0;
		    setLastLoginId(null);
			memberInfo = null;
			isInitialized = false;

			if (null != timer) {
				timer.cancel();
			}		
		} 
		
		return ans;
	}
	
	/**
	 * Same cleanup as resetDevice, applied only when the server returns 0.
	 */
	public synchronized HSPLSXDRDeleteSessionAns_v1_002 deleteSession(HSPLSXDRDeleteSessionReq_v1_002 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRDeleteSessionAns_v1_002 ans = new HSPLSXDRDeleteSessionAns_v1_002();

		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // AES
		receiveData(ans,transactionId); // 복호화 된다...
		
		if(ans.retCode_ == 0) {
			if (null != timer) {
				timer.cancel();
			}	
			loggedInStatus = LogginedStatus.Status_NotLoggedIn.ordinal();
			lastLoggedSno = 0;
		    setLastLoginId(null);
			memberInfo = null;
			isInitialized = false;
		}

		return ans;
	}
	
	/**
	 * Same handling as mapppingDeviceToIdpId: success refreshes the hints, their timestamp and the
	 * member data, and sets the status to IDP logged in.
	 */
	public HSPLSXDRMapppingDeviceToIdpIdForBillingAns_v1_001 mapppingDeviceToIdpIdForBilling(HSPLSXDRMapppingDeviceToIdpIdForBillingReq_v1_001 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRMapppingDeviceToIdpIdForBillingAns_v1_001 ans = new HSPLSXDRMapppingDeviceToIdpIdForBillingAns_v1_001();

		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 내부에서 Key, IV로 암호화 된다.(2)
		receiveData(ans, transactionId); // 내부에서 Key, IV로 복호화 된다.
	
		if(ans.retCode_ == 0) {
			loginTypeReqTime = new Date().getTime();
			loginTypeRecommandedByServer = ans.logInTypeRecommandedByServer_;
			lastLoginId = ans.lastLoggedInIdpId_;
			lastLoggedIdp = ans.lastLoggedInIDP_;
			lastLoggedSno = ans.lastLoggedInSNO_;
	        idProvider = ans.lastLoggedInIDP_;
	        loggedInStatus = LogginedStatus.Status_IdpLoggedIn.ordinal();
	        
	        HSPLSXDRMemberInfo_v1_001 xdrMemberInfo = ans.memberInfo_;
	        
	        setLastLoginId(xdrMemberInfo.memberID_);

	        lastLoggedSno = xdrMemberInfo.s_no_;
	        memberInfo = new MemberInfo(xdrMemberInfo.s_no_,
	            xdrMemberInfo.IDProvider_,
	            xdrMemberInfo.deviceID_,
	            xdrMemberInfo.memberID_,
	            xdrMemberInfo.memberNo_,
	            xdrMemberInfo.nickName_,
	            xdrMemberInfo.sex_,
	            xdrMemberInfo.age_,
	            xdrMemberInfo.birth_,
	            xdrMemberInfo.phoneNo_,
	            xdrMemberInfo.email_,
	            xdrMemberInfo.messengerID_,
	            xdrMemberInfo.lastLoginTime_,
	            xdrMemberInfo.timeStamp_,
	            xdrMemberInfo.additionalData_);
		}
		return ans;
	}
	
	/**
	 * Success refreshes loginTypeReqTime without updating the hint values, so getLoginType keeps
	 * serving the earlier hints for another five minutes.
	 */
	public HSPLSXDRCheckIDPTicketForBillingAns_v1_001 checkIDPTicketForBilling(HSPLSXDRCheckIDPTicketForBillingReq_v1_001 req) throws Exception {
		req.sessionAuthData_.sessionId_ = sessionId;
		req.sessionAuthData_.copyPreventionTag_ = copyPreventionTag_;
		req.sessionAuthData_.sequence_ = ++sequence;
		req.sessionAuthData_.timestamp_ = new Date().getTime();
		
		HSPLSXDRCheckIDPTicketForBillingAns_v1_001 ans = new HSPLSXDRCheckIDPTicketForBillingAns_v1_001();

		long transactionId = new Date().getTime();
		sendData(req, 2, transactionId); // 내부에서 Key, IV로 암호화 된다.(2)
		receiveData(ans, transactionId); // 내부에서 Key, IV로 복호화 된다.
	
		if(ans.retCode_ == 0) {
			loginTypeReqTime = new Date().getTime();
			loggedInStatus= LogginedStatus.Status_IdpLoggedIn.ordinal();
		}
		
		return ans;
	}
	
	/**
	 * deviceId로부터 생성한 AES Session Key(Key, IV)를 조회한다. 없으면 새로 생성한다.
	 * @return SessionKeyInfo
	 */
	public SessionKeyInfo getSessionKey(String deviceId) {
		// Derived once: the key comes from the deviceId bytes and the IV from that key, and later
		// calls return the cached pair whatever deviceId they pass. If derivation throws, a null
		// deviceId included, the error is logged, the field goes back to null and null is
		// returned, so the next call tries again.
		if (null == sessionKey) {
			sessionKey = new SessionKeyInfo();
			try {
				byte[] key = AESCrypto.getRawKey(deviceId.getBytes());
				byte[] iv = AESCrypto.getRawIv(key);

				sessionKey.setKey(key);
				sessionKey.setIv(iv);
			} catch (Exception e) {
				Log.e("SILOS", e.getMessage(), e);
				sessionKey = null;
			}
		}
		return sessionKey;
	}
	
	/**
	 * SessionKeyInfo 정보를 입력한다.
	 * @param sessionKey
	 */
	public void setSessionKey(SessionKeyInfo sessionKey) {
		// Replaces any derived key; passing null makes the next getSessionKey derive a new one.
		this.sessionKey = sessionKey;
	}
	
	public int getCopyPreventionTag_() {
		return copyPreventionTag_;
	}
	
	public void setCopyPreventionTag_(int copyPreventionTag_) {
		this.copyPreventionTag_ = copyPreventionTag_;
	}
	
	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}
	
	/**
	 * Edits the cached member record in place; does nothing when no member record is held.
	 */
	public void setNickName(String nickName) {
		if (null != memberInfo) {
			memberInfo.nickName_ = nickName;
		}
	}

	public long getSessionId() {
		return sessionId;
	}
	
	/**
	 * A later reply whose header carries a nonzero session ID overwrites this value.
	 */
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * Returns a LogginedStatus ordinal, from 0 (not logged in) to 3 (IDP auto login).
	 */
	public int getLoggedInStatus() {
		return loggedInStatus;
	}
	
	public int getIdProvider() {
		return idProvider;
	}
	
	public String getLastLoginId() {
		return lastLoginId;
	}
	
	/**
	 * The login flows call this to overwrite the hint value with the member ID, and logout and the
	 * resets call it with null.
	 */
	public void setLastLoginId(String loginId) {
		this.lastLoginId = loginId;
	}

	public int getLastLoggedIdp() {
		return lastLoggedIdp;
	}
	
	/**
	 * After a successful login this is the member's s_no_; logout, resets and a failed session
	 * check set it to 0.
	 */
	public long getLastLoggedSno() {
		return lastLoggedSno;
	}

	public int getLoginTypeRecommandedByServer() {
		return loginTypeRecommandedByServer;
	}

}
