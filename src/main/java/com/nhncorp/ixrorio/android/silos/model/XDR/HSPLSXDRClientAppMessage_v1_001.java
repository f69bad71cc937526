/*
 * Defines the messages exchanged with the SILOS server and how each writes itself to and reads
 * itself from a byte stream. The abstract base frames every message: Save writes the int32 from
 * GetID unless the sub-message flag is set, then calls saveFields, and Load checks that int32
 * before calling loadFields. The abstract middle classes each call super first and then add a
 * block of fields, so a concrete message's layout is the concatenation of the blocks down its
 * inheritance chain. Each loadFields must read exactly what its saveFields writes, in the same
 * order and types.
 */
package com.nhncorp.ixrorio.android.silos.model.XDR;

import XDR.IMessage;
import XDR.XDRException;
import XDR.Translator.Serializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The SILOS client and server messages. Each one saves its message ID (unless it is a
 * sub-message), then its fields, those of its base classes first. Opaque data (a Vector of Byte)
 * is an int32 count then the bytes; a map is an int32 count then key and value strings.
 */
public class HSPLSXDRClientAppMessage_v1_001 {

	/**
	 * GetID is declared by IMessage and supplied by each concrete subclass from its nMsgID;
	 * GetName uses the runtime class's simple name, which appears in Load's error texts.
	 */
	public static abstract class HSPLSXDRMessage_v1_001 implements IMessage {
		/**
		 * False by default, so the int32 ID is written and checked; when true, Save omits it and
		 * Load reads none, and both ends must agree or every later field is read four bytes off.
		 */
		private boolean bSubMessageFlag = false;

		protected abstract void saveFields(DataOutputStream s) throws IOException, XDRException;

		protected abstract void loadFields(DataInputStream s) throws IOException, XDRException;

		public String GetName() {
			return getClass().getSimpleName();
		}

		/**
		 * Measures by saving the whole message into a buffer, so each call costs a full
		 * serialization; for HSPLSXDRGetServerPublicKeyReq_v1_002, which has no fields, it returns
		 * 4 with the flag off, the ID alone.
		 */
		public int GetLength() throws XDRException {
			try {
				return Save().length;
			} catch (IOException e) {
				throw new XDRException(e.getMessage());
			}
		}

		public void Save(OutputStream Stream) throws IOException, XDRException {
			// DataOutputStream writes the int32 ID big-endian; flush passes the bytes on to the
			// caller's stream, which is left open.
			DataOutputStream s = new DataOutputStream(Stream);
			if (!bSubMessageFlag) {
				s.writeInt(GetID());
			}
			saveFields(s);
			s.flush();
		}

		/**
		 * Returns a new array on each call; the ID is included unless the sub-message flag is set.
		 */
		public byte[] Save() throws IOException, XDRException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Save(out);
			return out.toByteArray();
		}

		public void Load(InputStream Stream) throws IOException, XDRException {
			DataInputStream s = new DataInputStream(Stream);
			// The && skips the read entirely for sub-messages; otherwise four bytes are consumed
			// and compared, and a mismatch throws before any field is touched.
			if (!bSubMessageFlag && s.readInt() != GetID()) {
				throw new XDRException(GetName() + ".Load() - Invalid message identifier");
			}
			loadFields(s);
		}

		public int Load(byte[] Stream, int offset) throws IOException, XDRException {
			// An empty array fails here for any offset, even for a message with no fields, because
			// offset 0 is not below length 0.
			if (offset >= Stream.length || offset < 0) {
				throw new XDRException(GetName() + ".Load() - Invalid value of offset");
			}
			ByteArrayInputStream in = new ByteArrayInputStream(Stream, offset, Stream.length - offset);
			Load(in);
			// Returns how many bytes this message used: the bytes after offset minus those left
			// unread, e.g. 20 bytes, offset 4 and 4 left over gives 12, so a caller can step to
			// the next message.
			return Stream.length - offset - in.available();
		}

		public void SetSubMessageFlag(boolean bFlag) {
			bSubMessageFlag = bFlag;
		}

		public boolean GetSubMessageFlag() {
			return bSubMessageFlag;
		}

		protected static void saveOpaque(DataOutputStream s, Vector<Byte> value) throws IOException {
			// null is written as count 0, the same bytes as an empty Vector, so null comes back
			// from loadOpaque as an empty Vector.
			int size = value == null ? 0 : value.size();
			s.writeInt(size);
			for (int i = 0; i < size; i++) {
				s.writeByte(value.get(i));
			}
		}

