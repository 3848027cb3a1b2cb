// Stand-in for the Bluetooth USB-key SDK (mToken K5): a simulated key.
// Nothing here talks to a device; the key pair and its self-signed certificate come from key.p12
// next to this class, the PIN is "123456" (15 tries, then locked).
package com.longmai.security.plugin;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

public class SOF_AppLib {

	private static final String PIN = "123456";
	private static final int MAX_TRIES = 15;
	private static final String CONTAINER = "SIGN_CONTAINER";
	private static final String STORE_PASSWORD = "simkey-p12-pass";
	private static final String ALIAS = "sign";
	private static final int ALG_SHA1 = 2;
	// DER DigestInfo prefix for SHA-1
	private static final byte[] SHA1_PREFIX = { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02,
			0x1a, 0x05, 0x00, 0x04, 0x14 };

	private int triesLeft = MAX_TRIES;
	private boolean loggedIn = false;
	private PrivateKey privateKey;
	private Certificate cert;

	SOF_AppLib() {
	}

	void logout() {
		loggedIn = false;
	}

	private int fail(int code) {
		SOF_DeviceLib.lastError = code;
		return code;
	}

	private int ok() {
		SOF_DeviceLib.lastError = 0;
		return 0;
	}

	/** Copies data into the caller's buffer and sets its length, as the key's calls hand results out. */
	private int handOut(byte[] data, byte[] out, int[] outLen) {
		if (out == null || out.length < data.length) {
			return fail(SOF_DeviceLib.ERR_BAD_ARGUMENT);
		}
		System.arraycopy(data, 0, out, 0, data.length);
		outLen[0] = data.length;
		return ok();
	}

	private boolean loadKey() {
		if (cert != null) {
			return true;
		}
		try (InputStream in = SOF_AppLib.class.getResourceAsStream("key.p12")) {
			if (in == null) {
				return false;
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, STORE_PASSWORD.toCharArray());
			privateKey = (PrivateKey) ks.getKey(ALIAS, STORE_PASSWORD.toCharArray());
			cert = ks.getCertificate(ALIAS);
			return privateKey != null && cert != null;
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] digestInfo(byte[] hash, int hashLen) {
		byte[] di = Arrays.copyOf(SHA1_PREFIX, SHA1_PREFIX.length + hashLen);
		System.arraycopy(hash, 0, di, SHA1_PREFIX.length, hashLen);
		return di;
	}

	public synchronized int SOF_Login(String pin, int[] retryCount) {
		if (triesLeft > 0 && PIN.equals(pin)) {
			triesLeft = MAX_TRIES;
			loggedIn = true;
			if (retryCount != null && retryCount.length > 0) {
				retryCount[0] = triesLeft;
			}
			return ok();
		}
		if (triesLeft > 0) {
			triesLeft--;
		}
		loggedIn = false;
		if (retryCount != null && retryCount.length > 0) {
			retryCount[0] = triesLeft;
		}
		return fail(SOF_DeviceLib.ERR_PIN_BASE + triesLeft);
	}

	public int SOF_GetLastError() {
		return SOF_DeviceLib.lastError;
	}

	public int SOF_EnumContainers(List<String> names) {
		names.add(CONTAINER);
		return ok();
	}

	public int SOF_DigestData(int alg, byte[] data, int len, byte[] out, int[] outLen) {
		if (alg != ALG_SHA1) {
			return fail(SOF_DeviceLib.ERR_BAD_ALGORITHM);
		}
		if (data == null || len < 0 || len > data.length || out == null || out.length < 20) {
			return fail(SOF_DeviceLib.ERR_BAD_ARGUMENT);
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(data, 0, len);
			byte[] h = md.digest();
			System.arraycopy(h, 0, out, 0, h.length);
			outLen[0] = h.length;
			return ok();
		} catch (Exception e) {
			return fail(SOF_DeviceLib.ERR_INTERNAL);
		}
	}

	public synchronized int SOF_SignData(String container, int keySpec, int alg, byte[] hash, int hashLen,
			byte[] sig, int[] sigLen) {
		if (!loggedIn) {
			return fail(SOF_DeviceLib.ERR_NOT_LOGGED_IN);
		}
		if (!CONTAINER.equals(container)) {
			return fail(SOF_DeviceLib.ERR_NO_CONTAINER);
		}
		if (alg != ALG_SHA1) {
			return fail(SOF_DeviceLib.ERR_BAD_ALGORITHM);
		}
		if (hash == null || hashLen != 20 || hash.length < hashLen) {
			return fail(SOF_DeviceLib.ERR_BAD_ARGUMENT);
		}
		if (!loadKey()) {
			return fail(SOF_DeviceLib.ERR_INTERNAL);
		}
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] s = c.doFinal(digestInfo(hash, hashLen));
			return handOut(s, sig, sigLen);
		} catch (Exception e) {
			return fail(SOF_DeviceLib.ERR_INTERNAL);
		}
	}

	public int SOF_ExportPublicKeyBlob(String container, int keySpec, byte[] blob, int[] blobLen) {
		if (!CONTAINER.equals(container)) {
			return fail(SOF_DeviceLib.ERR_NO_CONTAINER);
		}
		if (!loadKey()) {
			return fail(SOF_DeviceLib.ERR_INTERNAL);
		}
		byte[] enc = cert.getPublicKey().getEncoded();
		return handOut(enc, blob, blobLen);
	}

	public int SOF_VerifySignedData(byte[] pubKeyBlob, int blobLen, int alg, int hashAlg, byte[] hash, int hashLen,
			byte[] sig, int sigLen) {
		if (hashAlg != ALG_SHA1) {
			return fail(SOF_DeviceLib.ERR_BAD_ALGORITHM);
		}
		try {
			PublicKey pub = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Arrays.copyOf(pubKeyBlob, blobLen)));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, pub);
			byte[] got = c.doFinal(sig, 0, sigLen);
			if (hashLen == 20 && Arrays.equals(got, digestInfo(hash, hashLen))) {
				return ok();
			}
		} catch (Exception e) {
			// falls through to failure
		}
		return fail(SOF_DeviceLib.ERR_VERIFY_FAILED);
	}

	public int SOF_ExportUserCert(String container, int keySpec, byte[] out, int[] outLen) {
		if (!CONTAINER.equals(container)) {
			return fail(SOF_DeviceLib.ERR_NO_CONTAINER);
		}
		if (!loadKey()) {
			return fail(SOF_DeviceLib.ERR_INTERNAL);
		}
		try {
			byte[] der = cert.getEncoded();
			return handOut(der, out, outLen);
		} catch (Exception e) {
			return fail(SOF_DeviceLib.ERR_INTERNAL);
		}
	}
}
