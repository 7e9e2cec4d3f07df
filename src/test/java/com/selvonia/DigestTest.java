package com.selvonia;

import static org.junit.Assert.*;

import javacard.security.CryptoException;
import javacard.security.MessageDigest;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class DigestTest {

	@Test
	public void sm3OfAbcInPartsAndAgain() {
		MessageDigest md = GMMessageDigest.getInstance(GMMessageDigest.ALG_SM3_256, false);
		byte[] abc = "abc".getBytes(), out = new byte[32];
		for (int i = 0; i < 2; i++) {
			md.update(abc, (short)0, (short)1);
			md.update(abc, (short)1, (short)1);
			assertEquals(32, md.doFinal(abc, (short)2, (short)1, out, (short)0));
			assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", Hex.toHexString(out));
		}
		assertEquals(CryptoException.NO_SUCH_ALGORITHM, assertThrows(CryptoException.class,
				() -> GMMessageDigest.getInstance(GMMessageDigest.ALG_SM3_512, false)).getReason());
	}

	@Test
	public void zaOfBothOverloads() {
		GMKeyPair pair = new GMKeyPair(GMKeyPair.ALG_SM2_FP, GMKeyBuilder.LENGTH_SM2_FP_256);
		pair.genSM2KeyPair();
		SM2PublicKey pub = (SM2PublicKey)pair.getPublic();
		byte[] id = "ALICE123@YAHOO.COM".getBytes(), w = new byte[65];
		pub.getW(w, (short)0);
		X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
		byte[] input = Arrays.concatenate(new byte[] { 0, (byte)(id.length * 8) }, id,
				Arrays.concatenate(sm2.getCurve().getA().getEncoded(), sm2.getCurve().getB().getEncoded(),
						Arrays.copyOfRange(sm2.getG().getEncoded(false), 1, 65), Arrays.copyOfRange(w, 1, 65)));
		SM3Digest sm3 = new SM3Digest();
		sm3.update(input, 0, input.length);
		byte[] expected = new byte[32], za = new byte[33];
		sm3.doFinal(expected, 0);
		assertEquals(32, GMCipherExtend.getZa(id, (short)0, (short)id.length, w, (short)0, za, (short)1, GMCipherExtend.PARAM_FP_256));
		assertArrayEquals(expected, Arrays.copyOfRange(za, 1, 33));
		assertEquals(32, GMCipherExtend.getZa(id, (short)0, (short)id.length, pub, za, (short)0, GMCipherExtend.PARAM_FP_256));
		assertArrayEquals(expected, Arrays.copyOf(za, 32));
	}
}
