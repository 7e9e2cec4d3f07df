/*
 * Computes a CBC-MAC by running a CBC GMBlockCipher in encrypt mode, so update and sign feed the
 * same cipher and the MAC covers every byte since init or the previous sign.
 */
package com.selvonia;

import javacard.framework.Util;
import javacard.security.Key;
import javacardx.crypto.Cipher;

// CBC-MAC: the first bytes of the last block that the CBC cipher with this padding gives
class GMMac extends GMSignatureBase {
	private final GMBlockCipher cipher;
	private final short length;

	GMMac(byte algorithm, int alg, int pad, int length) {
		super(algorithm);
		cipher = new GMBlockCipher(algorithm, alg, false, pad);
		this.length = (short)length;
	}

	public void init(Key theKey, byte theMode) {
		// theMode is ignored, because signing and verifying both need the same encryption.
		cipher.init(theKey, Cipher.MODE_ENCRYPT);
	}

	public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) {
		cipher.init(theKey, Cipher.MODE_ENCRYPT, bArray, bOff, bLen);
	}

	public short getLength() {
		return length;
	}

	public void update(byte[] inBuff, short inOffset, short inLength) {
		// The ciphertext is thrown away; the scratch buffer has room for inLength plus one
		// buffered block.
		cipher.update(inBuff, inOffset, inLength, new byte[inLength + 16], (short)0);
	}

	public short sign(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset) {
		byte[] out = new byte[inLength + 32];
		short end = cipher.doFinal(inBuff, inOffset, inLength, out, (short)0);
		// end - 16 is where the final block starts. For 31 bytes with PKCS5 padding, end is 32, so
		// bytes 16 onward supply the MAC.
		Util.arrayCopyNonAtomic(out, (short)(end - 16), sigBuff, sigOffset, length);
		return length;
	}

	public boolean verify(byte[] inBuff, short inOffset, short inLength,
			byte[] sigBuff, short sigOffset, short sigLength) {
		byte[] expected = new byte[length];
		// Recomputing the MAC also ends the running computation, and a signature of any other
		// length is rejected.
		sign(inBuff, inOffset, inLength, expected, (short)0);
		return sigLength == length && Util.arrayCompare(expected, (short)0, sigBuff, sigOffset, sigLength) == 0;
	}
}
