/*
 * Static helpers that read big-endian numbers and a text slice from a byte array at a given
 * offset.
 */
package app.api;

public abstract class ByteUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static int readInt(byte[] bytes, int offset) {

        // Each byte is masked with 0xff before shifting so a negative byte doesn't sign-extend;
        // bytes 00 00 00 FF give 255, not -1.
        return ((bytes[offset] & 0xff) << 24)
                | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8)
                | (bytes[offset + 3] & 0xff);
    }

    public static short readShort(byte[] bytes, int offset) {

        return (short)(((bytes[offset] & 0xff) << 8)
                | (bytes[offset + 1] & 0xff));
    }

    public static String readString(byte[] bytes, int offset, int length) {

        // Decodes the whole array with the platform default charset, then slices by character
        // index, so offset and length count decoded characters rather than bytes.
        return new String(bytes).substring(offset, length + offset);
    }


}
