/*
 * SM4 secret key with the same setKey and getKey pattern as SM1Key, moving key bytes to and from a
 * caller buffer at an offset.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.SecretKey;

public interface SM4Key extends SecretKey{
	public void setKey(byte[] bKeyBuf, short sKeyOffset)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException;

	public byte getKey(byte[] bKeyBuf, short sKeyOffset)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException;
}
