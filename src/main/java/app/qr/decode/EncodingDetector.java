/*
 * Guesses a charset name for raw bytes by testing, in one pass, whether they could be UTF-8,
 * ISO-8859-1 or Shift_JIS. A fixed ranking then picks a result, and the platform default charset
 * is the last fallback.
 */
package app.qr.decode;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

public abstract class EncodingDetector {

  /**
   * The platform's default charset name, used as the final fallback; it also decides whether
   * Shift_JIS is favoured.
   */
  private static final String DEFAULT_ENCODING = Charset.defaultCharset().name();
  private static final boolean IS_SJIS_LOCALE =
      "Shift_JIS".equalsIgnoreCase(DEFAULT_ENCODING) || "EUC-JP".equalsIgnoreCase(DEFAULT_ENCODING);
  
	public static String guessEncoding(byte[] bytes, Map hints) {
        // A CHARACTER_SET hint wins outright and the bytes are not examined; hints may be null.
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
          return hints.get(DecodeHintType.CHARACTER_SET).toString();
        }
        int length = bytes.length;
        boolean canBeLatin1 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;
        int utf8BytesLeft = 0;
        // A BOM only counts when at least four bytes are present, so a bare three-byte BOM does
        // not force UTF-8.
        boolean utf8BOM = bytes.length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;
        int latin1HighOtherCount = 0;
        int shiftJISBytesLeft = 0;
        int shiftJISKatakanaCount = 0;
        int shiftJISCurKatakanaWordLength = 0;
        int shiftJISMaxKatakanaWordLength = 0;
        int shiftJISCurDoubleByteWordLength = 0;
        int shiftJISMaxDoubleByteWordLength = 0;
        int utf2ByteCount = 0;
        int utf3ByteCount = 0;
        int utf4ByteCount = 0;
        // The loop ends early once all three encodings are ruled out.
        for (int i = 0; i < length && (canBeLatin1 || canBeShiftJIS || canBeUTF8); i++) {
            int value = bytes[i] & 0xFF;
            if (canBeUTF8) {
                if (utf8BytesLeft > 0) {
                    if ((value & 0x80) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft--;
                    }
                } else if ((value & 0x80) != 0) {
                    // Lead bytes: 10xxxxxx rules UTF-8 out, 110xxxxx expects one more byte,
                    // 1110xxxx two and 11110xxx three, and 11111xxx rules it out. Example: 0xE4
                    // has 0x40 and 0x20 set but not 0x10, so two bytes are expected and
                    // utf3ByteCount rises.
                    if ((value & 0x40) == 0) {
                        canBeUTF8 = false;
                    } else {
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                          utf2ByteCount++;
                        } else {
                          utf8BytesLeft++;
                          if ((value & 0x10) == 0) {
                            utf3ByteCount++;
                          } else {
                            utf8BytesLeft++;
                            if ((value & 0x08) == 0) {
                              utf4ByteCount++;
                            } else {
                              canBeUTF8 = false;
                            }
                          }
                        }
                    }
                }
            }
            if (canBeLatin1) {
              // Bytes 0x80–0x9F are control codes in ISO-8859-1 and rule it out; 0xA0–0xBF, 0xD7
              // and 0xF7 are counted as non-letter high bytes for the tie-break below.
              if (value > 0x7F && value < 0xA0) {
                canBeLatin1 = false;
              } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                latin1HighOtherCount++;
              }
            }
            if (canBeShiftJIS) {
              if (shiftJISBytesLeft > 0) {
                // A Shift_JIS trail byte must lie in 0x40–0xFC and not be 0x7F.
                if (value < 0x40 || value == 0x7F || value > 0xFC) {
                  canBeShiftJIS = false;
                } else {
                  shiftJISBytesLeft--;
                }
              } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                canBeShiftJIS = false;
              } else if (value > 0xA0 && value < 0xE0) {
                // half-width katakana
                shiftJISKatakanaCount++;
                // Tracks the longest run of consecutive half-width katakana; any double-byte lead
                // ends the double-byte run.
                shiftJISCurKatakanaWordLength++;
                if (shiftJISCurKatakanaWordLength > shiftJISMaxKatakanaWordLength) {
                  shiftJISMaxKatakanaWordLength = shiftJISCurKatakanaWordLength;
                }
                shiftJISCurDoubleByteWordLength = 0;
              } else {
                // The remaining bytes above 0x7F (0x81–0x9F, 0xE0–0xEF) start a double-byte
                // character; ASCII ends the double-byte run, and either case ends the katakana
                // run.
                if (value > 0x7F) {
                  // first byte of a double-byte character
                  shiftJISBytesLeft++;
                  shiftJISCurDoubleByteWordLength++;
                  if (shiftJISCurDoubleByteWordLength > shiftJISMaxDoubleByteWordLength) {
                    shiftJISMaxDoubleByteWordLength = shiftJISCurDoubleByteWordLength;
                  }
                } else {
                  shiftJISCurDoubleByteWordLength = 0;
                }
                shiftJISCurKatakanaWordLength = 0;
              }
            }
        }
        // Bytes still expected at the end mean a truncated sequence, which rules that encoding
        // out.
        if (canBeUTF8 && utf8BytesLeft > 0) {
          canBeUTF8 = false;
        }
        if (canBeShiftJIS && shiftJISBytesLeft > 0) {
          canBeShiftJIS = false;
        }
        // UTF-8 wins only with a BOM or at least one multibyte sequence, so pure ASCII falls
        // through to the checks below.
        if (canBeUTF8 && (utf8BOM || utf2ByteCount + utf3ByteCount + utf4ByteCount > 0)) {
            return "UTF8";
        }
        if (canBeShiftJIS && (IS_SJIS_LOCALE || shiftJISMaxKatakanaWordLength >= 3 || shiftJISMaxDoubleByteWordLength >= 3)) {
            return "SJIS";
        }
        if (canBeLatin1 && canBeShiftJIS) {
            // && binds tighter than ||. Example: 20 bytes with 2 high non-letter bytes give 2*10
            // >= 20, so the result is SJIS.
            if (shiftJISMaxKatakanaWordLength == 2 && shiftJISKatakanaCount == 2 || latin1HighOtherCount * 10 >= length) {
                return "SJIS";
            }
            return "ISO8859_1";
        }
        // Pure ASCII ends here as ISO8859_1, unless a Shift_JIS or EUC-JP default charset already
        // made it SJIS above.
        if (canBeLatin1) {
            return "ISO8859_1";
        }
        if (canBeShiftJIS) {
            return "SJIS";
        }
        if (canBeUTF8) {
            return "UTF8";
        }
        // Reached only when all three encodings are ruled out.
        return DEFAULT_ENCODING;
    }
}
