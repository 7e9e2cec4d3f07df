/*
 * Performs SM2 key agreement. Inputs are stored as bytes under PARAM_ codes through setParam and
 * persist until resetParam clears them. SM2KeyExchange then combines its own fixed and temporary
 * private values with the peer's fixed and temporary points, appends both ZA hashes and runs an
 * SM3 KDF into the output.
 */
package com.selvonia;

import java.math.BigInteger;
import java.util.Arrays;

import javacard.security.CryptoException;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.math.ec.ECPoint;

public class GMSM2KeyExchange {
	protected GMSM2KeyExchange () {
	}
	
	public static final byte SEND_MODE = (byte)0x01;
	
	public static final byte RECIVE_MODE = (byte)0x00;
	
	public static final byte KEY_LEN_8 = (byte)0x08;
	
	public static final byte KEY_LEN_16 = (byte)0x10;

	
	public static final byte PARAM_THIS_ID = (byte)0x01; // 本地ID号或者密钥对
	
	public static final byte PARAM_OTHER_ID = (byte)0x02; // 对方ID号或者密钥对
	
	public static final byte PARAM_THIS_FIX_PUBLICKEY = (byte)0x03;
	
	public static final byte PARAM_THIS_FIX_PRIVATEKEY = (byte)0x04;
	
	/**
	 * Holds only the x coordinate of this side's temporary point, which is used for the x-bar
	 * value.
	 */
	public static final byte PARAM_THIS_TEMP_PUBLICKEY_X = (byte)0x07;
	
	public static final byte PARAM_THIS_TEMP_PRIVATEKEY = (byte)0x05;
	
	public static final byte PARAM_OTHER_FIX_PUBLICKEY = (byte)0x06;
	
	public static final byte PARAM_OTHER_TEMP_PUBLICKEY = (byte)0x08;

	public static final byte KEY_LEN_32 = (byte)0x20;
	
	// each value set, indexed by its PARAM_ code
	private final byte[][] params = new byte[9][];
	
	public static GMSM2KeyExchange getInstance() {
		return new GMSM2KeyExchange();
	}
	
	public void resetParam() {
		Arrays.fill(params, null);
	}
	
	public boolean isInitialized() {
		for (int i = 1; i < params.length; i++)
			if (params[i] == null)
				return false;
		return true;
	}
	
	public void setParam(byte[] bDataBuf, short sDataOffset, short sDataLen, byte bKind)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException {
		// Stores a copy, so later changes to the caller's buffer do not reach it. A code outside 0
		// to 8 throws ArrayIndexOutOfBoundsException.
		params[bKind] = Arrays.copyOfRange(bDataBuf, sDataOffset, sDataOffset + sDataLen);
	}
	
	public short getParam(byte[] bDataBuf, short sDataOffset, byte bKind)
			throws CryptoException, NullPointerException,
			ArrayIndexOutOfBoundsException {
		return params[bKind] == null ? 0 : GMSM2Key.put(params[bKind], bDataBuf, sDataOffset);
	}

	// GB/T 32918.3, with SM3 and ZA the initiator's
	public short SM2KeyExchange(byte[] bDesBuf, short sDesOffset, byte bKeyLen, byte bMod)
			throws CryptoException, NullPointerException, ArrayIndexOutOfBoundsException {
		if (!isInitialized())
			CryptoException.throwIt(CryptoException.INVALID_INIT);
		// t = (d + x-bar · r) mod n, built from this side's fixed private d, temporary private r
		// and temporary x.
		BigInteger t = value(PARAM_THIS_FIX_PRIVATEKEY).add(
				bar(value(PARAM_THIS_TEMP_PUBLICKEY_X)).multiply(value(PARAM_THIS_TEMP_PRIVATEKEY))).mod(GMSM2Key.DOMAIN.getN());
		ECPoint r = point(PARAM_OTHER_TEMP_PUBLICKEY);
		// U = t · (P + x-bar · R), using the peer's fixed point P and temporary point R.
		ECPoint u = point(PARAM_OTHER_FIX_PUBLICKEY).add(r.multiply(bar(r.getAffineXCoord().toBigInteger()))).multiply(t);
		byte[] z = new byte[128];
		System.arraycopy(u.normalize().getEncoded(false), 1, z, 0, 64);
		// z holds U's x and y, followed by two 32-byte ZA values. The sender writes its own ZA at
		// 64 and the peer's at 96, and the receiver does the reverse, so both sides hash the same
		// bytes.
		za(PARAM_THIS_ID, PARAM_THIS_FIX_PUBLICKEY, z, bMod == SEND_MODE ? 64 : 96);
		za(PARAM_OTHER_ID, PARAM_OTHER_FIX_PUBLICKEY, z, bMod == SEND_MODE ? 96 : 64);
		KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SM3Digest());
		kdf.init(new KDFParameters(z, null));
		return (short)kdf.generateBytes(bDesBuf, sDesOffset, bKeyLen);
	}

	private BigInteger value(byte bKind) {
		return new BigInteger(1, params[bKind]);
	}

	private ECPoint point(byte bKind) {
		return GMSM2Key.point(params[bKind], (short)0, (short)params[bKind].length);
	}

	/**
	 * getZa skips the first key byte and reads 64, so fixed public keys must be stored in 65-byte
	 * uncompressed form.
	 */
	private void za(byte bID, byte bPubKey, byte[] bDesBuf, int sDesOffset) {
		GMCipherExtend.getZa(params[bID], (short)0, (short)params[bID].length, params[bPubKey], (short)0,
				bDesBuf, (short)sDesOffset, GMCipherExtend.PARAM_FP_256);
	}

	// x' = 2^w + (x & (2^w - 1)), w = 127
	private static BigInteger bar(BigInteger x) {
		// Keeps the low 127 bits and sets bit 127, so x = 5 gives 2^127 + 5.
		return x.mod(BigInteger.ONE.shiftLeft(127)).setBit(127);
	}

}
