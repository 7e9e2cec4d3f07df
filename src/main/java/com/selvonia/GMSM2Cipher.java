/*
 * Performs SM2 public-key encryption and private-key decryption through Bouncy Castle's SM2Engine,
 * with the ciphertext laid out as C1, C3, C2. update only collects input; doFinal processes
 * everything collected as one block and clears the buffer even when it fails.
 */
package com.selvonia;

import java.io.ByteArrayOutputStream;

import javacard.security.CryptoException;
import javacard.security.Key;
import javacardx.crypto.Cipher;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;

class GMSM2Cipher extends Cipher {
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();
	private SM2Engine engine;

	public void init(Key theKey, byte theMode) {
		boolean encrypt = theMode == MODE_ENCRYPT;
		// Encryption needs a key of type TYPE_SM2_PUBLIC and decryption one of type
		// TYPE_SM2_PRIVATE; any other key makes GMSM2Key.of throw ILLEGAL_VALUE.
		GMSM2Key key = GMSM2Key.of(theKey, encrypt ? GMKeyBuilder.TYPE_SM2_PUBLIC : GMKeyBuilder.TYPE_SM2_PRIVATE);
		engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		// Only encryption needs randomness, which it takes from the shared GMSM2Key.RANDOM.
		engine.init(encrypt, encrypt ? new ParametersWithRandom(key.params(), GMSM2Key.RANDOM) : key.params());
		input.reset();
	}

	public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) {
		// SM2 takes no IV, so the buffer is ignored.
		init(theKey, theMode);
	}

	public short update(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
		if (engine == null)
			CryptoException.throwIt(CryptoException.INVALID_INIT);
		input.write(inBuff, inOffset, inLength);
		// Nothing is output until doFinal, because SM2 works on the whole message.
		return 0;
	}

	public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
		update(inBuff, inOffset, inLength, outBuff, outOffset);
		try {
			// outBuff must hold the whole result; an encryption is 97 bytes longer than its input
			// (a 65-byte C1 point plus a 32-byte C3 hash), and a failed check on decryption
			// becomes ILLEGAL_USE.
			return GMSM2Key.put(engine.processBlock(input.toByteArray(), 0, input.size()), outBuff, outOffset);
		} catch (InvalidCipherTextException e) {
			CryptoException.throwIt(CryptoException.ILLEGAL_USE);
			return 0;
		} finally {
			input.reset();
		}
	}

	public byte getAlgorithm() {
		return GMCipher.ALG_SM2_WITH_SM3_NOPAD;
	}

	public byte getCipherAlgorithm() {
		return 0;
	}

	public byte getPaddingAlgorithm() {
		return 0;
	}
}
