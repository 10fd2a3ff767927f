package app.qr.decode;

import app.qr.decode.Binarizer;
import com.google.zxing.LuminanceSource;

/**
 * Binarizes with a local threshold for each 8x8 block, taken from the 5x5 surrounding blocks. The
 * result is computed once per instance.
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {

  private BitMatrix matrix;

  public HybridBinarizer(LuminanceSource source) {
    super(source);
  }

  /**
   * Calculates the final BitMatrix once and caches it for later requests.
   */
  @Override
  public BitMatrix getBlackMatrix() {
    // Every later call returns the same cached matrix object, including the one from the
    // superclass fallback.
    if (matrix != null) {
      return matrix;
    }
    LuminanceSource source = getLuminanceSource();
    int width = source.getWidth();
    int height = source.getHeight();
    // At least 40 pixels gives at least 5 blocks in each direction. The 5x5 window in
    // calculateThresholds needs that many, because clampBlockIndex assumes its limit is at least
    // 2.
    if (width >= 40 && height >= 40) {
      byte[] pixels = source.getMatrix();
      // 8x8 pixel blocks
      int subWidth = width >> 3;
      // Round up to count a partial block. For example, width 45 gives 5 full blocks plus 1, so
      // subWidth is 6.
      if ((width & 0x07) != 0) {
        subWidth++;
      }
      int subHeight = height >> 3;
      if ((height & 0x07) != 0) {
        subHeight++;
      }
      int[][] blackPoints = calculateBlackPoints(pixels, subWidth, subHeight, width, height);

      BitMatrix newMatrix = new BitMatrix(width, height);
      calculateThresholds(pixels, subWidth, subHeight, width, height, blackPoints, newMatrix);
      matrix = newMatrix;
    } else {
      // If the image is too small, fall back to the superclass's binarization.
      matrix = super.getBlackMatrix();
    }
    return matrix;
  }

  @Override
  public Binarizer createBinarizer(LuminanceSource hSource) {
    return new HybridBinarizer(hSource);
  }

  // Calculates a single black point for each block of pixels and saves it away.
  private static int[][] calculateBlackPoints(byte[] luminances, int subWidth, int subHeight, int width, int height) {
    // The last row or column of blocks is shifted back to start at height - 8 or width - 8, so
    // every 8x8 read stays inside the image. With width 45, the last block starts at 37 and
    // overlaps the one before it.
    int maxYOffset = height - 8;
    int maxXOffset = width - 8;
    int[][] blackPoints = new int[subHeight][subWidth];
    for (int y = 0; y < subHeight; y++) {
      int yoffset = y << 3;
      if (yoffset > maxYOffset) {
        yoffset = maxYOffset;
      }
      for (int x = 0; x < subWidth; x++) {
        int xoffset = x << 3;
        if (xoffset > maxXOffset) {
          xoffset = maxXOffset;
        }
        int sum = 0;
        int min = 0xFF;
        int max = 0;
        for (int yy = 0, offset = yoffset * width + xoffset; yy < 8; yy++, offset += width) {
          for (int xx = 0; xx < 8; xx++) {
            int pixel = luminances[offset + xx] & 0xFF;
            sum += pixel;
            // still looking for good contrast
            if (pixel < min) {
              min = pixel;
            }
            if (pixel > max) {
              max = pixel;
            }
          }
          // short-circuit min/max tests once dynamic range is met
          if (max - min > 24) {
            // finish the rest of the rows quickly
            for (yy++, offset += width; yy < 8; yy++, offset += width) {
              for (int xx = 0; xx < 8; xx++) {
                sum += luminances[offset + xx] & 0xFF;
              }
            }
          }
        }

        // The default estimate is the average of the values in the block (64 pixels).
        int average = sum >> 6;
        if (max - min <= 24) {
          // If variation within the block is low, assume this is a block with only light or only
          // dark pixels. In that case we do not want to use the average, as it would divide this
          // low contrast area into black and white pixels, essentially creating data out of noise.
          //
          // The default assumption is that the block is light/background. Since no estimate for
          // the level of dark pixels exists locally, use half the min for the block.
          average = min / 2;

          // Only blocks with both an upper and a left neighbour are corrected, so the first row
          // and column keep min / 2. The left neighbour counts double. For example, neighbours 100
          // (above), 80 (left) and 60 (diagonal) give (100 + 160 + 60) / 4 = 80, which replaces
          // the average when min < 80.
          if (y > 0 && x > 0) {
            // Correct the "white background" assumption for blocks that have neighbors by comparing
            // the pixels in this block to the previously calculated black points.
            int averageNeighborBlackPoint =
                (blackPoints[y - 1][x] + (2 * blackPoints[y][x - 1]) + blackPoints[y - 1][x - 1]) / 4;
            if (min < averageNeighborBlackPoint) {
              average = averageNeighborBlackPoint;
            }
          }
        }
        blackPoints[y][x] = average;
      }
    }
    return blackPoints;
  }

  // Thresholds each block by the average black point of the surrounding 5x5 blocks.
  private static void calculateThresholds(byte[] luminances, int subWidth, int subHeight, int width, int height,
                                          int[][] blackPoints, BitMatrix matrix) {
    int maxYOffset = height - 8;
    int maxXOffset = width - 8;
    for (int y = 0; y < subHeight; y++) {
      int yoffset = y << 3;
      if (yoffset > maxYOffset) {
        yoffset = maxYOffset;
      }
      // Centres are clamped to [2, size - 3], so indices from top - 2 to top + 2 are always valid
      // rows. Edge blocks reuse the window of the nearest interior block. With subHeight 6, y = 0
      // maps to 2 and y = 5 maps to 3.
      int top = clampBlockIndex(y, subHeight - 3);
      for (int x = 0; x < subWidth; x++) {
        int xoffset = x << 3;
        if (xoffset > maxXOffset) {
          xoffset = maxXOffset;
        }
        int left = clampBlockIndex(x, subWidth - 3);
        int sum = 0;
        for (int z = -2; z <= 2; z++) {
          int[] blackRow = blackPoints[top + z];
          sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
        }
        int average = sum / 25;
        fillBlock(luminances, xoffset, yoffset, average, width, matrix);
      }
    }
  }

  private static int clampBlockIndex(int index, int limit) {
    // Values below 2 return 2; otherwise the value is capped at limit.
    return index < 2 ? 2 : Math.min(index, limit);
  }

  private static void fillBlock(byte[] luminances, int x, int y, int threshold, int width, BitMatrix matrix) {
    // Bits are only ever set, never cleared. A pixel in the overlap of a shifted last block
    // therefore ends up black if either block's threshold marks it.
    for (int yy = 0, offset = y * width + x; yy < 8; yy++, offset += width) {
      for (int xx = 0; xx < 8; xx++) {
        // Comparison needs to be <= so that black == 0 pixels are black even if the threshold is 0.
        if ((luminances[offset + xx] & 0xFF) <= threshold) {
          matrix.set(x + xx, y + yy);
        }
      }
    }
  }

}
