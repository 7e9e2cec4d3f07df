/*
 * Signs and verifies with SM2 through Bouncy Castle's SM2Signer, using 64-byte r||s signatures.
 * For ALG_SM2_SM3_256 the input goes into SM3; for other codes it goes into a NullDigest that
 * keeps the raw bytes. At sign or verify time the digest result becomes e, in place of the
 * signer's own hashing.
 */
package com.selvonia;

import java.math.BigInteger;

import javacard.security.CryptoException;
import javacard.security.Key;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.*;
import org.bouncycastle.crypto.signers.*;
import org.bouncycastle.util.Arrays;

class GMSM2Signature extends GMSignatureBase {
	private final Digest digest;
	private GMSM2Key key;

	GMSM2Signature(byte algorithm) {
		super(algorithm);
		digest = algorithm == GMSignature.ALG_SM2_SM3_256 ? new SM3Digest() : new NullDigest();
	}

	public void init(Key theKey, byte theMode) {
		// Signing requires a private-type key and verifying a public-type one; params() is called
		// only for its UNINITIALIZED_KEY check.
		key = GMSM2Key.of(theKey, theMode == MODE_SIGN ? GMKeyBuilder.TYPE_SM2_PRIVATE : GMKeyBuilder.TYPE_SM2_PUBLIC);
		key.params();
		digest.reset();
	}

	public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) {
		init(theKey, theMode);
	}

	public short getLength() {
		return 64;
	}

	public void update(byte[] inBuff, short inOffset, short inLength) {
		if (key == null)
			CryptoException.throwIt(CryptoException.INVALID_INIT);
		digest.update(inBuff, inOffset, inLength);
	}

	// e: SM3 of the data, or for _INPUT_E the data itself
	private SM2Signer signer(byte[] inBuff, short inOffset, short inLength) {
		update(inBuff, inOffset, inLength);
		final byte[] e = new byte[digest.getDigestSize()];
		digest.doFinal(e, 0);
		// A NullDigest's size equals the number of bytes fed, so input without SM3 must total
		// exactly 32 bytes.
		if (e.length != 32)
			CryptoException.throwIt(CryptoException.ILLEGAL_USE);
		SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE) {
			// Returns e whatever the signer computed itself, so the caller must feed Za before the
			// message.
			protected BigInteger calculateE(BigInteger n, byte[] message) {
				return new BigInteger(1, e);
			}
		};
		// A key holding a scalar signs, and a key with only a point verifies.
		signer.init(key.s != null, key.params());
		return signer;
	}

	public short sign(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset) {
		try {
			return GMSM2Key.put(signer(inBuff, inOffset, inLength).generateSignature(), sigBuff, sigOffset);
		} catch (org.bouncycastle.crypto.CryptoException e) {
			// Bouncy Castle's checked CryptoException is rethrown unchecked, not as a Java Card
			// reason code.
			throw new IllegalStateException(e);
		}
	}

	public boolean verify(byte[] inBuff, short inOffset, short inLength,
			byte[] sigBuff, short sigOffset, short sigLength) {
		return signer(inBuff, inOffset, inLength).verifySignature(Arrays.copyOfRange(sigBuff, sigOffset, sigOffset + sigLength));
	}
}
