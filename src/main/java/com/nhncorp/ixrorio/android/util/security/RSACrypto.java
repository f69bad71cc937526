package com.nhncorp.ixrorio.android.util.security;

import com.nhncorp.ixrorio.android.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Vector;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the SILOS server's public key.
 */
public class RSACrypto {

	/**
	 * Encrypts data with the key (e, n), as unsigned big-endian bytes. Data longer than one block
	 * is cut into pieces of (key size - 11) bytes whose blocks are joined.
	 */
	public static byte[] encryptEx(Vector<Byte> e, Vector<Byte> n, byte[] data) throws Exception {
		BigInteger modulus = new BigInteger(1, ByteUtil.toByte(n));
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, new BigInteger(1, ByteUtil.toByte(e))));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		int chunk = (modulus.bitLength() + 7) / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += chunk) {
			out.write(cipher.doFinal(data, off, Math.min(chunk, data.length - off)));
		}
		return out.toByteArray();
	}
}
