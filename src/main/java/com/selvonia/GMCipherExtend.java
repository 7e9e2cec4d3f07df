/*
 * Computes the SM2 ZA value into a caller buffer: the SM3 hash of the ID length in bits, the ID,
 * curve coefficients a and b, the generator coordinates and the public key coordinates. The second
 * overload reads the key out of an SM2PublicKey and delegates to the first.
 */
package com.selvonia;

import javacard.security.CryptoException;

import org.bouncycastle.crypto.digests.SM3Digest;

public class GMCipherExtend {
	
	public static final byte PARAM_FP_256 = (byte)0x01;
	
	public static short getZa(byte[] bIDBuf, short sIDOffset, short sIDLen,
			byte[] bPubKey, short sPubKeyOffset,
			byte[] bDesBuf, short sDesOffset,
			byte bKind)
			throws CryptoException {
		if (bKind != PARAM_FP_256)
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		byte[] g = GMSM2Key.DOMAIN.getG().getEncoded(false);
		SM3Digest sm3 = new SM3Digest();
		// The ID length in bits is written as two bytes, so a 16-byte ID gives 0x00 then 0x80.
		sm3.update((byte)(sIDLen >> 5));
		sm3.update((byte)(sIDLen << 3));
		sm3.update(bIDBuf, sIDOffset, sIDLen);
		sm3.update(GMSM2Key.DOMAIN.getCurve().getA().getEncoded(), 0, 32);
		sm3.update(GMSM2Key.DOMAIN.getCurve().getB().getEncoded(), 0, 32);
		sm3.update(g, 1, 64);
		// The key is read as 0x04 || x || y, so its first byte is skipped just as the generator's
		// is.
		sm3.update(bPubKey, sPubKeyOffset + 1, 64);
		return (short)sm3.doFinal(bDesBuf, sDesOffset);
	}
	
	public static short getZa(byte[] bIDBuf, short sIDOffset, short sIDLen,
			SM2PublicKey pPubKey,
			byte[] bDesBuf, short sDesOffset,
			byte bKind)
			throws CryptoException {
		byte[] w = new byte[65];
		pPubKey.getW(w, (short)0);
		return getZa(bIDBuf, sIDOffset, sIDLen, w, (short)0, bDesBuf, sDesOffset, bKind);
	}

}
