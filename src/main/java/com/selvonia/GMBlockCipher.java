/*
 * Wraps a Bouncy Castle block cipher as a Java Card Cipher, using SM4Engine for SM4 and
 * GMStandInEngine for the other algorithm codes, in ECB or CBC with one of four paddings. init
 * reads the raw key bytes from a GMSecretKey, builds a new buffered cipher and resets the byte
 * count. update streams data through that cipher, and doFinal adds any ISO9797 method 1 zeros,
 * flushes it and turns library errors into CryptoException.
 */
package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.Key;
import javacardx.crypto.Cipher;

import org.bouncycastle.crypto.*;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.*;
import org.bouncycastle.crypto.params.*;

class GMBlockCipher extends Cipher {
	/**
	 * The order matters, because init treats every code below ISO9797_M2 as needing no library
	 * padding.
	 */
	static final int NOPAD = 0, ISO9797_M1 = 1, ISO9797_M2 = 2, PKCS5 = 3;

	private final byte algorithm;
	private final int alg, pad;
	private final boolean ecb;
	private BufferedBlockCipher cipher;
	private boolean encrypt;
	/**
	 * Counts the bytes fed since init or the last doFinal, so that doFinal can size the method 1
	 * padding.
	 */
	private int count;

	GMBlockCipher(byte algorithm, int alg, boolean ecb, int pad) {
		this.algorithm = algorithm;
		this.alg = alg;
		this.ecb = ecb;
		this.pad = pad;
	}

	private static BlockCipher engine(int alg) {
		return alg == GMSecretKey.SM4 ? new SM4Engine() : new GMStandInEngine(alg);
	}

	public void init(Key theKey, byte theMode) {
		init(theKey, theMode, new byte[16], (short)0, (short)16);
	}

	public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) {
		KeyParameter key = new KeyParameter(GMSecretKey.value(theKey, alg));
		// The IV length is checked even in ECB mode, where the IV is then not used.
		if (bLen != 16)
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		BlockCipher mode = ecb ? engine(alg) : CBCBlockCipher.newInstance(engine(alg));
		// NOPAD and ISO9797_M1 get no library padding, and M1's zeros are added in doFinal; M2
		// maps to ISO 7816-4 padding (a 0x80 byte, then zeros), and PKCS5 maps to PKCS7, which is
		// the same for 16-byte blocks.
		cipher = pad < ISO9797_M2 ? new DefaultBufferedBlockCipher(mode)
				: new PaddedBufferedBlockCipher(mode, pad == PKCS5 ? new PKCS7Padding() : new ISO7816d4Padding());
		encrypt = theMode == MODE_ENCRYPT;
		cipher.init(encrypt, ecb ? key : new ParametersWithIV(key, bArray, bOff, bLen));
		count = 0;
	}

	public short update(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
		if (cipher == null)
			CryptoException.throwIt(CryptoException.INVALID_INIT);
		count += inLength;
		return (short)cipher.processBytes(inBuff, inOffset, inLength, outBuff, outOffset);
	}

	public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
		int len = update(inBuff, inOffset, inLength, outBuff, outOffset);
		// Method 1 encryption pads with zeros to the next 16-byte boundary, and empty input gets a
		// whole zero block: 31 bytes take 1 zero, 0 bytes take 16 and 32 bytes take none.
		// Decryption leaves the zeros in place.
		if (pad == ISO9797_M1 && encrypt && (count == 0 || count % 16 != 0))
			len += cipher.processBytes(new byte[16 - count % 16], 0, 16 - count % 16, outBuff, outOffset + len);
		count = 0;
		try {
			// Without padding, a partial last block raises DataLengthException, and a bad padding
			// on decryption raises InvalidCipherTextException; both become ILLEGAL_USE.
			return (short)(len + cipher.doFinal(outBuff, outOffset + len));
		} catch (DataLengthException | InvalidCipherTextException e) {
			CryptoException.throwIt(CryptoException.ILLEGAL_USE);
			return 0;
		}
	}

	public byte getAlgorithm() {
		return algorithm;
	}

	public byte getCipherAlgorithm() {
		return 0;
	}

	public byte getPaddingAlgorithm() {
		return 0;
	}
}
