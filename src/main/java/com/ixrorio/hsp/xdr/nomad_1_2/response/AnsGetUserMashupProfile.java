/*
 * Encodes and decodes the answer to a user mashup profile request as one flat sequence. The
 * sequence is an optional four-byte message ID, the shared header, twenty-seven scalar and string
 * fields, and then a count-prefixed list of IdpInfo sub-messages. GetLength, both Save overloads
 * and both Load overloads walk the fields through Serializer in one fixed order, and that order is
 * the wire format. A field added or moved in one method must therefore change in all five. Apart
 * from the fields, the sub-message flag is the only shared state, and it decides whether the ID
 * prefix is present.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Answer of ReqGetUserMashupProfile: online, nickname, nicknameChanged....
 *
 * 1. AnsHeader header
 * 2. boolean online
 * 3. String nickname
 * 4. boolean nicknameChanged
 * 5. String todayWord
 * 6. int todayWordCount
 * 7. boolean todayWordPunished
 * 8. String todayWordReleaseDate
 * 9. int age
 * 10. byte gender
 * 11. String phoneNo
 * 12. String me2dayId
 * 13. boolean exposeOnline
 * 14. boolean exposeAge
 * 15. boolean exposeGender
 * 16. boolean exposeMe2day
 * 17. byte relationType
 * 18. String gameName
 * 19. String gameIconUrl
 * 20. int achieveCount
 * 21. int achieveTotalScore
 * 22. boolean hasRepRanking
 * 23. int repRankingFactor
 * 24. String repRankingName
 * 25. int repRankingGrade
 * 26. int recentlyPlayedGameNo
 * 27. String recentlyPlayedGameName
 * 28. boolean allowedPhoneBook
 * 29. Vector<IdpInfo> idpInfoList
 */
public class AnsGetUserMashupProfile implements IMessage
{
	/**
	 * Both Save overloads write this ahead of the body, and both Load overloads compare the first
	 * int read against it unless the sub-message flag is set. A different value makes Load throw.
	 */
	public static final int nMsgID = 186657082;

	/**
	 * Uses the header type from the nomad_1_1 response package and serializes it as a nested
	 * message. It is created here so that Load can fill it in place.
	 */
	public com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader header = new com.ixrorio.hsp.xdr.nomad_1_1.response.AnsHeader();
	public boolean online;
	public String nickname;
	public boolean nicknameChanged;
	public String todayWord;
	public int todayWordCount;
	public boolean todayWordPunished;
	public String todayWordReleaseDate;
	public int age;
	public byte gender;
	public String phoneNo;
	public String me2dayId;
	public boolean exposeOnline;
	public boolean exposeAge;
	public boolean exposeGender;
	public boolean exposeMe2day;
	public byte relationType;
	public String gameName;
	public String gameIconUrl;
	public int achieveCount;
	public int achieveTotalScore;
	public boolean hasRepRanking;
	public int repRankingFactor;
	public String repRankingName;
	public int repRankingGrade;
	public int recentlyPlayedGameNo;
	public String recentlyPlayedGameName;
	public boolean allowedPhoneBook;
	/**
	 * Created once and reused, because each Load clears it before refilling. Items from an earlier
	 * decode never survive into the next one.
	 */
	public Vector<IdpInfo> idpInfoList = new Vector<IdpInfo>();

