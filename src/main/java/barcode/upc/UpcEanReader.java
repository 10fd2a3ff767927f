/*
 * Decodes one scanned row of a UPC/EAN-style linear barcode. decodeRow finds a start guard with a
 * quiet zone before it. decodeRowWithStart then has the subclass's decodeMiddle append digits into
 * a reused StringBuilder and return where the end-guard search begins. decodeEnd locates the end
 * guard, which must be followed by a quiet zone as wide as the guard. The digit string is checked
 * for length and check digit, wrapped in a ZXing Result, and may gain extension data read after
 * the end guard and a country guess; the static width tables are shared by all subclasses.
 */
package barcode.upc;

import app.qr.decode.BitRow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.Arrays;
import java.util.Map;

public abstract class UpcEanReader extends LinearReader
{
    /**
     * Bar, space, bar of one module each; used for both the start and the default end guard.
     */
    static final int[] GUARD_PATTERN;
    static final int[] MIDDLE_PATTERN;
    static final int[] LONG_END_PATTERN;
    /**
     * Indexed by digit value; each row gives four element widths that always sum to 7 modules.
     */
    static final int[][] DIGIT_PATTERNS;
    /**
     * Twenty rows: 0..9 copy DIGIT_PATTERNS, and 10..19 hold the same digits with widths reversed,
     * so a match index minus 10 gives the digit read in reversed form.
     */
    static final int[][] DIGIT_PATTERNS_WITH_REVERSED;
    /**
     * Cleared and refilled on every decodeRowWithStart call, so one reader instance should decode
     * one row at a time.
     */
    private final StringBuilder resultBuilder;
    private final UpcEanExtensionReader extensionReader;
    private final CountryPrefixTable countryTable;
    
    protected UpcEanReader() {
        this.resultBuilder = new StringBuilder(20);
        this.extensionReader = new UpcEanExtensionReader();
        this.countryTable = new CountryPrefixTable();
    }
    
    /**
     * Compares the check digit computed over all but the last character with the last character's
     * value; a non-digit last character gives -1 and fails the comparison, while a non-digit
     * earlier character throws. Example: "036000291452" computes 2 from "03600029145" and is
     * valid.
     */
    static boolean hasValidCheckDigit(final CharSequence charSequence) throws FormatException {
        final int length = charSequence.length();
        if (length == 0) {
            return false;
        }
        final int lastIndex = length - 1;
        return computeCheckDigit(charSequence.subSequence(0, lastIndex)) == Character.digit(charSequence.charAt(lastIndex), 10);
    }
    
    // Returns the index of the pattern that best matches the bar widths read at rowOffset.
    static int decodeDigit(final BitRow row, final int[] counters, final int rowOffset, final int[][] patterns) throws NotFoundException {
        LinearReader.fillCounters(row, rowOffset, counters);
        final int patternCount = patterns.length;
        // 0.48 is the highest average variance accepted and 0.7 the per-element limit passed to
        // matchVariance; a pattern at or above 0.48 can never be chosen.
        float bestVariance = 0.48f;
        int bestMatch = -1;
        // Strict less-than keeps the earliest index on a tie, so with the 20-row table a forward
        // digit wins over an equally good reversed one.
        for (int i = 0; i < patternCount; ++i) {
            final float variance = LinearReader.matchVariance(counters, patterns[i], 0.7f);
            if (variance < bestVariance) {
                bestMatch = i;
                bestVariance = variance;
            }
        }
        // Still -1 only when no pattern scored under the starting threshold.
        if (bestMatch < 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return bestMatch;
    }
    
    /**
     * Uses a fresh counter array sized to the pattern and returns the matched span as {start,
     * first pixel after the pattern}.
     */
    static int[] findGuardPattern(final BitRow row, final int rowOffset, final boolean color, final int[] pattern) throws NotFoundException {
        return findGuardPatternWithCounters(row, rowOffset, color, pattern, new int[pattern.length]);
    }
    
    /**
     * Slides a window of pattern.length runs along the row. With color true the search starts at
     * the next unset pixel and the first run measured is unset; with false it starts at the next
     * set pixel. A window is tested only when the run after its last element begins, so a pattern
     * ending exactly at the row edge is never tested. The caller's counters must start at zero.
     */
    private static int[] findGuardPatternWithCounters(final BitRow row, final int rowOffset, boolean color, final int[] pattern, final int[] counters) throws NotFoundException {
        final int width = row.getSize();
        int position;
        if (color) {
            position = row.getNextUnset(rowOffset);
        }
        else {
            position = row.getNextSet(rowOffset);
        }
        final int patternLength = pattern.length;
        int counterPosition = 0;
        int patternStart = position;
        while (position < width) {
            if (row.get(position) ^ color) {
                ++counters[counterPosition];
            }
            else {
                if (counterPosition == patternLength - 1) {
                    if (LinearReader.matchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[] { patternStart, position };
                    }
                    // No match: drop the first two runs (one set, one unset) so the window still
                    // starts with the same color. Example for a three-run guard: counters {2,1,3}
                    // move patternStart forward by 3 and become {3,1,0}, with the new run at index
                    // 1.
                    patternStart += counters[0] + counters[1];
                    final int lastPosition = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, lastPosition);
                    counters[lastPosition] = 0;
                    counters[counterPosition] = 0;
                    --counterPosition;
                }
                else {
                    ++counterPosition;
                }
                counters[counterPosition] = 1;
                color = !color;
            }
            ++position;
        }
        // Reached when the row ends without a matching window.
        throw NotFoundException.getNotFoundInstance();
    }
    
