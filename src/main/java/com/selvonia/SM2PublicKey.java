/*
 * SM2 public key that adds reading and setting the point W through caller buffers; getZa reads W
 * into a 65-byte buffer from offset 0.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.PublicKey;

public interface SM2PublicKey extends PublicKey, SM2Key {
	public short getW(byte[] bDataBuf, short sDataOffset)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException;

	public void setW(byte[] bDataBuf, short sDataOffset, short sDataLen)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException;

}
