/*
 * Exposes Bouncy Castle's SM3 as a Java Card MessageDigest.
 */
package com.selvonia;

import javacard.security.MessageDigest;

import org.bouncycastle.crypto.digests.SM3Digest;

class GMSM3Digest extends MessageDigest {
	private final SM3Digest digest = new SM3Digest();

	public byte getAlgorithm() {
		return GMMessageDigest.ALG_SM3_256;
	}

	public byte getLength() {
		return GMMessageDigest.LENGTH_SM3;
	}

	public void update(byte[] inBuff, short inOffset, short inLength) {
		digest.update(inBuff, inOffset, inLength);
	}

	public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
		digest.update(inBuff, inOffset, inLength);
		// SM3Digest.doFinal resets its state, so the object is ready for the next message; the
		// returned length is 32.
		return (short)digest.doFinal(outBuff, outOffset);
	}

	public void reset() {
		digest.reset();
	}
}
