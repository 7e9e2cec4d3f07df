package com.selvonia;

import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.Key;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;

class GMMac extends GMSignatureBase {
	private final int alg, pad, length;
	private Mac mac;
	private int count;

	GMMac(byte algorithm, int alg, int pad, int length) {
		super(algorithm);
		this.alg = alg;
		this.pad = pad;
		this.length = length;
	}

	public void init(Key theKey, byte theMode) {
		init(theKey, theMode, new byte[16], (short)0, (short)16);
	}

	public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) {
		mac = new CBCBlockCipherMac(GMBlockCipher.engine(alg), length * 8, GMBlockCipher.padding(pad));
		mac.init(GMBlockCipher.params(theKey, alg, bArray, bOff, bLen));
		count = 0;
	}

	public short getLength() {
		return (short)length;
	}

	public void update(byte[] inBuff, short inOffset, short inLength) {
		if (mac == null)
			CryptoException.throwIt(CryptoException.INVALID_INIT);
		count += inLength;
		mac.update(inBuff, inOffset, inLength);
	}

	public short sign(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset) {
		update(inBuff, inOffset, inLength);
		boolean aligned = count % 16 == 0;
		count = 0;
		if (pad == GMBlockCipher.NOPAD && !aligned) {
			mac.reset();
			CryptoException.throwIt(CryptoException.ILLEGAL_USE);
		}
		return (short)mac.doFinal(sigBuff, sigOffset);
	}

	public boolean verify(byte[] inBuff, short inOffset, short inLength,
			byte[] sigBuff, short sigOffset, short sigLength) {
		byte[] expected = new byte[length];
		sign(inBuff, inOffset, inLength, expected, (short)0);
		return sigLength == length && Util.arrayCompare(expected, (short)0, sigBuff, sigOffset, sigLength) == 0;
	}
}