    // Searches for a start guard that is preceded by a quiet zone as wide as the guard itself.
    static int[] findStartGuardPattern(final BitRow row) throws NotFoundException {
        int[] startRange = null;
        final int[] counters = new int[UpcEanReader.GUARD_PATTERN.length];
        int nextStart = 0;
        boolean foundStart = false;
        while (!foundStart) {
            // findGuardPatternWithCounters adds to the counters it is given, so they are zeroed
            // before each attempt.
            Arrays.fill(counters, 0, UpcEanReader.GUARD_PATTERN.length, 0);
            startRange = findGuardPatternWithCounters(row, nextStart, false, UpcEanReader.GUARD_PATTERN, counters);
            final int start = startRange[0];
            // A rejected guard is skipped entirely; the next search begins at its end.
            nextStart = startRange[1];
            // The quiet zone must be as wide as the guard itself. Example: a guard spanning 40 to
            // 43 needs the pixels from 37 up to 40 unset.
            final int quietStart = start - (nextStart - start);
            // A guard too close to the left edge to fit its quiet zone is skipped; the loop ends
            // only on an accepted guard or a NotFoundException from the search.
            if (quietStart >= 0) {
                foundStart = row.isRange(quietStart, start, false);
            }
        }
        return startRange;
    }
    
    /**
     * Weights the rightmost digit and every second digit to its left by 3 and the others by 1,
     * then returns what is needed to reach the next multiple of ten. Example: "03600029145" gives
     * 14*3 + 16 = 58, and (1000 - 58) % 10 = 2. Any character outside '0'..'9' throws
     * FormatException; an empty sequence gives 0.
     */
    static int computeCheckDigit(final CharSequence charSequence) throws FormatException {
        final int length = charSequence.length();
        int sum = 0;
        for (int i = length - 1; i >= 0; i -= 2) {
            final int digit = charSequence.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        int total = sum * 3;
        for (int j = length - 2; j >= 0; j -= 2) {
            final int digit = charSequence.charAt(j) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            total += digit;
        }
        return (1000 - total) % 10;
    }
    
    @Override
    public Result decodeRow(final int rowNumber, final BitRow row, final Map map) throws ChecksumException, FormatException, NotFoundException {
        return this.decodeRowWithStart(rowNumber, row, findStartGuardPattern(row), map);
    }
    
    /**
     * Overridable check used by decodeRowWithStart; this version applies the check-digit test to
     * the whole string.
     */
    boolean checkChecksum(final String s) throws FormatException {
        return hasValidCheckDigit(s);
    }
    
    /**
     * Searches for the three-element guard starting at the first set pixel at or after endStart.
     */
    int[] decodeEnd(final BitRow row, final int endStart) throws NotFoundException {
        return findGuardPattern(row, endStart, false, UpcEanReader.GUARD_PATTERN);
    }
    
    /**
     * Reports up to three points to an optional NEED_RESULT_POINT_CALLBACK hint: the start guard's
     * centre, the end of the middle section and the end guard's centre. Any failure throws; a null
     * hint map disables the callback and extension filtering.
     */
    public Result decodeRowWithStart(final int rowNumber, final BitRow row, final int[] startRange, final Map map) throws ChecksumException, FormatException, NotFoundException {
        int[] allowedExtensions = null;
        ResultPointCallback callback;
        if (map == null) {
            callback = null;
        }
        else {
            callback = (ResultPointCallback) map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        }
        if (callback != null) {
            callback.foundPossibleResultPoint(new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber));
        }
        final StringBuilder builder = this.resultBuilder;
        builder.setLength(0);
        final int endStart = this.decodeMiddle(row, startRange, builder);
        if (callback != null) {
            callback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
        }
        final int[] endRange = this.decodeEnd(row, endStart);
        if (callback != null) {
            callback.foundPossibleResultPoint(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }
        final int end = endRange[1];
        // The trailing quiet zone is as wide as the end guard and must lie inside the row.
        // Example: an end guard from 120 to 123 needs quietEnd 126 below the row size and the
        // pixels from 123 up to 126 unset; otherwise NotFoundException is thrown at the end.
        final int quietEnd = end + (end - endRange[0]);
        if (quietEnd < row.getSize() && row.isRange(end, quietEnd, false)) {
            final String string = builder.toString();
            // Fewer than 8 decoded digits is a format error, checked before the checksum.
            if (string.length() < 8) {
                throw FormatException.getFormatInstance();
            }
            if (!this.checkChecksum(string)) {
                throw ChecksumException.getChecksumInstance();
            }
            // The two result points are the midpoints of the start and end guards on this row.
            final float left = (startRange[1] + startRange[0]) / 2.0f;
            final float right = (endRange[1] + endRange[0]) / 2.0f;
            final BarcodeFormat format = this.getBarcodeFormat();
            final float y = rowNumber;
            final Result result = new Result(string, null, new ResultPoint[] { new ResultPoint(left, y), new ResultPoint(right, y) }, format);
            int extensionLength = 0;
            // The extension is optional: any ReaderException leaves extensionLength at 0 and the
            // result without extension metadata or points.
            try {
                final Result extensionResult = this.extensionReader.decodeRow(rowNumber, row, endRange[1]);
                result.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
                result.putAllMetadata(extensionResult.getResultMetadata());
                result.addResultPoints(extensionResult.getResultPoints());
                extensionLength = extensionResult.getText().length();
            }
            catch (ReaderException ex) {}
            if (map != null) {
                allowedExtensions = (int[]) map.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
            }
            // A missing extension counts as length 0, so a hint of {2, 5} rejects a code that has
            // no extension; including 0 in the list allows one.
            if (allowedExtensions != null) {
                boolean allowed = false;
                for (final int allowedLength : allowedExtensions) {
                    if (extensionLength == allowedLength) {
                        allowed = true;
                        break;
                    }
                }
                if (!allowed) {
                    throw NotFoundException.getNotFoundInstance();
                }
            }
            // Country lookup from the leading digits is attempted only for EAN-13 and UPC-A.
            if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
                final String country = this.countryTable.lookupCountry(string);
                if (country != null) {
                    result.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, country);
                }
            }
            return result;
        }
        throw NotFoundException.getNotFoundInstance();
    }
    
    /**
     * Must append the decoded digits to the builder and return the row offset where the end-guard
     * search begins.
     */
    protected abstract int decodeMiddle(final BitRow p0, final int[] p1, final StringBuilder p2) throws NotFoundException;
    
    abstract BarcodeFormat getBarcodeFormat();
    
    static {
        GUARD_PATTERN = new int[] { 1, 1, 1 };
        MIDDLE_PATTERN = new int[] { 1, 1, 1, 1, 1 };
        LONG_END_PATTERN = new int[] { 1, 1, 1, 1, 1, 1 };
        DIGIT_PATTERNS = new int[][] { { 3, 2, 1, 1 }, { 2, 2, 2, 1 }, { 2, 1, 2, 2 }, { 1, 4, 1, 1 }, { 1, 1, 3, 2 }, { 1, 2, 3, 1 }, { 1, 1, 1, 4 }, { 1, 3, 1, 2 }, { 1, 2, 1, 3 }, { 3, 1, 1, 2 } };
        DIGIT_PATTERNS_WITH_REVERSED = new int[20][];
        System.arraycopy(UpcEanReader.DIGIT_PATTERNS, 0, UpcEanReader.DIGIT_PATTERNS_WITH_REVERSED, 0, 10);
        // Entries 10..19 are the first ten patterns read backwards.
        for (int i = 10; i < 20; ++i) {
            final int[] pattern = UpcEanReader.DIGIT_PATTERNS[i - 10];
            final int[] reversed = new int[pattern.length];
            for (int j = 0; j < pattern.length; ++j) {
                reversed[j] = pattern[pattern.length - j - 1];
            }
            UpcEanReader.DIGIT_PATTERNS_WITH_REVERSED[i] = reversed;
        }
    }
}
