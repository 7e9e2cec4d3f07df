/*
 * Holds an SM2 key on the sm2p256v1 curve as a public point w, a private scalar s, or both, and
 * hands it to Bouncy Castle as parameters. One class serves both the public and the private key
 * interfaces. The type byte set at construction is what the cipher and signature checks compare.
 * The curve and the random source are shared statics, and the getters copy encodings into caller
 * buffers through put.
 */
package com.selvonia;

import java.math.BigInteger;
import java.security.SecureRandom;

import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.Key;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

class GMSM2Key implements SM2PublicKey, SM2PrivateKey {
	static final ECDomainParameters DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
	static final SecureRandom RANDOM = new SecureRandom();

	private final byte type;
	ECPoint w;
	BigInteger s;

	GMSM2Key(byte type) {
		this.type = type;
	}

	static GMSM2Key of(Key key, byte type) {
		// Rejects keys of another class, and keys of this class with the wrong type, both with
		// ILLEGAL_VALUE.
		if (!(key instanceof GMSM2Key) || key.getType() != type)
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		return (GMSM2Key)key;
	}

	CipherParameters params() {
		if (!isInitialized())
			CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
		// A set scalar takes precedence, so a key holding both values yields private parameters
		// whatever its type.
		return s != null ? new ECPrivateKeyParameters(s, DOMAIN) : new ECPublicKeyParameters(w, DOMAIN);
	}

	static ECPoint point(byte[] bDataBuf, short sDataOffset, short sDataLen) {
		try {
			// The curve decoder takes compressed or uncompressed encodings and rejects invalid
			// ones, which become ILLEGAL_VALUE.
			return DOMAIN.getCurve().decodePoint(Arrays.copyOfRange(bDataBuf, sDataOffset, sDataOffset + sDataLen));
		} catch (IllegalArgumentException e) {
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
			return null;
		}
	}

	static short put(byte[] bValue, byte[] bDataBuf, short sDataOffset) {
		// Copies the whole array and returns its length, so the caller's buffer must have room for
		// all of it.
		Util.arrayCopyNonAtomic(bValue, (short)0, bDataBuf, sDataOffset, (short)bValue.length);
		return (short)bValue.length;
	}

	public short getA(byte[] bDataBuf, short sDataOffset) {
		return put(DOMAIN.getCurve().getA().getEncoded(), bDataBuf, sDataOffset);
	}

	public short getB(byte[] bDataBuf, short sDataOffset) {
		return put(DOMAIN.getCurve().getB().getEncoded(), bDataBuf, sDataOffset);
	}

	public short getG(byte[] bDataBuf, short sDataOffset) {
		// The uncompressed encoding is 65 bytes for this 256-bit curve, and getW uses the same
		// form.
		return put(DOMAIN.getG().getEncoded(false), bDataBuf, sDataOffset);
	}

	public short getW(byte[] bDataBuf, short sDataOffset) {
		if (w == null)
			CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
		return put(w.getEncoded(false), bDataBuf, sDataOffset);
	}

	public void setW(byte[] bDataBuf, short sDataOffset, short sDataLen) {
		w = point(bDataBuf, sDataOffset, sDataLen);
	}

	public short getS(byte[] bDataBuf, short sDataOffset) {
		if (s == null)
			CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
		// The result is always 32 bytes, with zeros in front of a short scalar.
		return put(BigIntegers.asUnsignedByteArray(32, s), bDataBuf, sDataOffset);
	}

	public void setS(byte[] bDataBuf, short sDataOffset, short sDataLen) {
		// The bytes are read as an unsigned big-endian number, so a leading byte with its top bit
		// set still gives a positive value.
		s = new BigInteger(1, Arrays.copyOfRange(bDataBuf, sDataOffset, sDataOffset + sDataLen));
	}

	public boolean isInitialized() {
		// Either half alone counts as initialised.
		return w != null || s != null;
	}

	public void clearKey() {
		w = null;
		s = null;
	}

	public byte getType() {
		return type;
	}

	public short getSize() {
		return GMKeyBuilder.LENGTH_SM2_FP_256;
	}
}
