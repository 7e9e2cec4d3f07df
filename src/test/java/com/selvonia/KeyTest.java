package com.selvonia;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Arrays;

import javacard.security.CryptoException;
import javacard.security.KeyBuilder;
import javacard.security.PublicKey;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class KeyTest {

	@Test
	public void sm4KeySetReadAndCleared() {
		byte[] value = Hex.decode("0123456789abcdeffedcba9876543210");
		for (byte type : new byte[] { GMKeyBuilder.TYPE_SM4, GMKeyBuilder.TYPE_SM4_TRANSIENT_DESELECT }) {
			SM4Key key = (SM4Key)GMKeyBuilder.buildKey(type, GMKeyBuilder.LENGTH_SM4, false);
			assertFalse(key.isInitialized());
			key.setKey(value, (short)0);
			assertTrue(key.isInitialized());
			byte[] out = new byte[17];
			assertEquals(16, key.getKey(out, (short)1));
			assertArrayEquals(value, Arrays.copyOfRange(out, 1, 17));
			assertEquals(type, key.getType());
			assertEquals(128, key.getSize());
			key.clearKey();
			assertFalse(key.isInitialized());
			assertEquals(CryptoException.UNINITIALIZED_KEY,
					assertThrows(CryptoException.class, () -> key.getKey(out, (short)0)).getReason());
		}
	}

	@Test
	public void sm2KeyPairIsFreshAndMatches() {
		GMKeyPair pair = new GMKeyPair(GMKeyPair.ALG_SM2_FP, GMKeyBuilder.LENGTH_SM2_FP_256);
		pair.genSM2KeyPair();
		byte[] first = checkPair(pair);
		pair.genSM2KeyPair();
		assertFalse(Arrays.equals(first, checkPair(pair)));
	}

	private static byte[] checkPair(GMKeyPair pair) {
		byte[] w = new byte[65], s = new byte[32];
		assertEquals(65, ((SM2PublicKey)pair.getPublic()).getW(w, (short)0));
		assertEquals(32, ((SM2PrivateKey)pair.getPrivate()).getS(s, (short)0));
		ECPoint dG = GMNamedCurves.getByName("sm2p256v1").getG().multiply(new BigInteger(1, s));
		assertArrayEquals(dG.getEncoded(false), w);
		return s;
	}

	@Test
	public void wrongKeysAreRefused() {
		assertEquals(CryptoException.NO_SUCH_ALGORITHM, assertThrows(CryptoException.class,
				() -> GMKeyBuilder.buildKey(GMKeyBuilder.TYPE_SM4, GMKeyBuilder.LENGTH_SM1_2KEY, false)).getReason());
		assertEquals(CryptoException.NO_SUCH_ALGORITHM, assertThrows(CryptoException.class,
				() -> new GMKeyPair(GMKeyPair.ALG_SM2_FP, (short)128)).getReason());
		GMKeyPair pair = new GMKeyPair(GMKeyPair.ALG_SM2_FP, GMKeyBuilder.LENGTH_SM2_FP_256);
		PublicKey rsa = (PublicKey)KeyBuilder.buildKey(KeyBuilder.TYPE_RSA_PUBLIC,
				KeyBuilder.LENGTH_RSA_512, false);
		assertEquals(CryptoException.ILLEGAL_VALUE, assertThrows(CryptoException.class,
				() -> new GMKeyPair(rsa, pair.getPrivate())).getReason());
		byte[] notOnCurve = new byte[65];
		notOnCurve[0] = 0x04;
		assertEquals(CryptoException.ILLEGAL_VALUE, assertThrows(CryptoException.class,
				() -> ((SM2PublicKey)pair.getPublic()).setW(notOnCurve, (short)0, (short)65)).getReason());
	}
}
