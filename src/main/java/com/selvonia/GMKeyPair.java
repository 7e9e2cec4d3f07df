/*
 * Holds an SM2 key pair as two GMSM2Key objects, either built empty or wrapped from given keys.
 * genSM2KeyPair writes a fresh private scalar and the matching public point into those objects in
 * place, so keys already returned by getPublic and getPrivate change too.
 */
package com.selvonia;

import java.math.BigInteger;

import javacard.security.CryptoException;
import javacard.security.PrivateKey;
import javacard.security.PublicKey;

import org.bouncycastle.util.BigIntegers;

public class GMKeyPair {

    public static final byte ALG_SM2_FP = (byte)0x7F;

    private final GMSM2Key publicKey;

    private final GMSM2Key privateKey;

    public GMKeyPair(byte algorithm, short keyLength)
            throws CryptoException
    {
        if (algorithm != ALG_SM2_FP || keyLength != GMKeyBuilder.LENGTH_SM2_FP_256)
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        publicKey = (GMSM2Key)GMKeyBuilder.buildKey(GMKeyBuilder.TYPE_SM2_PUBLIC, keyLength, false);
        privateKey = (GMSM2Key)GMKeyBuilder.buildKey(GMKeyBuilder.TYPE_SM2_PRIVATE, keyLength, false);
    }

    public GMKeyPair(PublicKey public_key, PrivateKey private_key)
            throws CryptoException
    {
        publicKey = GMSM2Key.of(public_key, GMKeyBuilder.TYPE_SM2_PUBLIC);
        privateKey = GMSM2Key.of(private_key, GMKeyBuilder.TYPE_SM2_PRIVATE);
    }

    public final void genSM2KeyPair()
            throws CryptoException
    {
        BigInteger n = GMSM2Key.DOMAIN.getN();
        // The scalar is drawn from 1 to n-2 inclusive, which is the SM2 private key range.
        privateKey.s = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.valueOf(2)), GMSM2Key.RANDOM);
        // The public point is s·G in affine form, so it must be computed after s is set.
        publicKey.w = GMSM2Key.DOMAIN.getG().multiply(privateKey.s).normalize();
    }

    public PublicKey getPublic()
    {
        return publicKey;
    }

    public PrivateKey getPrivate()
    {
        return privateKey;
    }

}
