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
	static final int NOPAD = 0, ISO9797_M1 = 1, ISO9797_M2 = 2, PKCS5 = 3;

	private final byte algorithm;
	private final int alg, pad;
	private final boolean ecb;
	private BufferedBlockCipher cipher;
	private boolean encrypt;
	private int count;

	GMBlockCipher(byte algorithm) {
		this.algorithm = algorithm;
		// eight codes per cipher: CBC then ECB, each with the four paddings
		int code = algorithm - GMCipher.ALG_SM1_CBC_NOPAD;
		alg = code / 8;
		ecb = code % 8 >= 4;
		pad = code % 4;
	}

	static BlockCipher engine(int alg) {
		return alg == GMSecretKey.SM4 ? new SM4Engine() : new GMStandInEngine(alg);
	}

	static BlockCipherPadding padding(int pad) {
		return pad == ISO9797_M2 ? new ISO7816d4Padding() : pad == PKCS5 ? new PKCS7Padding() : null;
	}

	static ParametersWithIV params(Key theKey, int alg, byte[] bArray, short bOff, short bLen) {
		KeyParameter key = new KeyParameter(GMSecretKey.of(theKey, alg).data);
		if (bLen != 16)
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		return new ParametersWithIV(key, bArray, bOff, bLen);
	}

	public void init(Key theKey, byte theMode) {
		init(theKey, theMode, new byte[16], (short)0, (short)16);
	}

	public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) {
		ParametersWithIV params = params(theKey, alg, bArray, bOff, bLen);
		BlockCipher mode = ecb ? engine(alg) : CBCBlockCipher.newInstance(engine(alg));
		BlockCipherPadding padding = padding(pad);
		cipher = padding == null ? new DefaultBufferedBlockCipher(mode) : new PaddedBufferedBlockCipher(mode, padding);
		encrypt = theMode == MODE_ENCRYPT;
		cipher.init(encrypt, ecb ? params.getParameters() : params);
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
		if (pad == ISO9797_M1 && encrypt && (count == 0 || count % 16 != 0))
			len += cipher.processBytes(new byte[16 - count % 16], 0, 16 - count % 16, outBuff, outOffset + len);
		count = 0;
		try {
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
