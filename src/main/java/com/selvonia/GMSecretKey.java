/*
 * Implements the SM1, SM4, SM7 and SSF33 secret keys, taking both the memory kind and the
 * algorithm from the key type.
 */
package com.selvonia;

import javacard.security.AESKey;
import javacard.security.CryptoException;
import javacard.security.Key;
import javacard.security.KeyBuilder;

// the value is kept in a Java Card AES key
class GMSecretKey implements SM1Key, SM4Key, SM7Key, SSF33Key {
	static final int SM1 = 0, SM4 = 1, SM7 = 2, SSF33 = 3;
	// TRANSIENT_RESET, TRANSIENT_DESELECT, then the plain type: see GMKeyBuilder
	private static final byte[] MEMORY = { KeyBuilder.TYPE_AES_TRANSIENT_RESET, KeyBuilder.TYPE_AES_TRANSIENT_DESELECT, KeyBuilder.TYPE_AES };

	private final byte type;
	private final AESKey value;

	GMSecretKey(byte type, short size) {
		this.type = type;
		// The arithmetic expects key types in runs of three per algorithm, starting at
		// TYPE_SM1_TRANSIENT_RESET and in MEMORY's order. A type 5 past that start gives
		// MEMORY[2], which is plain AES, and in value() it gives algorithm 1, which is SM4.
		value = (AESKey)KeyBuilder.buildKey(MEMORY[(type - GMKeyBuilder.TYPE_SM1_TRANSIENT_RESET) % 3], size, false);
	}

	static byte[] value(Key key, int alg) {
		// A key of another class or of another algorithm gives ILLEGAL_VALUE.
		if (!(key instanceof GMSecretKey) || (((GMSecretKey)key).type - GMKeyBuilder.TYPE_SM1_TRANSIENT_RESET) / 3 != alg)
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		// The size in bits becomes bytes, so a 128-bit key yields 16.
		byte[] value = new byte[key.getSize() / 8];
		((GMSecretKey)key).getKey(value, (short)0);
		return value;
	}

	public void setKey(byte[] bKeyBuf, short sKeyOffset) {
		value.setKey(bKeyBuf, sKeyOffset);
	}

	public byte getKey(byte[] bKeyBuf, short sKeyOffset) {
		return value.getKey(bKeyBuf, sKeyOffset);
	}

	public boolean isInitialized() {
		return value.isInitialized();
	}

	public void clearKey() {
		value.clearKey();
	}

	public byte getType() {
		return type;
	}

	public short getSize() {
		return value.getSize();
	}
}
