package com.evromex.badland;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import td.LevelLogger;

/**
 * Checks a store purchase against the app's RSA public key (X.509, base64): the purchase data must
 * carry a SHA1withRSA signature of that key. Anything that can't be verified is refused.
 */
public final class Security
{
	private static final String TAG = "GooglePlayIAPManager";

	private Security() {}

	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		if (base64PublicKey == null || signedData == null || signature == null)
			return false;
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			LevelLogger.error(TAG, "verifyPurchase: " + e);
			return false;
		}
	}
}
