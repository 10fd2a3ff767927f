package app.api;

import java.io.UnsupportedEncodingException;

/**
 * AlphabetCipher
 *
 * Does a simple rotating alphabet cipher on a raw byte string.
 */
public abstract class AlphabetCipher {
	// This string defines the alphabet that's used for the cipher.
	// Note that 38 characters is considerably smaller than the 128 bytes
	// in a full ASCII character. This encoding scheme ONLY works on
	// bytes that already represent ASCII characters in this set.
	// THIS ENCODING SCHEME WON'T WORK ON ALTERNATE LANGUAGES OR UTF.
	private static final String alphabet = "zyxwvutsra0b1c2d3e4f5g6h7i8j9k+lm/nopq";
	public static final int alphabetSize = alphabet.length();

	public static byte[] encodeBytes(byte[] raw, String key)
			throws UnsupportedEncodingException {
		return encodeBytesWith(raw, key.getBytes("ASCII"));
	}

	public static byte[] encodeBytesWith(byte[] raw, byte[] key) {
		// Define the length of the string that we're encoding
		int rawLen = raw.length;
		int keyLen = key.length;

		// Define the buffer to hold our string
		byte[] encoded = new byte[rawLen + 1];
		int checksum = 0;

		for (int r = 0; r < rawLen; r++) {
			encoded[r] = shiftChar((char) raw[r], (char) key[r % keyLen]);
			checksum = (checksum + ((int) encoded[r] & 0x000000FF))
					& 0x000000FF;
		}

		// Encode the checksum
		encoded[rawLen] = (byte) (alphabet.charAt(checksum % alphabetSize) & 0x000000FF);

		return encoded;
	}

	private static byte shiftChar(Character e, Character k) {
		int ePos = alphabet.indexOf(e);
		if (ePos == -1)
			return (byte) e.charValue();
		ePos = ePos + alphabet.indexOf(k);
		if (ePos >= alphabetSize)
			ePos -= alphabetSize;
		return (byte) (alphabet.charAt(ePos) & 0x000000FF);
	}
	
	public static String decodeString(String encodedString, String key) {
	      // Reverse the encoded string
	    String revString = new StringBuilder(encodedString)
	    	.reverse().toString();
	    String returnString = "";
	    try {
    		byte[] returnBytes = encodeBytes(
    			revString.getBytes("BIG5"), key);
    		returnString = 
    			new String(returnBytes, 0, returnBytes.length , "BIG5");
	    } catch (Exception e) {}
		return returnString;
	}
}
