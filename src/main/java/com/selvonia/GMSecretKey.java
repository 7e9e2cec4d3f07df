package com.selvonia;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.Key;

class GMSecretKey implements SM1Key, SM4Key, SM7Key, SSF33Key {
	static final int SM1 = 0, SM4 = 1, SM7 = 2, SSF33 = 3;

	private final byte type;
	private final short size;
	final byte[] data;
	private final boolean[] set;

	GMSecretKey(byte type, short size) {
		this.type = type;
		this.size = size;
		short len = (short)(size / 8);
		// TRANSIENT_RESET, TRANSIENT_DESELECT, then the plain type: see GMKeyBuilder
		int kind = (type - GMKeyBuilder.TYPE_SM1_TRANSIENT_RESET) % 3;
		byte event = kind == 0 ? JCSystem.CLEAR_ON_RESET : JCSystem.CLEAR_ON_DESELECT;
		data = kind == 2 ? new byte[len] : JCSystem.makeTransientByteArray(len, event);
		set = kind == 2 ? new boolean[1] : JCSystem.makeTransientBooleanArray((short)1, event);
	}

	// SM1, SM4, SM7 or SSF33
	int alg() {
		return (type - GMKeyBuilder.TYPE_SM1_TRANSIENT_RESET) / 3;
	}

	static GMSecretKey of(Key key, int alg) {
		if (!(key instanceof GMSecretKey) || ((GMSecretKey)key).alg() != alg)
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		if (!key.isInitialized())
			CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
		return (GMSecretKey)key;
	}

	public void setKey(byte[] bKeyBuf, short sKeyOffset) {
		Util.arrayCopy(bKeyBuf, sKeyOffset, data, (short)0, (short)data.length);
		set[0] = true;
	}

	public byte getKey(byte[] bKeyBuf, short sKeyOffset) {
		if (!set[0])
			CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
		Util.arrayCopyNonAtomic(data, (short)0, bKeyBuf, sKeyOffset, (short)data.length);
		return (byte)data.length;
	}

	public boolean isInitialized() {
		return set[0];
	}

	public void clearKey() {
		Util.arrayFillNonAtomic(data, (short)0, (short)data.length, (byte)0x00);
		set[0] = false;
	}

	public byte getType() {
		return type;
	}

	public short getSize() {
		return size;
	}
}
