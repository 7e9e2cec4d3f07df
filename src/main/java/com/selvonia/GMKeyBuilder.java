/*
 * Creates key objects from type and length codes. Symmetric types 0x81 to 0x8C give a GMSecretKey,
 * the two SM2 types give a GMSM2Key, and any other combination throws NO_SUCH_ALGORITHM.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.Key;

public class GMKeyBuilder {
	
	/* SM1 KeyBuilder TYPE */
	public static final byte TYPE_SM1_TRANSIENT_RESET = (byte)0x81;
	public static final byte TYPE_SM1_TRANSIENT_DESELECT = (byte)0x82;
	public static final byte TYPE_SM1 = (byte)0x83;

	/* SM4 KeyBuilder TYPE */
	public static final byte TYPE_SM4_TRANSIENT_RESET = (byte)0x84;
	public static final byte TYPE_SM4_TRANSIENT_DESELECT = (byte)0x85;
	public static final byte TYPE_SM4 = (byte)0x86;
	
	/* SM7 KeyBuilder TYPE */
	public static final byte TYPE_SM7_TRANSIENT_RESET = (byte)0x87;
	public static final byte TYPE_SM7_TRANSIENT_DESELECT = (byte)0x88;
	public static final byte TYPE_SM7 = (byte)0x89;
	
	/* SSF33 KeyBuilder TYPE */
	public static final byte TYPE_SSF33_TRANSIENT_RESET = (byte)0x8A;
	public static final byte TYPE_SSF33_TRANSIENT_DESELECT = (byte)0x8B;
	/**
	 * TYPE_SM1_TRANSIENT_RESET and TYPE_SSF33 bound the symmetric range in buildKey, and TYPE_SM1
	 * caps the types that accept 256 bits, so any new values must keep this order.
	 */
	public static final byte TYPE_SSF33 = (byte)0x8C;
	
	/* SM2 KeyBuilder TYPE */
	public static final byte TYPE_SM2_PUBLIC = (byte)0x8D;
	public static final byte TYPE_SM2_PRIVATE = (byte)0x8E;
	
	/* SM1 LENGTH */
	public static final short LENGTH_SM1 = 128;
	public static final short LENGTH_SM1_2KEY = 256;
	
	/* SM4 LENGTH */
	public static final short LENGTH_SM4 = 128;
	
	/* SM7 LENGTH */
	public static final short LENGTH_SM7 = 128;
	
	/* SSF33 LENGTH */
	public static final short LENGTH_SSF33 = 128;
	
	/* SM2 LENGTH */
	public static final short LENGTH_SM2_FP_256 = 256;

	protected GMKeyBuilder() {
		
	}
	
	/**
	 * && binds tighter than ||, so a 256-bit length needs a type at or below TYPE_SM1.
	 * TYPE_SM1_TRANSIENT_DESELECT (0x82) with 256 is built, while TYPE_SM4 (0x86) with 256 is
	 * refused. Comparisons are on signed bytes, which keeps the order because all the types are
	 * negative.
	 */
	public static Key buildKey(byte keyType, short keyLength, boolean keyEncryption)
			throws CryptoException {
		// every symmetric key is 128 bits long, an SM1 key also 256
		if (keyType >= TYPE_SM1_TRANSIENT_RESET && keyType <= TYPE_SSF33
				&& (keyLength == LENGTH_SM1 || keyLength == LENGTH_SM1_2KEY && keyType <= TYPE_SM1))
			return new GMSecretKey(keyType, keyLength);
		if ((keyType == TYPE_SM2_PUBLIC || keyType == TYPE_SM2_PRIVATE) && keyLength == LENGTH_SM2_FP_256)
			return new GMSM2Key(keyType);
		CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
		return null;
	}
}
