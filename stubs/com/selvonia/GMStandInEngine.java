package com.selvonia;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

// Stand-in for the secret SM1, SM7 and SSF33 block functions, found only in card hardware: SM4
// under the first 16 bytes of SM3(alg || key). Its outputs do not match a real card's.
class GMStandInEngine extends SM4Engine {
	private final int alg;

	GMStandInEngine(int alg) {
		this.alg = alg;
	}

	public void init(boolean forEncryption, CipherParameters params) {
		byte[] key = ((KeyParameter)params).getKey(), derived = new byte[32];
		SM3Digest sm3 = new SM3Digest();
		sm3.update((byte)alg);
		sm3.update(key, 0, key.length);
		sm3.doFinal(derived, 0);
		super.init(forEncryption, new KeyParameter(derived, 0, 16));
	}
}
