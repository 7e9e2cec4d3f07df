/*
 * Read access to the SM2 curve coefficients a and b and the generator G, each written into a
 * caller buffer.
 */
package com.selvonia;

import javacard.security.CryptoException;

public interface SM2Key {
	public short getA(byte[] bDataBuf, short sDataOffset) throws CryptoException;

	public short getB(byte[] bDataBuf, short sDataOffset) throws CryptoException;

	public short getG(byte[] bDataBuf, short sDataOffset) throws CryptoException;
}
