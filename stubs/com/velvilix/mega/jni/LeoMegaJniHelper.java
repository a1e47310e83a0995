package com.velvilix.mega.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in SDK's native signer (the missing JNI library behind LeoMegaJniHelper).
 * Its own scheme, which the backend stand-in (stubs/com/velvilix/stubserver/AccountEndpoints) checks:
 * the app sign is the hex SHA-1 of the package name and its signing certificates; the content sign is
 * the hex HMAC-SHA256 of the signed bytes keyed with the app id.
 */
public class LeoMegaJniHelper {

	public String nativeGetAppSign(Context context) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(context.getPackageName().getBytes("UTF-8"));
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_SIGNATURES);
				if (info.signatures != null) {
					for (Signature signature : info.signatures) {
						sha1.update(signature.toByteArray());
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// signed by the package name alone
			}
			return hex(sha1.digest());
		} catch (Exception e) {
			return "";
		}
	}

	public String nativeGetContentSign(Context context, String appId, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(String.valueOf(appId).getBytes("UTF-8"), "HmacSHA256"));
			return hex(mac.doFinal(data));
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