	/**
	 * When true, the leading message ID is not counted, written or read, so this answer can sit
	 * inside another message. The writer and reader must agree on the flag, or every later field
	 * shifts by the width of the ID.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetUserMashupProfile()
	{
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetUserMashupProfile";
	}

	/**
	 * Returns the byte count that Save() will write by adding each field's encoded size in wire
	 * order. Save() sizes its array from this result, so the two methods must list the same
	 * fields.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// Only the ID term depends on the flag; every other term is counted either way.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetBooleanLength(online);
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetBooleanLength(nicknameChanged);
		nLength += Serializer.GetStringLength(todayWord, "");
		nLength += Serializer.GetIntLength(todayWordCount);
		nLength += Serializer.GetBooleanLength(todayWordPunished);
		nLength += Serializer.GetStringLength(todayWordReleaseDate, "");
		nLength += Serializer.GetIntLength(age);
		nLength += Serializer.GetByteLength(gender);
		nLength += Serializer.GetStringLength(phoneNo, "");
		nLength += Serializer.GetStringLength(me2dayId, "");
		nLength += Serializer.GetBooleanLength(exposeOnline);
		nLength += Serializer.GetBooleanLength(exposeAge);
		nLength += Serializer.GetBooleanLength(exposeGender);
		nLength += Serializer.GetBooleanLength(exposeMe2day);
		nLength += Serializer.GetByteLength(relationType);
		nLength += Serializer.GetStringLength(gameName, "");
		nLength += Serializer.GetStringLength(gameIconUrl, "");
		nLength += Serializer.GetIntLength(achieveCount);
		nLength += Serializer.GetIntLength(achieveTotalScore);
		nLength += Serializer.GetBooleanLength(hasRepRanking);
		nLength += Serializer.GetIntLength(repRankingFactor);
		nLength += Serializer.GetStringLength(repRankingName, "");
		nLength += Serializer.GetIntLength(repRankingGrade);
		nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += Serializer.GetStringLength(recentlyPlayedGameName, "");
		nLength += Serializer.GetBooleanLength(allowedPhoneBook);
		// A fixed four bytes for the list's element count, which pairs with the SaveInt of
		// idpInfoList.size() in both Save overloads. Example: two IdpInfo items of 12 bytes each
		// add 4 + 24 = 28.
		nLength += 4;
		for (int i = 0; i < idpInfoList.size(); i++)
		{
			nLength += Serializer.GetMessageLength(idpInfoList.elementAt(i));
		}

		return nLength;
	}

	/**
	 * Streams the message into the caller's stream. The DataOutputStream wrapper is never closed,
	 * so the underlying stream stays open for whatever is written next.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// DataOutputStream.writeInt writes the ID as four big-endian bytes.
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveBoolean(SaveStream, online);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveBoolean(SaveStream, nicknameChanged);
		Serializer.SaveString(SaveStream, todayWord, "");
		Serializer.SaveInt(SaveStream, todayWordCount);
		Serializer.SaveBoolean(SaveStream, todayWordPunished);
		Serializer.SaveString(SaveStream, todayWordReleaseDate, "");
		Serializer.SaveInt(SaveStream, age);
		Serializer.SaveByte(SaveStream, gender);
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveString(SaveStream, me2dayId, "");
		Serializer.SaveBoolean(SaveStream, exposeOnline);
		Serializer.SaveBoolean(SaveStream, exposeAge);
		Serializer.SaveBoolean(SaveStream, exposeGender);
		Serializer.SaveBoolean(SaveStream, exposeMe2day);
		Serializer.SaveByte(SaveStream, relationType);
		Serializer.SaveString(SaveStream, gameName, "");
		Serializer.SaveString(SaveStream, gameIconUrl, "");
		Serializer.SaveInt(SaveStream, achieveCount);
		Serializer.SaveInt(SaveStream, achieveTotalScore);
		Serializer.SaveBoolean(SaveStream, hasRepRanking);
		Serializer.SaveInt(SaveStream, repRankingFactor);
		Serializer.SaveString(SaveStream, repRankingName, "");
		Serializer.SaveInt(SaveStream, repRankingGrade);
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
		Serializer.SaveString(SaveStream, recentlyPlayedGameName, "");
		Serializer.SaveBoolean(SaveStream, allowedPhoneBook);
		// The count goes before the items so that Load knows how many IdpInfo messages to read
		// back. Nothing else in the encoding marks where the list ends.
		Serializer.SaveInt(SaveStream, idpInfoList.size());
		for (int i = 0; i < idpInfoList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, idpInfoList.elementAt(i));
		}
	}

	/**
	 * Builds the message in a new array of exactly GetLength() bytes. If a field were written here
	 * but left out of GetLength, the ByteBuffer would throw BufferOverflowException instead of
	 * growing the array.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// ByteBuffer is big-endian by default, so this matches the layout that writeInt produces
		// in the stream overload.
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveBoolean(SaveStream, online);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveBoolean(SaveStream, nicknameChanged);
		Serializer.SaveString(SaveStream, todayWord, "");
		Serializer.SaveInt(SaveStream, todayWordCount);
		Serializer.SaveBoolean(SaveStream, todayWordPunished);
		Serializer.SaveString(SaveStream, todayWordReleaseDate, "");
		Serializer.SaveInt(SaveStream, age);
		Serializer.SaveByte(SaveStream, gender);
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveString(SaveStream, me2dayId, "");
		Serializer.SaveBoolean(SaveStream, exposeOnline);
		Serializer.SaveBoolean(SaveStream, exposeAge);
		Serializer.SaveBoolean(SaveStream, exposeGender);
		Serializer.SaveBoolean(SaveStream, exposeMe2day);
		Serializer.SaveByte(SaveStream, relationType);
		Serializer.SaveString(SaveStream, gameName, "");
		Serializer.SaveString(SaveStream, gameIconUrl, "");
		Serializer.SaveInt(SaveStream, achieveCount);
		Serializer.SaveInt(SaveStream, achieveTotalScore);
		Serializer.SaveBoolean(SaveStream, hasRepRanking);
		Serializer.SaveInt(SaveStream, repRankingFactor);
		Serializer.SaveString(SaveStream, repRankingName, "");
		Serializer.SaveInt(SaveStream, repRankingGrade);
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
		Serializer.SaveString(SaveStream, recentlyPlayedGameName, "");
		Serializer.SaveBoolean(SaveStream, allowedPhoneBook);
		Serializer.SaveInt(SaveStream, idpInfoList.size());
		for (int i = 0; i < idpInfoList.size(); i++)
		{
			Serializer.SaveMessage(SaveStream, idpInfoList.elementAt(i));
		}

		return Stream;
	}

	/**
	 * Reads the fields back in the order Save wrote them and overwrites this object's fields. The
	 * stream must be positioned at the first byte of the message.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			// If the stream ends early, readInt throws EOFException before any field changes.
			int nTempMsgID = LoadStream.readInt();

			// A mismatch stops decoding before the header, so every field keeps its previous
			// value.
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetUserMashupProfile.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		online = Serializer.LoadBoolean(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		nicknameChanged = Serializer.LoadBoolean(LoadStream);
		todayWord = Serializer.LoadString(LoadStream, "");
		todayWordCount = Serializer.LoadInt(LoadStream);
		todayWordPunished = Serializer.LoadBoolean(LoadStream);
		todayWordReleaseDate = Serializer.LoadString(LoadStream, "");
		age = Serializer.LoadInt(LoadStream);
		gender = Serializer.LoadByte(LoadStream);
		phoneNo = Serializer.LoadString(LoadStream, "");
		me2dayId = Serializer.LoadString(LoadStream, "");
		exposeOnline = Serializer.LoadBoolean(LoadStream);
		exposeAge = Serializer.LoadBoolean(LoadStream);
		exposeGender = Serializer.LoadBoolean(LoadStream);
		exposeMe2day = Serializer.LoadBoolean(LoadStream);
		relationType = Serializer.LoadByte(LoadStream);
		gameName = Serializer.LoadString(LoadStream, "");
		gameIconUrl = Serializer.LoadString(LoadStream, "");
		achieveCount = Serializer.LoadInt(LoadStream);
		achieveTotalScore = Serializer.LoadInt(LoadStream);
		hasRepRanking = Serializer.LoadBoolean(LoadStream);
		repRankingFactor = Serializer.LoadInt(LoadStream);
		repRankingName = Serializer.LoadString(LoadStream, "");
		repRankingGrade = Serializer.LoadInt(LoadStream);
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
		recentlyPlayedGameName = Serializer.LoadString(LoadStream, "");
		allowedPhoneBook = Serializer.LoadBoolean(LoadStream);
		// Cleared before the count is read, so a reused instance ends up holding only the decoded
		// items. A count of zero or less leaves the list empty because the loop never runs.
		idpInfoList.clear();
		int idpInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < idpInfoList_ItemCount; ++i)
		{
			// A fresh IdpInfo is created for each element because LoadMessage fills the object it
			// is given. Reusing one object would put the same reference in every slot.
			IdpInfo Item = new IdpInfo();
			Serializer.LoadMessage(LoadStream, Item);
			idpInfoList.addElement(Item);
		}
	}

	/**
	 * Decodes from a byte array starting at offset and returns how many bytes it consumed, so a
	 * caller can step to the next message in the same array. Example: an offset of 10 and a final
	 * position of 58 returns 48.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// The offset must lie in 0 to length-1. An empty array is therefore always rejected.
		if ((offset >= Stream.length) || (offset < 0))
			throw new XDRException("AnsGetUserMashupProfile.Load() - Invalid value of offset");

		// Wrapping shares the caller's array without copying it. Reads past its end throw
		// BufferUnderflowException.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetUserMashupProfile.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		online = Serializer.LoadBoolean(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		nicknameChanged = Serializer.LoadBoolean(LoadStream);
		todayWord = Serializer.LoadString(LoadStream, "");
		todayWordCount = Serializer.LoadInt(LoadStream);
		todayWordPunished = Serializer.LoadBoolean(LoadStream);
		todayWordReleaseDate = Serializer.LoadString(LoadStream, "");
		age = Serializer.LoadInt(LoadStream);
		gender = Serializer.LoadByte(LoadStream);
		phoneNo = Serializer.LoadString(LoadStream, "");
		me2dayId = Serializer.LoadString(LoadStream, "");
		exposeOnline = Serializer.LoadBoolean(LoadStream);
		exposeAge = Serializer.LoadBoolean(LoadStream);
		exposeGender = Serializer.LoadBoolean(LoadStream);
		exposeMe2day = Serializer.LoadBoolean(LoadStream);
		relationType = Serializer.LoadByte(LoadStream);
		gameName = Serializer.LoadString(LoadStream, "");
		gameIconUrl = Serializer.LoadString(LoadStream, "");
		achieveCount = Serializer.LoadInt(LoadStream);
		achieveTotalScore = Serializer.LoadInt(LoadStream);
		hasRepRanking = Serializer.LoadBoolean(LoadStream);
		repRankingFactor = Serializer.LoadInt(LoadStream);
		repRankingName = Serializer.LoadString(LoadStream, "");
		repRankingGrade = Serializer.LoadInt(LoadStream);
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
		recentlyPlayedGameName = Serializer.LoadString(LoadStream, "");
		allowedPhoneBook = Serializer.LoadBoolean(LoadStream);
		idpInfoList.clear();
		int idpInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < idpInfoList_ItemCount; ++i)
		{
			IdpInfo Item = new IdpInfo();
			Serializer.LoadMessage(LoadStream, Item);
			idpInfoList.addElement(Item);
		}

		// The position minus the starting offset gives the message's size in the array, including
		// the ID when the flag is clear.
		return LoadStream.position() - offset;
	}

	/**
	 * Each of GetLength, Save and Load reads the flag when it runs, so the flag must be set before
	 * those calls.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
