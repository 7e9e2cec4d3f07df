/*
 * Turns a one-byte algorithm code into a Cipher object. Codes 0x81 to 0xA0 form a grid of block
 * ciphers, and getInstance decodes each one arithmetically into a cipher index, an ECB flag and a
 * padding index for GMBlockCipher. Code 0xA1 yields a GMSM2Cipher, and any other code throws
 * NO_SUCH_ALGORITHM.
 */
package com.selvonia;

import javacard.security.CryptoException;

import javacardx.crypto.Cipher;

public abstract class GMCipher {
	
	/**
	 * These values must stay contiguous, with ciphers in the order SM1, SM4, SM7, SSF33 and
	 * paddings in the order NOPAD, ISO9797_M1, ISO9797_M2, PKCS5, because getInstance derives
	 * every field from the offset to 0x81.
	 */
	public static final byte ALG_SM1_CBC_NOPAD = (byte)0x81;
	public static final byte ALG_SM1_CBC_ISO9797_M1 = (byte)0x82;
	public static final byte ALG_SM1_CBC_ISO9797_M2 = (byte)0x83;
	public static final byte ALG_SM1_CBC_PKCS5 = (byte)0x84;
	public static final byte ALG_SM1_ECB_NOPAD = (byte)0x85;
	public static final byte ALG_SM1_ECB_ISO9797_M1 = (byte)0x86;
	public static final byte ALG_SM1_ECB_ISO9797_M2 = (byte)0x87;
	public static final byte ALG_SM1_ECB_PKCS5 = (byte)0x88;
	
	public static final byte ALG_SM4_CBC_NOPAD = (byte)0x89;
	public static final byte ALG_SM4_CBC_ISO9797_M1 = (byte)0x8A;
	public static final byte ALG_SM4_CBC_ISO9797_M2 = (byte)0x8B;
	public static final byte ALG_SM4_CBC_PKCS5 = (byte)0x8C;
	public static final byte ALG_SM4_ECB_NOPAD = (byte)0x8D;
	public static final byte ALG_SM4_ECB_ISO9797_M1 = (byte)0x8E;
	public static final byte ALG_SM4_ECB_ISO9797_M2 = (byte)0x8F;
	public static final byte ALG_SM4_ECB_PKCS5 = (byte)0x90;
	
	public static final byte ALG_SM7_CBC_NOPAD = (byte)0x91;
	public static final byte ALG_SM7_CBC_ISO9797_M1 = (byte)0x92;
	public static final byte ALG_SM7_CBC_ISO9797_M2 = (byte)0x93;
	public static final byte ALG_SM7_CBC_PKCS5 = (byte)0x94;
	public static final byte ALG_SM7_ECB_NOPAD = (byte)0x95;
	public static final byte ALG_SM7_ECB_ISO9797_M1 = (byte)0x96;
	public static final byte ALG_SM7_ECB_ISO9797_M2 = (byte)0x97;
	public static final byte ALG_SM7_ECB_PKCS5 = (byte)0x98;
	
	public static final byte ALG_SSF33_CBC_NOPAD = (byte)0x99;
	public static final byte ALG_SSF33_CBC_ISO9797_M1 = (byte)0x9A;
	public static final byte ALG_SSF33_CBC_ISO9797_M2 = (byte)0x9B;
	public static final byte ALG_SSF33_CBC_PKCS5 = (byte)0x9C;
	public static final byte ALG_SSF33_ECB_NOPAD = (byte)0x9D;
	public static final byte ALG_SSF33_ECB_ISO9797_M1 = (byte)0x9E;
	public static final byte ALG_SSF33_ECB_ISO9797_M2 = (byte)0x9F;
	public static final byte ALG_SSF33_ECB_PKCS5 = (byte)0xA0;
	
	public static final byte ALG_SM2_WITH_SM3_NOPAD = (byte)0xA1;
	
	protected GMCipher()
	{}

	public static final Cipher getInstance(byte bAlgorithm, boolean externalAccess)
			throws CryptoException {
		// Byte comparison is signed, so 0x81 to 0xA0 are -127 to -96; the range test still holds
		// and the difference falls in 0 to 31. For ALG_SM4_ECB_ISO9797_M2 (0x8F) the offset is 14,
		// which gives cipher 1 (SM4), then 14 % 8 = 6 so ECB, and padding 14 % 4 = 2 (ISO9797_M2).
		if (bAlgorithm >= ALG_SM1_CBC_NOPAD && bAlgorithm <= ALG_SSF33_ECB_PKCS5) {
			int code = bAlgorithm - ALG_SM1_CBC_NOPAD; // eight per cipher: CBC then ECB, each with the four paddings
			return new GMBlockCipher(bAlgorithm, code / 8, code % 8 >= 4, code % 4);
		}
		if (bAlgorithm == ALG_SM2_WITH_SM3_NOPAD)
			return new GMSM2Cipher();
		// throwIt always throws, so the null return is never reached.
		CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
		return null;
	}

}
