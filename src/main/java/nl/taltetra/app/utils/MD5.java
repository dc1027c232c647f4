/*
 * Hashes the UTF-8 bytes of a text with MD5 and formats the digest as hex.
 */
package nl.taltetra.app.utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 hash of a text, as 32 lowercase hex digits.
 */
public class MD5 {

	public static String calculate(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
			// Signum 1 keeps the number positive and %032x pads with leading zeros, so a digest
			// that starts with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
