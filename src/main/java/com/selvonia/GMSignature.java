/*
 * Maps signature algorithm codes to Signature objects. The two SM2 codes give a GMSM2Signature,
 * and the 4- and 8-byte MAC codes from 0x81 to 0xA0 are decoded arithmetically into a GMMac. The
 * 16-byte MAC codes lie outside that grid and are found by their position in MAC16; any other code
 * throws NO_SUCH_ALGORITHM.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.Signature;

public abstract class GMSignature {
	
	/* SM1 ALGORITHM */
	public static final byte ALG_SM1_MAC4_NOPAD = (byte)0x81;
	public static final byte ALG_SM1_MAC8_NOPAD = (byte)0x82;
	/**
	 * MAC16 codes lie outside the 0x81 to 0xA0 grid and are decoded only through the MAC16 table.
	 */
	public static final byte ALG_SM1_MAC16_NOPAD = (byte)0xA2;
	public static final byte ALG_SM1_MAC4_ISO9797_M1 = (byte)0x83;
	public static final byte ALG_SM1_MAC8_ISO9797_M1 = (byte)0x84;
	public static final byte ALG_SM1_MAC16_ISO9797_M1 = (byte)0xA3;
	public static final byte ALG_SM1_MAC4_ISO9797_M2 = (byte)0x85;
	public static final byte ALG_SM1_MAC8_ISO9797_M2 = (byte)0x86;
	public static final byte ALG_SM1_MAC16_ISO9797_M2 = (byte)0xA4;
	public static final byte ALG_SM1_MAC4_PKCS5 = (byte)0x87;
	public static final byte ALG_SM1_MAC8_PKCS5 = (byte)0x88;
	public static final byte ALG_SM1_MAC16_PKCS5 = (byte)0xA9;
	
	/* SM4 ALGORITHM */
	public static final byte ALG_SM4_MAC4_NOPAD = (byte)0x89;
	public static final byte ALG_SM4_MAC8_NOPAD = (byte)0x8A;
	public static final byte ALG_SM4_MAC16_NOPAD = (byte)0xAA;
	public static final byte ALG_SM4_MAC4_ISO9797_M1 = (byte)0x8B;
	public static final byte ALG_SM4_MAC8_ISO9797_M1 = (byte)0x8C;
	public static final byte ALG_SM4_MAC16_ISO9797_M1 = (byte)0xAB;
	public static final byte ALG_SM4_MAC4_ISO9797_M2 = (byte)0x8D;
	public static final byte ALG_SM4_MAC8_ISO9797_M2 = (byte)0x8E;
	public static final byte ALG_SM4_MAC16_ISO9797_M2 = (byte)0xAC;
	public static final byte ALG_SM4_MAC4_PKCS5 = (byte)0x8F;
	public static final byte ALG_SM4_MAC8_PKCS5 = (byte)0x90;
	public static final byte ALG_SM4_MAC16_PKCS5 = (byte)0xAD;
	
	/* SM7 ALGORITHM */
	public static final byte ALG_SM7_MAC4_NOPAD = (byte)0x91;
	/**
	 * SM7 has no 16-byte variants, so no MAC16 entry names it.
	 */
	public static final byte ALG_SM7_MAC8_NOPAD = (byte)0x92;
	public static final byte ALG_SM7_MAC4_ISO9797_M1 = (byte)0x93;
	public static final byte ALG_SM7_MAC8_ISO9797_M1 = (byte)0x94;
	public static final byte ALG_SM7_MAC4_ISO9797_M2 = (byte)0x95;
	public static final byte ALG_SM7_MAC8_ISO9797_M2 = (byte)0x96;
	public static final byte ALG_SM7_MAC4_PKCS5 = (byte)0x97;
	public static final byte ALG_SM7_MAC8_PKCS5 = (byte)0x98;
	
	/* SSF33 ALGORITHM */
	public static final byte ALG_SSF33_MAC4_NOPAD = (byte)0x99;
	public static final byte ALG_SSF33_MAC8_NOPAD = (byte)0x9A;
	public static final byte ALG_SSF33_MAC16_NOPAD = (byte)0xA5;
	public static final byte ALG_SSF33_MAC4_ISO9797_M1 = (byte)0x9B;
	public static final byte ALG_SSF33_MAC8_ISO9797_M1 = (byte)0x9C;
	public static final byte ALG_SSF33_MAC16_ISO9797_M1 = (byte)0xA6;
	public static final byte ALG_SSF33_MAC4_ISO9797_M2 = (byte)0x9D;
	public static final byte ALG_SSF33_MAC8_ISO9797_M2 = (byte)0x9E;
	public static final byte ALG_SSF33_MAC16_ISO9797_M2 = (byte)0xA7;
	public static final byte ALG_SSF33_MAC4_PKCS5 = (byte)0x9F;
	public static final byte ALG_SSF33_MAC8_PKCS5 = (byte)0xA0;
	public static final byte ALG_SSF33_MAC16_PKCS5 = (byte)0xA8;

	/* SM2 ALGORITHM */
	public static final byte ALG_SM2_SM3_256 = (byte)0xA1;
	public static final byte ALG_SM2_SM3_256_INPUT_E = (byte)0xB0;
	
	protected GMSignature() {
		
	}
	
	/**
	 * The order fixes the decoding: four paddings per cipher, for SM1, SM4 and then SSF33.
	 */
	private static final byte[] MAC16 = {
		ALG_SM1_MAC16_NOPAD, ALG_SM1_MAC16_ISO9797_M1, ALG_SM1_MAC16_ISO9797_M2, ALG_SM1_MAC16_PKCS5,
		ALG_SM4_MAC16_NOPAD, ALG_SM4_MAC16_ISO9797_M1, ALG_SM4_MAC16_ISO9797_M2, ALG_SM4_MAC16_PKCS5,
		ALG_SSF33_MAC16_NOPAD, ALG_SSF33_MAC16_ISO9797_M1, ALG_SSF33_MAC16_ISO9797_M2, ALG_SSF33_MAC16_PKCS5 };
	
	public static final Signature getInstance(byte bAlgorithm, boolean externalAccess)
			throws CryptoException {
		if (bAlgorithm == ALG_SM2_SM3_256 || bAlgorithm == ALG_SM2_SM3_256_INPUT_E)
			return new GMSM2Signature(bAlgorithm);
		// Offsets 0 to 31 split into eight per cipher and two lengths per padding, with MAC4
		// before MAC8. For ALG_SM4_MAC8_ISO9797_M1 (0x8C) the offset is 11, giving cipher 1 and
		// padding 11 % 8 / 2 = 1; the odd offset means 8 bytes. Signed comparison keeps the order
		// because all the bounds are negative.
		if (bAlgorithm >= ALG_SM1_MAC4_NOPAD && bAlgorithm <= ALG_SSF33_MAC8_PKCS5) {
			int code = bAlgorithm - ALG_SM1_MAC4_NOPAD;
			return new GMMac(bAlgorithm, code / 8, code % 8 / 2, code % 2 == 0 ? 4 : 8);
		}
		// i / 4 gives the grid cipher index for SM1 and SM4. For SSF33 entries it would give 2,
		// which is SM7's grid index, so those entries pass GMSecretKey.SSF33 instead.
		// ALG_SM4_MAC16_ISO9797_M2 sits at index 6, giving cipher 1, padding 2 and 16 bytes.
		for (int i = 0; i < MAC16.length; i++)
			if (MAC16[i] == bAlgorithm)
				return new GMMac(bAlgorithm, i < 8 ? i / 4 : GMSecretKey.SSF33, i % 4, 16);
		CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
		return null;
	}
}
