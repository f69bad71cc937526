/*
 * Checks the XDR encoding round trip. An AnsGetMsgList holding one MsgInfo is saved both to a byte
 * array and to a stream, and the two outputs must match. The bytes are then loaded back, once from
 * the array and once from a stream. A second test measures how a nested item's size differs from a
 * standalone message. A third test checks that loading another message type's bytes throws
 * XDRException.
 */
package XDR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsGetMsgList;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.nomad_1_1.response.MsgInfo;

public class SerializerTest {

	@Test
	public void messageSavedAndLoadedBack() throws Exception {
		AnsGetMsgList ans = new AnsGetMsgList();
		ans.header.status = 7;
		MsgInfo info = new MsgInfo();
		info.messageNo = 42L;
		// A mixed Korean and ASCII string, so the round trip also covers characters outside ASCII.
		info.messageContent = "안녕 hi";
		info.timestamp = "20240101120000";
		ans.infoList.add(info);
		byte[] saved = ans.Save();
		// GetLength must predict the exact encoded size, multi-byte text included.
		assertEquals(ans.GetLength(), saved.length);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ans.Save(stream);
		assertArrayEquals(saved, stream.toByteArray());
		// The message ID is read from offset 0 of the saved bytes.
		assertEquals(AnsGetMsgList.nMsgID, Utility.GetMessageID(saved, 0));

		AnsGetMsgList back = new AnsGetMsgList();
		// Load, started at offset 0, must return the full length, so no trailing bytes are left
		// over.
		assertEquals(saved.length, back.Load(saved, 0));
		assertEquals(7, back.header.status);
		assertEquals("안녕 hi", back.infoList.get(0).messageContent);
		// relatedName was never set, yet it comes back as an empty string rather than null.
		assertEquals("", back.infoList.get(0).relatedName);
		AnsGetMsgList fromStream = new AnsGetMsgList();
		fromStream.Load(new ByteArrayInputStream(saved));
		assertEquals(42L, fromStream.infoList.get(0).messageNo);
	}

	@Test
	public void subMessageCarriesNoId() throws Exception {
		MsgInfo info = new MsgInfo();
		int alone = info.GetLength();
		// GetMessageLength leaves out the 4-byte message ID that a standalone MsgInfo counts in
		// GetLength.
		assertEquals(alone - 4, XDR.Translator.Serializer.GetMessageLength(info));
		AnsGetMsgList ans = new AnsGetMsgList();
		ans.infoList.add(new MsgInfo());
		// ID, header (status), count, then the item without its ID
		assertEquals(4 + 4 + 4 + (alone - 4), ans.Save().length);
	}

	@Test
	public void wrongMessageIdRejected() throws Exception {
		byte[] saved = new AnsSetNickname().Save();
		try {
			// These bytes start with AnsSetNickname's ID, so this Load must throw; reaching fail()
			// means the ID check let them through.
			new AnsGetMsgList().Load(saved, 0);
			fail();
		} catch (XDRException expected) {
		}
	}
}