		protected static Vector<Byte> loadOpaque(DataInputStream s) throws IOException, XDRException {
			int size = s.readInt();
			// A negative count is rejected before allocating; a count past the end of the data
			// makes readFully throw EOFException.
			if (size < 0) {
				throw new XDRException("Invalid opaque length " + size);
			}
			byte[] b = new byte[size];
			s.readFully(b);
			Vector<Byte> value = new Vector<Byte>(size);
			for (byte x : b) {
				value.add(x);
			}
			return value;
		}

		protected static void saveMap(DataOutputStream s, Map<String, String> value) throws IOException {
			// null is written as an empty map; entries follow the map's own iteration order, key
			// string then value string.
			s.writeInt(value == null ? 0 : value.size());
			if (value != null) {
				for (Map.Entry<String, String> e : value.entrySet()) {
					Serializer.SaveString(s, e.getKey(), "");
					Serializer.SaveString(s, e.getValue(), "");
				}
			}
		}

		protected static Map<String, String> loadMap(DataInputStream s) throws IOException, XDRException {
			// The count is not checked here, so zero or a negative count gives an empty map; a
			// repeated key keeps its last value, and the result is never null.
			int size = s.readInt();
			Map<String, String> value = new HashMap<String, String>();
			for (int i = 0; i < size; i++) {
				String key = Serializer.LoadString(s, "");
				value.put(key, Serializer.LoadString(s, ""));
			}
			return value;
		}
	}

	/** Every answer starts with the result code and text. */
	public static abstract class HSPLSXDRAnswer_v1_001 extends HSPLSXDRMessage_v1_001 {
		public int retCode_;
		public String retString_;

		/**
		 * Every answer's fields start with retCode_ and retString_, because each subclass calls
		 * super.saveFields and super.loadFields first.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			Serializer.SaveInt(s, retCode_);
			Serializer.SaveString(s, retString_, "");
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			retCode_ = Serializer.LoadInt(s);
			retString_ = Serializer.LoadString(s, "");
		}
	}

	/** Answers that carry the login type the server recommends and the last login. */
	public static abstract class HSPLSXDRLogInTypeAnswer_v1_001 extends HSPLSXDRAnswer_v1_001 {
		public int logInTypeRecommandedByServer_;
		public String lastLoggedInIdpId_;
		public int lastLoggedInIDP_;
		public long lastLoggedInSNO_;

		/**
		 * Appends the four login-type fields after the result; the register-key, device-login,
		 * get-login-type and token answers all begin with this same block.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveInt(s, logInTypeRecommandedByServer_);
			Serializer.SaveString(s, lastLoggedInIdpId_, "");
			Serializer.SaveInt(s, lastLoggedInIDP_);
			Serializer.SaveLong(s, lastLoggedInSNO_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			logInTypeRecommandedByServer_ = Serializer.LoadInt(s);
			lastLoggedInIdpId_ = Serializer.LoadString(s, "");
			lastLoggedInIDP_ = Serializer.LoadInt(s);
			lastLoggedInSNO_ = Serializer.LoadLong(s);
		}
	}

	/** Login answers that carry the member and the next auto-login token. */
	public static abstract class HSPLSXDRTokenAnswer_v1_001 extends HSPLSXDRLogInTypeAnswer_v1_001 {
		/**
		 * Built up front because LoadMessage is handed this instance and its return value is not
		 * used, so the field must be non-null before loadFields runs.
		 */
		public HSPLSXDRMemberInfo_v1_001 memberInfo_ = new HSPLSXDRMemberInfo_v1_001();
		public long nextAutoLogInAuthDataID_;
		public Vector<Byte> nextAutoLogInAuthData_ = new Vector<Byte>();

		/**
		 * Layout after the login-type block: the nested member info, the long token ID, then the
		 * opaque token bytes.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveMessage(s, memberInfo_);
			Serializer.SaveLong(s, nextAutoLogInAuthDataID_);
			saveOpaque(s, nextAutoLogInAuthData_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			Serializer.LoadMessage(s, memberInfo_);
			nextAutoLogInAuthDataID_ = Serializer.LoadLong(s);
			nextAutoLogInAuthData_ = loadOpaque(s);
		}
	}

	/** Requests made inside a session; the session proof comes first. */
	public static abstract class HSPLSXDRSessionReq_v1_001 extends HSPLSXDRMessage_v1_001 {
		public HSPLSXDRSessionAuthData_v1_001 sessionAuthData_ = new HSPLSXDRSessionAuthData_v1_001();

		/**
		 * The session proof is written right after the ID, ahead of any field a subclass adds.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			Serializer.SaveMessage(s, sessionAuthData_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			Serializer.LoadMessage(s, sessionAuthData_);
		}
	}

	/** Requests that name an account of an ID provider. */
	public static abstract class HSPLSXDRIdpReq_v1_001 extends HSPLSXDRSessionReq_v1_001 {
		public String machineID_;
		public int idp_;
		public String idpMemberID_;
		public String idpTicket_;
		public String idpMemberNO_;

		/**
		 * Only machineID_ precedes the idp fields here, while HSPLSXDRDeviceIdpReq_v1_001 puts
		 * machineID_ and three more device strings first, so the two request families have
		 * different layouts despite sharing field names.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveString(s, machineID_, "");
			Serializer.SaveInt(s, idp_);
			Serializer.SaveString(s, idpMemberID_, "");
			Serializer.SaveString(s, idpTicket_, "");
			Serializer.SaveString(s, idpMemberNO_, "");
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			machineID_ = Serializer.LoadString(s, "");
			idp_ = Serializer.LoadInt(s);
			idpMemberID_ = Serializer.LoadString(s, "");
			idpTicket_ = Serializer.LoadString(s, "");
			idpMemberNO_ = Serializer.LoadString(s, "");
		}
	}

	/** Login requests that describe the device. */
	public static abstract class HSPLSXDRDeviceReq_v1_001 extends HSPLSXDRSessionReq_v1_001 {
		/**
		 * Sibling of HSPLSXDRIdpReq_v1_001 under the session request, not its subclass, so its
		 * machineID_ is a separate field that sits in the same position after the session proof.
		 */
		public String machineID_;
		public String telecom_;
		public String deviceModel_;
		public String deviceOS_;

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveString(s, machineID_, "");
			Serializer.SaveString(s, telecom_, "");
			Serializer.SaveString(s, deviceModel_, "");
			Serializer.SaveString(s, deviceOS_, "");
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			machineID_ = Serializer.LoadString(s, "");
			telecom_ = Serializer.LoadString(s, "");
			deviceModel_ = Serializer.LoadString(s, "");
			deviceOS_ = Serializer.LoadString(s, "");
		}
	}

	/** Device login requests with an account of an ID provider. */
	public static abstract class HSPLSXDRDeviceIdpReq_v1_001 extends HSPLSXDRDeviceReq_v1_001 {
		public int idp_;
		public String idpMemberID_;
		public String idpTicket_;
		public String idpMemberNO_;

		/**
		 * The idp fields come after all four device strings.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveInt(s, idp_);
			Serializer.SaveString(s, idpMemberID_, "");
			Serializer.SaveString(s, idpTicket_, "");
			Serializer.SaveString(s, idpMemberNO_, "");
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			idp_ = Serializer.LoadInt(s);
			idpMemberID_ = Serializer.LoadString(s, "");
			idpTicket_ = Serializer.LoadString(s, "");
			idpMemberNO_ = Serializer.LoadString(s, "");
		}
	}

	/** The header before every message; the server names the session in it. */
	public static class HSPLSXDRMessageHeader_v1_001 extends HSPLSXDRMessage_v1_001 {
		/**
		 * Load accepts only bytes that begin with the class's own nMsgID, so every concrete
		 * message here keeps a value no other class uses.
		 */
		public static final int nMsgID = 0x5A010001;

		/**
		 * The header's sessionID_ is a separate field from sessionId_ in the session proof;
		 * nothing in these classes copies one into the other.
		 */
		public long sessionID_;

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			Serializer.SaveLong(s, sessionID_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			sessionID_ = Serializer.LoadLong(s);
		}
	}

	/** A saved message encrypted with RSA (type 1) or the AES session key (type 2). */
	public static class HSPLSXDREncryptedMessage_v1_001 extends HSPLSXDRMessage_v1_001 {
		public static final int nMsgID = 0x5A010011;

		public byte type_;
		public Vector<Byte> value_ = new Vector<Byte>();

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			// type_ is a single byte ahead of the opaque payload, and loadFields reads them back
			// in that order.
			Serializer.SaveByte(s, type_);
			saveOpaque(s, value_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			type_ = Serializer.LoadByte(s);
			value_ = loadOpaque(s);
		}
	}

	/** The session proof every session request carries. */
	public static class HSPLSXDRSessionAuthData_v1_001 extends HSPLSXDRMessage_v1_001 {
		public static final int nMsgID = 0x5A010021;

		public long sessionId_;
		public int copyPreventionTag_;
		public int sequence_;
		public long timestamp_;

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			Serializer.SaveLong(s, sessionId_);
			Serializer.SaveInt(s, copyPreventionTag_);
			Serializer.SaveInt(s, sequence_);
			Serializer.SaveLong(s, timestamp_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			sessionId_ = Serializer.LoadLong(s);
			copyPreventionTag_ = Serializer.LoadInt(s);
			sequence_ = Serializer.LoadInt(s);
			timestamp_ = Serializer.LoadLong(s);
		}
	}

	/** The client's AES session key. */
	public static class HSPLSXDRClientSessionKey_v1_001 extends HSPLSXDRMessage_v1_001 {
		public static final int nMsgID = 0x5A010031;

		/**
		 * Opaque key and IV bytes; SessionKeyInfo's getKeyVector and getIvVector produce Vectors
		 * of this type from the raw arrays.
		 */
		public Vector<Byte> key_ = new Vector<Byte>();
		public Vector<Byte> iv_ = new Vector<Byte>();

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			saveOpaque(s, key_);
			saveOpaque(s, iv_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			key_ = loadOpaque(s);
			iv_ = loadOpaque(s);
		}
	}

	/** The logged-in member. */
	public static class HSPLSXDRMemberInfo_v1_001 extends HSPLSXDRMessage_v1_001 {
		public static final int nMsgID = 0x5A010041;

		public long s_no_;
		public int IDProvider_;
		public String deviceID_;
		public String memberID_;
		public long memberNo_;
		public String nickName_;
		public String sex_;
		public int age_;
		public String birth_;
		public String phoneNo_;
		public String email_;
		public String messengerID_;
		public long lastLoginTime_;
		public long timeStamp_;
		public Map<String, String> additionalData_ = new HashMap<String, String>();

		public int GetID() {
			return nMsgID;
		}

		/**
		 * Wire order matches MemberInfo's constructor order, with additionalData_ written last as
		 * a string map.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			Serializer.SaveLong(s, s_no_);
			Serializer.SaveInt(s, IDProvider_);
			Serializer.SaveString(s, deviceID_, "");
			Serializer.SaveString(s, memberID_, "");
			Serializer.SaveLong(s, memberNo_);
			Serializer.SaveString(s, nickName_, "");
			Serializer.SaveString(s, sex_, "");
			Serializer.SaveInt(s, age_);
			Serializer.SaveString(s, birth_, "");
			Serializer.SaveString(s, phoneNo_, "");
			Serializer.SaveString(s, email_, "");
			Serializer.SaveString(s, messengerID_, "");
			Serializer.SaveLong(s, lastLoginTime_);
			Serializer.SaveLong(s, timeStamp_);
			saveMap(s, additionalData_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			s_no_ = Serializer.LoadLong(s);
			IDProvider_ = Serializer.LoadInt(s);
			deviceID_ = Serializer.LoadString(s, "");
			memberID_ = Serializer.LoadString(s, "");
			memberNo_ = Serializer.LoadLong(s);
			nickName_ = Serializer.LoadString(s, "");
			sex_ = Serializer.LoadString(s, "");
			age_ = Serializer.LoadInt(s);
			birth_ = Serializer.LoadString(s, "");
			phoneNo_ = Serializer.LoadString(s, "");
			email_ = Serializer.LoadString(s, "");
			messengerID_ = Serializer.LoadString(s, "");
			lastLoginTime_ = Serializer.LoadLong(s);
			timeStamp_ = Serializer.LoadLong(s);
			// loadMap replaces additionalData_ with a new map, so a reference taken before Load
			// does not see the loaded entries.
			additionalData_ = loadMap(s);
		}
	}

	/**
	 * No fields: with the flag off its saved form is just its four-byte ID.
	 */
	public static class HSPLSXDRGetServerPublicKeyReq_v1_002 extends HSPLSXDRMessage_v1_001 {
		public static final int nMsgID = 0x5A010051;

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) {
		}

		protected void loadFields(DataInputStream s) {
		}
	}

	/** The server's RSA public key, exponent and modulus as unsigned big-endian bytes. */
	public static class HSPLSXDRGetServerPublicKeyAns_v1_002 extends HSPLSXDRAnswer_v1_001 {
		public static final int nMsgID = 0x5A010061;

		public Vector<Byte> rsa_e_ = new Vector<Byte>();
		public Vector<Byte> rsa_n_ = new Vector<Byte>();

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			// Exponent then modulus, each an int32 count then its bytes; RSACrypto.encryptEx reads
			// them as unsigned big-endian numbers, so a leading zero byte does not change the key.
			saveOpaque(s, rsa_e_);
			saveOpaque(s, rsa_n_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			rsa_e_ = loadOpaque(s);
			rsa_n_ = loadOpaque(s);
		}
	}

	/**
	 * Not a session request: no session proof is sent, and the layout starts with the nested
	 * client session key, followed by service and device identifiers.
	 */
	public static class HSPLSXDRRegClientSessionKeyReq_v1_002 extends HSPLSXDRMessage_v1_001 {
		public static final int nMsgID = 0x5A010071;

		public HSPLSXDRClientSessionKey_v1_001 clientSessonKey_ = new HSPLSXDRClientSessionKey_v1_001();
		public int serviceID_;
		public String mac_;
		public String udid_;
		public byte osType_;
		public String machineID_;

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			Serializer.SaveMessage(s, clientSessonKey_);
			Serializer.SaveInt(s, serviceID_);
			Serializer.SaveString(s, mac_, "");
			Serializer.SaveString(s, udid_, "");
			Serializer.SaveByte(s, osType_);
			Serializer.SaveString(s, machineID_, "");
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			Serializer.LoadMessage(s, clientSessonKey_);
			serviceID_ = Serializer.LoadInt(s);
			mac_ = Serializer.LoadString(s, "");
			udid_ = Serializer.LoadString(s, "");
			osType_ = Serializer.LoadByte(s);
			machineID_ = Serializer.LoadString(s, "");
		}
	}

	public static class HSPLSXDRRegClientSessionKeyAns_v1_002 extends HSPLSXDRLogInTypeAnswer_v1_001 {
		public static final int nMsgID = 0x5A010081;

		public int copyPreventionTag_;

		public int GetID() {
			return nMsgID;
		}

		/**
		 * The login-type block first, then copyPreventionTag_ as the last field.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveInt(s, copyPreventionTag_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			copyPreventionTag_ = Serializer.LoadInt(s);
		}
	}

	/**
	 * Adds no fields: its ID followed by the session proof and the four device strings.
	 */
	public static class HSPLSXDRDeviceLogInReq_v1_002 extends HSPLSXDRDeviceReq_v1_001 {
		public static final int nMsgID = 0x5A010091;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRDeviceLogInAns_v1_002 extends HSPLSXDRLogInTypeAnswer_v1_001 {
		public static final int nMsgID = 0x5A0100A1;

		/**
		 * Carries the member info after the login-type block but, unlike the token answers, no
		 * next auto-login token.
		 */
		public HSPLSXDRMemberInfo_v1_001 memberInfo_ = new HSPLSXDRMemberInfo_v1_001();

		public int GetID() {
			return nMsgID;
		}

		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveMessage(s, memberInfo_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			Serializer.LoadMessage(s, memberInfo_);
		}
	}

	/**
	 * Device strings then idp fields, the same layout as HSPLSXDRResetDeviceAndIDPLogInReq_v1_002.
	 */
	public static class HSPLSXDRIDPLogInReq_v1_002 extends HSPLSXDRDeviceIdpReq_v1_001 {
		public static final int nMsgID = 0x5A0100B1;

		public int GetID() {
			return nMsgID;
		}
	}

	/**
	 * Token answer layout with no additions; only its ID tells it apart from the other token
	 * answers.
	 */
	public static class HSPLSXDRIDPLogInAns_v1_002 extends HSPLSXDRTokenAnswer_v1_001 {
		public static final int nMsgID = 0x5A0100C1;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRIDPAutoLogInReq_v1_002 extends HSPLSXDRDeviceReq_v1_001 {
		public static final int nMsgID = 0x5A0100D1;

		public long autoLogInAuthDataID_;
		public Vector<Byte> autoLogInAuthData_ = new Vector<Byte>();

		public int GetID() {
			return nMsgID;
		}

		/**
		 * After the device strings comes a long ID and opaque bytes, the same shape that token
		 * answers return in nextAutoLogInAuthDataID_ and nextAutoLogInAuthData_.
		 */
		protected void saveFields(DataOutputStream s) throws IOException, XDRException {
			super.saveFields(s);
			Serializer.SaveLong(s, autoLogInAuthDataID_);
			saveOpaque(s, autoLogInAuthData_);
		}

		protected void loadFields(DataInputStream s) throws IOException, XDRException {
			super.loadFields(s);
			autoLogInAuthDataID_ = Serializer.LoadLong(s);
			autoLogInAuthData_ = loadOpaque(s);
		}
	}

	public static class HSPLSXDRIDPAutoLogInAns_v1_002 extends HSPLSXDRTokenAnswer_v1_001 {
		public static final int nMsgID = 0x5A0100E1;

		public int GetID() {
			return nMsgID;
		}
	}

	/**
	 * Idp request layout with no additions; the billing mapping request below has the same bytes
	 * apart from the ID.
	 */
	public static class HSPLSXDRMapppingDeviceToIdpIdReq_v1_002 extends HSPLSXDRIdpReq_v1_001 {
		public static final int nMsgID = 0x5A0100F1;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRMapppingDeviceToIdpIdAns_v1_002 extends HSPLSXDRTokenAnswer_v1_001 {
		public static final int nMsgID = 0x5A010101;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRMapppingDeviceToIdpIdForBillingReq_v1_001 extends HSPLSXDRIdpReq_v1_001 {
		public static final int nMsgID = 0x5A010111;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRMapppingDeviceToIdpIdForBillingAns_v1_001 extends HSPLSXDRTokenAnswer_v1_001 {
		public static final int nMsgID = 0x5A010121;

		public int GetID() {
			return nMsgID;
		}
	}

	/**
	 * Uses the idp request layout, yet its answer carries only the result code and text.
	 */
	public static class HSPLSXDRCheckIDPTicketForBillingReq_v1_001 extends HSPLSXDRIdpReq_v1_001 {
		public static final int nMsgID = 0x5A010131;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRCheckIDPTicketForBillingAns_v1_001 extends HSPLSXDRAnswer_v1_001 {
		public static final int nMsgID = 0x5A010141;

		public int GetID() {
			return nMsgID;
		}
	}

	/**
	 * Session requests with no fields of their own, like this one and the check-session-state,
	 * get-login-type, delete-session and log-out requests, are the ID followed by the session
	 * proof alone.
	 */
	public static class HSPLSXDRResetDeviceReq_v1_002 extends HSPLSXDRSessionReq_v1_001 {
		public static final int nMsgID = 0x5A010151;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRResetDeviceAns_v1_002 extends HSPLSXDRAnswer_v1_001 {
		public static final int nMsgID = 0x5A010161;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRResetDeviceAndIDPLogInReq_v1_002 extends HSPLSXDRDeviceIdpReq_v1_001 {
		public static final int nMsgID = 0x5A010171;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRResetDeviceAndIDPLogInAns_v1_002 extends HSPLSXDRTokenAnswer_v1_001 {
		public static final int nMsgID = 0x5A010181;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRCheckSessionStateReq_v1_002 extends HSPLSXDRSessionReq_v1_001 {
		public static final int nMsgID = 0x5A010191;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRCheckSessionStateAns_v1_002 extends HSPLSXDRAnswer_v1_001 {
		public static final int nMsgID = 0x5A0101A1;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRGetLogInTypeReq_v1_002 extends HSPLSXDRSessionReq_v1_001 {
		public static final int nMsgID = 0x5A0101B1;

		public int GetID() {
			return nMsgID;
		}
	}

	/**
	 * The login-type block with no member info or token.
	 */
	public static class HSPLSXDRGetLogInTypeAns_v1_002 extends HSPLSXDRLogInTypeAnswer_v1_001 {
		public static final int nMsgID = 0x5A0101C1;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRDeleteSessionReq_v1_002 extends HSPLSXDRSessionReq_v1_001 {
		public static final int nMsgID = 0x5A0101D1;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRDeleteSessionAns_v1_002 extends HSPLSXDRAnswer_v1_001 {
		public static final int nMsgID = 0x5A0101E1;

		public int GetID() {
			return nMsgID;
		}
	}

	public static class HSPLSXDRLogOutReq_v1_001 extends HSPLSXDRSessionReq_v1_001 {
		public static final int nMsgID = 0x5A0101F1;

		public int GetID() {
			return nMsgID;
		}
	}

	/**
	 * Result code and text only, as for the reset-device, check-session-state and delete-session
	 * answers.
	 */
	public static class HSPLSXDRLogOutAns_v1_001 extends HSPLSXDRAnswer_v1_001 {
		public static final int nMsgID = 0x5A010201;

		public int GetID() {
			return nMsgID;
		}
	}
}
