/*
 * Factory for SM3 digests: ALG_SM3_256 yields a new GMSM3Digest, and every other code throws
 * NO_SUCH_ALGORITHM.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.MessageDigest;

public abstract class GMMessageDigest {
	public static final byte ALG_SM3_256 = (byte)0x81;
	public static final byte ALG_SM3_384 = (byte)0x84;
	public static final byte ALG_SM3_512 = (byte)0x85;

	/**
	 * Output size in bytes of an SM3 hash, which is 256 bits.
	 */
	public static final byte LENGTH_SM3 = 32;
	
	protected GMMessageDigest() {
		
	}
	
	// SM3 has one output length: ALG_SM3_384 and ALG_SM3_512 answer NO_SUCH_ALGORITHM
	public static final MessageDigest getInstance(byte bAlgorithm, boolean externalAccess)
			throws CryptoException {
		if (bAlgorithm == ALG_SM3_256)
			return new GMSM3Digest();
		CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
		return null;
	}
}
