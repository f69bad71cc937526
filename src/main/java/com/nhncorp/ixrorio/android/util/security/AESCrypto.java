package com.nhncorp.ixrorio.android.util.security;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the SILOS session key.
 */
public class AESCrypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/** A random 128-bit key; the seed only adds to the generator's own seed. */
	public static byte[] getRawKey(byte[] seed) throws Exception {
		SecureRandom random = new SecureRandom();
		random.setSeed(seed);
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}

	/** A 16-byte IV derived from the key (its MD5). */
	public static byte[] getRawIv(byte[] key) throws Exception {
		return MessageDigest.getInstance("MD5").digest(key);
	}

	public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, key, iv, data);
	}

	public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, key, iv, data);
	}

	/** encrypt with a 256-bit key. */
	public static byte[] encryptEx(byte[] key, byte[] iv, byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, key, iv, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
