/*
 * Wraps streams for the encrypted package files. wrap writes a fresh random IV to the raw stream
 * and returns an AES/CTR encrypting stream over it, and unwrap reads those 16 bytes back and
 * returns the matching decrypting stream. Both use the same fixed key, so a file written through
 * wrap is read back through unwrap.
 */
package com.leo.stat.internal;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the package files: AES in CTR mode (a stream cipher) with the SDK's key. A
 * file starts with its random 16-byte IV in the clear; the encrypted stream follows.
 */
public final class CryptoStreams {
	private static final String TRANSFORMATION = "AES/CTR/NoPadding";
	/**
	 * Sixteen bytes, so AES runs with a 128-bit key.
	 */
	private static final byte[] KEY = {
		(byte) 0xb5, (byte) 0x2B, (byte) 0x53, (byte) 0xAC, (byte) 0x01, (byte) 0x0c, (byte) 0xce, (byte) 0x7d,
		(byte) 0xe4, (byte) 0x19, (byte) 0x5F, (byte) 0xa2, (byte) 0x0C, (byte) 0x3c, (byte) 0x49, (byte) 0x28
	};

	private CryptoStreams() {
	}

	public static OutputStream wrap(OutputStream out) throws IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		byte[] iv = new byte[16];
		// A new IV for each file keeps two files from sharing a CTR key stream under the one key.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		// The IV has to go out before any ciphertext, because unwrap reads exactly 16 bytes first.
		out.write(iv);
		return new CipherOutputStream(out, cipher);
	}

	public static InputStream unwrap(InputStream in) throws IOException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		byte[] iv = new byte[16];
		// readFully throws EOFException when the stream is shorter than the IV.
		new DataInputStream(in).readFully(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		return new CipherInputStream(in, cipher);
	}
}
