package com.branobex.patient.activity.rtc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The UserSig a user signs in to the RTC and IM services with. The app holds no signing key (its room calls pass
 * SDKAppID 0), so this is an unsigned ticket: the user id and an expiry a week ahead, Base64-encoded.
 */
public class GenerateTestUserSig {
	private static final long EXPIRE_SECONDS = 7 * 24 * 3600;

	public static String genTestUserSig(String userId) {
		String ticket = "{\"identifier\":\"" + userId + "\",\"expire\":"
				+ (System.currentTimeMillis() / 1000 + EXPIRE_SECONDS) + "}";
		return Base64.encodeToString(ticket.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
