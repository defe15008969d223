package com.bellevex.wywy.utils.volley;

import android.util.Base64;

import com.bellevex.wywy.sdk.alipay.SHA1;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and AES-256 for the Volley requests. Cipher text is Base64 (no line breaks) of a random
 * 16-byte IV followed by AES/CBC/PKCS5Padding output; the 32-byte key is the SHA-256 of the key
 * text's UTF-8 bytes.
 */
public class RequestDataSign {

	/** SHA-1 of the UTF-8 text, lowercase hex. */
	public static String SHA1(String text) {
		return new SHA1().mydigest(text);
	}

	public static String Aes256Encode(String text, String keyText) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, keyText, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	public static String Aes256Decode(String data, String keyText) throws Exception {
		byte[] all = Base64.decode(data, Base64.DEFAULT);
		byte[] iv = new byte[16];
		System.arraycopy(all, 0, iv, 0, iv.length);
		byte[] plain = cipher(Cipher.DECRYPT_MODE, keyText, iv).doFinal(all, iv.length, all.length - iv.length);
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String keyText, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
