package com.selvonia;

import javacard.security.CryptoException;

public class GMCipherExtend {
	
	public static final byte PARAM_FP_256 = (byte)0x01;
	
	/**
	 * bKind selects the curve parameters; PARAM_FP_256 is the only value defined.
	 */
	public static short getZa(byte[] bIDBuf, short sIDOffset, short sIDLen,
			byte[] bPubKey, short sPubKeyOffset,
			byte[] bDesBuf, short sDesOffset,
			byte bKind)
			throws CryptoException {
		return 0;
	}
	
	public static short getZa(byte[] bIDBuf, short sIDOffset, short sIDLen,
			SM2PublicKey pPubKey,
			byte[] bDesBuf, short sDesOffset,
			byte bKind)
			throws CryptoException {
		return 0;
	}

}
