package com.selvonia;

import javacard.security.CryptoException;
import javacard.security.PrivateKey;
import javacard.security.PublicKey;

public class GMKeyPair {

    /**
     * 0x7F lies outside the 0x81-based code ranges of the other GM classes.
     */
    public static final byte ALG_SM2_FP = (byte)0x7F;

    /**
     * Fails with NO_SUCH_ALGORITHM, while the key-pair constructor and genSM2KeyPair fail with
     * ILLEGAL_VALUE.
     */
    public GMKeyPair(byte algorithm, short keyLength)
            throws CryptoException
    {
        CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
    }

    public GMKeyPair(PublicKey public_key, PrivateKey private_key)
            throws CryptoException
    {
        CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
    }

    public final void genSM2KeyPair()
            throws CryptoException
    {
        CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        return;
    }

    public PublicKey getPublic()
    {
        return null;
    }

    public PrivateKey getPrivate()
    {
        return null;
    }

}
