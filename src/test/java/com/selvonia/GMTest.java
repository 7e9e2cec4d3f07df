/*
 * Tests the GM classes with JUnit, against known answers and against Bouncy Castle directly. The
 * tests cover secret keys and SM3, the block ciphers and the MAC, SM2 key pairs and Za, SM2
 * encryption and signatures, and SM2 key exchange. Helpers build keys from fixed vectors, run
 * ciphers in two pieces and unwrap SM2 keys into Bouncy Castle parameters so that results can be
 * cross-checked.
 */
package com.selvonia;

import static com.selvonia.GMCipher.*;
import static com.selvonia.GMCipherExtend.*;
import static com.selvonia.GMMessageDigest.*;
import static com.selvonia.GMKeyBuilder.*;
import static com.selvonia.GMSM2KeyExchange.*;
import static javacard.security.CryptoException.*;
import static javacardx.crypto.Cipher.*;
import static org.junit.Assert.*;

import java.math.BigInteger;

import javacard.security.*;
import javacardx.crypto.Cipher;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.*;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class GMTest {
	/**
	 * VECTOR is a 16-byte plaintext and key half. ZEROS is 31 bytes, one short of two blocks, to
	 * exercise padding. ID is the 16-byte user ID that both sides use in Za.
	 */
	static final byte[] VECTOR = Hex.decode("0123456789abcdeffedcba9876543210"), ZEROS = new byte[31];
	static final byte[] ID = "1234567812345678".getBytes();
	/**
	 * The expected ECB encryption of VECTOR under the key that key() builds.
	 */
	static final String SM4_VECTOR = "681edf34d206965e86b3e94f536e4246";

	static short reason(Runnable call) {
		// Fails the test if no CryptoException is thrown; otherwise returns the exception's reason
		// code.
		return assertThrows(CryptoException.class, call::run).getReason();
	}

	static SM4Key key(byte type, short length) {
		SM4Key key = (SM4Key)buildKey(type, length, false);
		assertFalse(key.isInitialized());
		// 32 bytes are offered so that 256-bit keys can load; a 128-bit key reads only the first
		// 16 and so equals VECTOR.
		key.setKey(Arrays.concatenate(VECTOR, VECTOR), (short)0);
		return key;
	}

	static final Key SM4 = key(TYPE_SM4, LENGTH_SM4);

	// update with 5 bytes, doFinal with the rest
	static byte[] run(byte code, Key key, byte mode, byte[] data) {
		Cipher cipher = GMCipher.getInstance(code, false);
		cipher.init(key, mode);
		byte[] out = new byte[160];
		int len = cipher.update(data, (short)0, (short)5, out, (short)0);
		// The 160-byte buffer limits the output and is large enough for the 113-byte SM2
		// ciphertext of VECTOR; data must be at least 5 bytes.
		return Arrays.copyOf(out, len + cipher.doFinal(data, (short)5, (short)(data.length - 5), out, (short)len));
	}

	static byte[] roundTrip(byte code, Key encryptKey, Key decryptKey, byte[] data) {
		byte[] encrypted = run(code, encryptKey, MODE_ENCRYPT, data);
		// Checks that decryption restores data, and returns the ciphertext for further checks.
		assertArrayEquals(data, run(code, decryptKey, MODE_DECRYPT, encrypted));
		return encrypted;
	}

	@Test
	public void keysAndSm3() {
		SM4Key key = key(TYPE_SM4_TRANSIENT_DESELECT, LENGTH_SM4);
		byte[] out = new byte[32];
		assertEquals(16, key.getKey(out, (short)0));
		assertArrayEquals(VECTOR, Arrays.copyOf(out, 16));
		key.clearKey();
		// A cleared key reports UNINITIALIZED_KEY.
		assertEquals(UNINITIALIZED_KEY, reason(() -> key.getKey(out, (short)0)));
		// An SM4 type with an SM1 length is refused.
		assertEquals(NO_SUCH_ALGORITHM, reason(() -> key(TYPE_SM4, LENGTH_SM1_2KEY)));

		MessageDigest md = GMMessageDigest.getInstance(ALG_SM3_256, false);
		// Two passes show that doFinal resets the digest; the expected value is SM3 of the three
		// bytes fed.
		for (int i = 0; i < 2; i++) {
			md.update("ab".getBytes(), (short)0, (short)2);
			assertEquals(32, md.doFinal("c".getBytes(), (short)0, (short)1, out, (short)0));
			assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", Hex.toHexString(out));
		}
		assertEquals(NO_SUCH_ALGORITHM, reason(() -> GMMessageDigest.getInstance(ALG_SM3_512, false)));
	}

	@Test
	public void ciphersAndMacs() {
		assertEquals(SM4_VECTOR, Hex.toHexString(run(ALG_SM4_ECB_NOPAD, SM4, MODE_ENCRYPT, VECTOR)));
		roundTrip(ALG_SM4_CBC_PKCS5, SM4, SM4, ZEROS);
		roundTrip(ALG_SM4_CBC_ISO9797_M2, SM4, SM4, ZEROS);
		byte[] padded = new byte[32];
		// Method 1 pads the 31 zero bytes with one more zero, which a NOPAD decryption returns as
		// 32 zeros.
		assertArrayEquals(padded, run(ALG_SM4_CBC_NOPAD, SM4, MODE_DECRYPT, run(ALG_SM4_CBC_ISO9797_M1, SM4, MODE_ENCRYPT, ZEROS)));
		// A length that is an exact block multiple gets no extra block.
		assertEquals(32, run(ALG_SM4_CBC_ISO9797_M1, SM4, MODE_ENCRYPT, padded).length);
		// 31 bytes cannot be encrypted without padding.
		assertEquals(ILLEGAL_USE, reason(() -> run(ALG_SM4_CBC_NOPAD, SM4, MODE_ENCRYPT, ZEROS)));
		// When one arbitrary block is decrypted, the test expects the padding check to fail.
		assertEquals(ILLEGAL_USE, reason(() -> run(ALG_SM4_CBC_PKCS5, SM4, MODE_DECRYPT, VECTOR)));
		// An SM7 cipher refuses an SM4 key.
		assertEquals(ILLEGAL_VALUE, reason(() -> run(ALG_SM7_CBC_PKCS5, SM4, MODE_ENCRYPT, VECTOR)));
		Key[] keys = { key(TYPE_SM1, LENGTH_SM1_2KEY), key(TYPE_SM7, LENGTH_SM7), key(TYPE_SSF33, LENGTH_SSF33) };
		byte[] codes = { ALG_SM1_ECB_NOPAD, ALG_SM7_ECB_NOPAD, ALG_SSF33_ECB_NOPAD };
		for (int i = 0; i < 3; i++)
			assertNotEquals(SM4_VECTOR, Hex.toHexString(roundTrip(codes[i], keys[i], keys[i], VECTOR)));

		Signature mac = GMSignature.getInstance(GMSignature.ALG_SM4_MAC16_PKCS5, false);
		mac.init(SM4, Signature.MODE_SIGN);
		byte[] sig = new byte[16];
		// The 16-byte MAC over 31 bytes verifies, and fails when the last byte is left out.
		assertEquals(16, mac.sign(ZEROS, (short)0, (short)31, sig, (short)0));
		assertTrue(mac.verify(ZEROS, (short)0, (short)31, sig, (short)0, (short)16));
		assertFalse(mac.verify(ZEROS, (short)0, (short)30, sig, (short)0, (short)16));
	}

	static GMKeyPair pair() {
		GMKeyPair pair = new GMKeyPair(GMKeyPair.ALG_SM2_FP, LENGTH_SM2_FP_256);
		pair.genSM2KeyPair();
		return pair;
	}

	static byte[] w(GMKeyPair pair) {
		byte[] w = new byte[65];
		((SM2PublicKey)pair.getPublic()).getW(w, (short)0);
		return w;
	}

	static byte[] s(GMKeyPair pair) {
		byte[] s = new byte[32];
		((SM2PrivateKey)pair.getPrivate()).getS(s, (short)0);
		return s;
	}

	static <T> T bc(Key key) {
		// Unchecked cast: private keys give ECPrivateKeyParameters and public keys give
		// ECPublicKeyParameters, taken as whatever type the caller expects.
		return (T)((GMSM2Key)key).params();
	}

	@Test
	public void keyPairsAndZa() {
		GMKeyPair pair = pair();
		byte[] first = s(pair), za = new byte[32], zaOfKey = new byte[32];
		// The public point must equal s times the base point.
		assertArrayEquals(GMNamedCurves.getByName("sm2p256v1").getG().multiply(new BigInteger(1, first)).getEncoded(false), w(pair));
		// Za computed from the raw point must match Za computed from the key object.
		assertEquals(32, getZa(ID, (short)0, (short)16, w(pair), (short)0, za, (short)0, PARAM_FP_256));
		getZa(ID, (short)0, (short)16, (SM2PublicKey)pair.getPublic(), zaOfKey, (short)0, PARAM_FP_256);
		assertArrayEquals(za, zaOfKey);
		pair.genSM2KeyPair();
		// Regenerating the pair replaces the scalar.
		assertFalse(Arrays.areEqual(first, s(pair)));
		PublicKey rsa = (PublicKey)KeyBuilder.buildKey(KeyBuilder.TYPE_RSA_PUBLIC, KeyBuilder.LENGTH_RSA_512, false);
		// A pair is refused when its public key is not SM2.
		assertEquals(ILLEGAL_VALUE, reason(() -> new GMKeyPair(rsa, pair.getPrivate())));
	}

	@Test
	public void sm2EncryptionAndSignatures() throws Exception {
		GMKeyPair pair = pair();
		byte[] c = roundTrip(ALG_SM2_WITH_SM3_NOPAD, pair.getPublic(), pair.getPrivate(), VECTOR);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(false, bc(pair.getPrivate()));
		// Bouncy Castle decrypts the card-format ciphertext, which confirms the C1C3C2 layout.
		assertArrayEquals(VECTOR, engine.processBlock(c, 0, c.length));
		// Byte 70 lies past the 65-byte C1 point and inside C3, so decryption fails at the hash
		// check rather than at point decoding.
		c[70] ^= 1;
		assertEquals(ILLEGAL_USE, reason(() -> run(ALG_SM2_WITH_SM3_NOPAD, pair.getPrivate(), MODE_DECRYPT, c)));

		Signature signature = GMSignature.getInstance(GMSignature.ALG_SM2_SM3_256, false);
		byte[] za = new byte[32], sig = new byte[64];
		getZa(ID, (short)0, (short)16, w(pair), (short)0, za, (short)0, PARAM_FP_256);
		signature.init(pair.getPrivate(), Signature.MODE_SIGN);
		// Feeding Za before the message makes e equal SM3(Za || M); Bouncy Castle's signer
		// computes the same value from the same ID and so accepts the signature.
		signature.update(za, (short)0, (short)32);
		assertEquals(64, signature.sign(VECTOR, (short)0, (short)16, sig, (short)0));
		SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
		signer.init(false, new ParametersWithID(bc(pair.getPublic()), ID));
		signer.update(VECTOR, 0, 16);
		assertTrue(signer.verifySignature(sig));
		// _INPUT_E takes e = SM3(Za || M)
		Signature inputE = GMSignature.getInstance(GMSignature.ALG_SM2_SM3_256_INPUT_E, false);
		inputE.init(pair.getPublic(), Signature.MODE_VERIFY);
		MessageDigest sm3 = GMMessageDigest.getInstance(ALG_SM3_256, false);
		// The first pass hashes the true Za and must verify; the second flips a bit of Za and must
		// not. c is reused as the 32-byte buffer for e.
		for (int i = 0; i < 2; i++, za[0] ^= 1) {
			sm3.update(za, (short)0, (short)32);
			sm3.doFinal(VECTOR, (short)0, (short)16, c, (short)0);
			assertEquals(i == 0, inputE.verify(c, (short)0, (short)32, sig, (short)0, (short)64));
		}
	}

	static GMSM2KeyExchange side(GMKeyPair fix, GMKeyPair temp, GMKeyPair otherFix, GMKeyPair otherTemp) {
		GMSM2KeyExchange exchange = GMSM2KeyExchange.getInstance();
		// This side's temporary public key is given as its X coordinate only, bytes 1 to 32 of the
		// uncompressed encoding.
		byte[][] values = { ID, ID, w(fix), s(fix), Arrays.copyOfRange(w(temp), 1, 33), s(temp), w(otherFix), w(otherTemp) };
		byte[] kinds = { PARAM_THIS_ID, PARAM_OTHER_ID, PARAM_THIS_FIX_PUBLICKEY, PARAM_THIS_FIX_PRIVATEKEY,
				PARAM_THIS_TEMP_PUBLICKEY_X, PARAM_THIS_TEMP_PRIVATEKEY, PARAM_OTHER_FIX_PUBLICKEY, PARAM_OTHER_TEMP_PUBLICKEY };
		for (int i = 0; i < 8; i++)
			exchange.setParam(values[i], (short)0, (short)values[i].length, kinds[i]);
		return exchange;
	}

	@Test
	public void keyExchangeAgreesWithBouncyCastle() {
		GMKeyPair a = pair(), ra = pair(), b = pair(), rb = pair();
		GMSM2KeyExchange send = side(a, ra, b, rb);
		byte[] k1 = new byte[16], k2 = new byte[16];
		assertEquals(16, send.SM2KeyExchange(k1, (short)0, KEY_LEN_16, SEND_MODE));
		// The responder, with the pairs swapped, must derive the same 16 bytes.
		side(b, rb, a, ra).SM2KeyExchange(k2, (short)0, KEY_LEN_16, RECIVE_MODE);
		assertArrayEquals(k1, k2);
		SM2KeyExchange exchange = new SM2KeyExchange();
		// Bouncy Castle acting as initiator, with the same keys and ID, must also agree; 128 bits
		// is 16 bytes.
		exchange.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(true, bc(a.getPrivate()), bc(ra.getPrivate())), ID));
		assertArrayEquals(k1, exchange.calculateKey(128,
				new ParametersWithID(new SM2KeyExchangePublicParameters(bc(b.getPublic()), bc(rb.getPublic())), ID)));
		send.resetParam();
		// After resetParam the exchange refuses to run.
		assertEquals(INVALID_INIT, reason(() -> send.SM2KeyExchange(k1, (short)0, KEY_LEN_16, SEND_MODE)));
	}
}
