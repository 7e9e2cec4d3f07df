/*
 * Stores the algorithm code given by a subclass and reports 0 for the digest, cipher and padding
 * codes.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.Signature;

// the Signature calls that the MACs and SM2 signatures do not support
abstract class GMSignatureBase extends Signature {
	private final byte algorithm;

	GMSignatureBase(byte algorithm) {
		this.algorithm = algorithm;
	}

	public byte getAlgorithm() {
		return algorithm;
	}

	public byte getMessageDigestAlgorithm() {
		return 0;
	}

	public byte getCipherAlgorithm() {
		return 0;
	}

	public byte getPaddingAlgorithm() {
		return 0;
	}

	public void setInitialDigest(byte[] buf, short off, short len, byte[] lenBuf, short lenOff, short lenLen) {
		CryptoException.throwIt(CryptoException.ILLEGAL_USE);
	}

	public short signPreComputedHash(byte[] buf, short off, short len, byte[] sigBuf, short sigOff) {
		CryptoException.throwIt(CryptoException.ILLEGAL_USE);
		// throwIt always throws; the return is there only for the compiler.
		return 0;
	}

	public boolean verifyPreComputedHash(byte[] buf, short off, short len, byte[] sigBuf, short sigOff, short sigLen) {
		CryptoException.throwIt(CryptoException.ILLEGAL_USE);
		return false;
	}
}
