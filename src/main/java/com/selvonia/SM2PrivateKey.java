/*
 * SM2 private key that adds reading and setting the private scalar S through caller buffers to the
 * curve accessors of SM2Key.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.PrivateKey;

public interface SM2PrivateKey extends PrivateKey, SM2Key {
	public short getS(byte[] bDataBuf, short sDataOffset)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException;

	public void setS(byte[] bDataBuf, short sDataOffset, short sDataLen)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException;

}
