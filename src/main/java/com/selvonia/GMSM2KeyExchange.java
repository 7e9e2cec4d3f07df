package com.selvonia;

import javacard.security.CryptoException;

public class GMSM2KeyExchange {
	protected GMSM2KeyExchange () {
	}
	
	public static final byte SEND_MODE = (byte)0x01;
	
	public static final byte RECIVE_MODE = (byte)0x00;
	
	/**
	 * Key lengths are byte counts: 8, 16, and 32 from KEY_LEN_32 below.
	 */
	public static final byte KEY_LEN_8 = (byte)0x08;
	
	public static final byte KEY_LEN_16 = (byte)0x10;

	
	/**
	 * PARAM_ codes are not declared in numeric order: temporary private key 0x05, this side's
	 * temporary public X 0x07, other side's temporary public key 0x08. Match by name, not
	 * position.
	 */
	public static final byte PARAM_THIS_ID = (byte)0x01; // 本地ID号或者密钥对
	
	public static final byte PARAM_OTHER_ID = (byte)0x02; // 对方ID号或者密钥对
	
	public static final byte PARAM_THIS_FIX_PUBLICKEY = (byte)0x03;
	
	public static final byte PARAM_THIS_FIX_PRIVATEKEY = (byte)0x04;
	
	public static final byte PARAM_THIS_TEMP_PUBLICKEY_X = (byte)0x07;
	
	public static final byte PARAM_THIS_TEMP_PRIVATEKEY = (byte)0x05;
	
	public static final byte PARAM_OTHER_FIX_PUBLICKEY = (byte)0x06;
	
	public static final byte PARAM_OTHER_TEMP_PUBLICKEY = (byte)0x08;

	public static final byte KEY_LEN_32 = (byte)0x20;
	
	public static GMSM2KeyExchange getInstance() {
		return null;
	}
	
	public void resetParam() {
		return;
	}
	
	public boolean isInitialized() {
		return false;
	}
	
	public void setParam(byte[] bDataBuf, short sDataOffset, short sDataLen, byte bKind)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException {
		return;
	}
	
	public short getParam(byte[] bDataBuf, short sDataOffset, byte bKind)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException {
		return 0;
	}

	public short SM2KeyExchange(byte[] bDesBuf, short sDesOffset, byte bKeyLen, byte bMod)
			throws CryptoException, NullPointerException, ArrayIndexOutOfBoundsException {
		return 0;
	}

}
