/*
 * Builds the signed query string that the service classes append to request URLs, from the account
 * and remembered password held by SharePreferenceHelper. FetchToken reads that state and the clock
 * on each call, so each result carries a fresh ts and cmdno. md5 supplies the hex hashing.
 */
package com.lantebex.app.helper;

import android.content.Context;

import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.RememberEntity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 接口签名
 */
public class TokenHelper {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a byte like -1 into 255, printed as "ff", so 16 bytes
				// give 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Query string that signs a request with the stored account and password.
	 */
	public static String FetchToken(Context context) {
		Account account = SharePreferenceHelper.GetAccount(context);
		String cid = "";
		String mobile = "";
		// With no stored account or password the empty defaults are used, and a query is still
		// returned.
		if (account != null) {
			cid = account.getCid();
			mobile = account.getMobile();
		}
		RememberEntity remember = SharePreferenceHelper.GetRememberEntity(context);
		String password = "";
		if (remember != null && remember.getPsw() != null) {
			password = remember.getPsw();
		}
		String ts = "" + DateUtils.getCurrentDate();
		String cmdNo = md5((RANDOM.nextDouble() * 10000 * 10000) + ts);
		// The password is hashed, joined with mobile and hashed again before being appended to
		// cid, ts and cmdno; reordering any part changes every sign.
		String sign = md5(cid + ts + cmdNo + md5(md5(password) + mobile));
		// The leading '?' is the character StringUtils.replaceWebParams drops with substring(1).
		return "?cid=" + cid + "&ts=" + ts + "&cmdno=" + cmdNo + "&sign=" + sign;
	}
}
