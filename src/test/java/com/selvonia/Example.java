/*
 * Demonstrates the classes under jCardSim: main installs the applet, selects it, sends a hash
 * command, a key-setting command and an encryption command, and prints each response in hex. The
 * applet keeps one SM4 key and one CBC PKCS5 cipher for its whole lifetime.
 */
package com.selvonia;

import com.licel.jcardsim.smartcardio.CardSimulator;
import com.licel.jcardsim.utils.AIDUtil;

import javacard.framework.*;
import javacardx.crypto.Cipher;

import org.bouncycastle.util.encoders.Hex;

// An applet: INS 01 answers SM3 of the data, 02 sets the SM4 key, 03 encrypts the data.
public class Example extends Applet {
	private final SM4Key key = (SM4Key)GMKeyBuilder.buildKey(GMKeyBuilder.TYPE_SM4, GMKeyBuilder.LENGTH_SM4, false);
	private final Cipher sm4 = GMCipher.getInstance(GMCipher.ALG_SM4_CBC_PKCS5, false);

	public static void install(byte[] bArray, short bOffset, byte bLength) {
		new Example().register();
	}

	public void process(APDU apdu) {
		byte[] buf = apdu.getBuffer();
		// Data is received before the SELECT check; on SELECT the method just returns, which
		// answers status 9000.
		short len = apdu.setIncomingAndReceive();
		if (selectingApplet())
			return;
		if (buf[ISO7816.OFFSET_INS] == 2)
			key.setKey(buf, ISO7816.OFFSET_CDATA);
		else if (buf[ISO7816.OFFSET_INS] == 1)
			apdu.setOutgoingAndSend((short)0, GMMessageDigest.getInstance(GMMessageDigest.ALG_SM3_256, false)
					.doFinal(buf, ISO7816.OFFSET_CDATA, len, buf, (short)0));
		else {
			// Each command re-initialises the cipher with the default zero IV and so encrypts
			// independently; every INS other than 1 and 2 lands here, and before any INS 02 the
			// key is uninitialised and init fails.
			sm4.init(key, Cipher.MODE_ENCRYPT);
			// The response is the padded ciphertext, a whole number of 16-byte blocks.
			apdu.setOutgoingAndSend((short)0, sm4.doFinal(buf, ISO7816.OFFSET_CDATA, len, buf, (short)0));
		}
	}

	public static void main(String[] args) {
		CardSimulator card = new CardSimulator();
		card.installApplet(AIDUtil.create("F000000001"), Example.class);
		// The key must be set before the encryption command is sent.
		for (String apdu : new String[] { "00A4040005F000000001", "0001000003616263",
				"00020000100123456789ABCDEFFEDCBA9876543210", "0003000003616263" })
			System.out.println(apdu + " -> " + Hex.toHexString(card.transmitCommand(Hex.decode(apdu))));
	}
}
