package app.qr.decode;

import com.google.zxing.NotFoundException;

/**
 * Holds the process-wide sampler. Callers get it through getInstance(), and it starts as a
 * DefaultGridSampler.
 */
public abstract class GridSampler {

  private static GridSampler gridSampler = new DefaultGridSampler();

  /**
   * @return the current implementation of GridSampler
   */
  public static GridSampler getInstance() {
    return gridSampler;
  }

  /**
   * Samples an image for a rectangular matrix of bits of the given dimension. The sampling
   * transformation is determined by the coordinates of 4 points, in the original and transformed
   * image space.
   *
   * @param image image to sample
   * @param dimensionX width of new matrix to sample
   * @param dimensionY height of new matrix to sample
   * @param p1ToX point 1 preimage X
   * @param p1ToY point 1 preimage Y
   * @param p2ToX point 2 preimage X
   * @param p2ToY point 2 preimage Y
   * @param p3ToX point 3 preimage X
   * @param p3ToY point 3 preimage Y
   * @param p4ToX point 4 preimage X
   * @param p4ToY point 4 preimage Y
   * @param p1FromX point 1 image X
   * @param p1FromY point 1 image Y
   * @param p2FromX point 2 image X
   * @param p2FromY point 2 image Y
   * @param p3FromX point 3 image X
   * @param p3FromY point 3 image Y
   * @param p4FromX point 4 image X
   * @param p4FromY point 4 image Y
   * @return {@link BitMatrix} representing a matrix of bits
   */
  public abstract BitMatrix sampleGrid(BitMatrix image,
                                       int dimensionX,
                                       int dimensionY,
                                       float p1ToX, float p1ToY,
                                       float p2ToX, float p2ToY,
                                       float p3ToX, float p3ToY,
                                       float p4ToX, float p4ToY,
                                       float p1FromX, float p1FromY,
                                       float p2FromX, float p2FromY,
                                       float p3FromX, float p3FromY,
                                       float p4FromX, float p4FromY);

  public abstract BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY, PerspectiveTransform transform);

  /**
   * Moves points lying one pixel outside the image onto its border. Each pass, from the start
   * and from the end, stops at the first point that needed no change.
   *
   * @throws NotFoundException if a point lies farther outside the image
   */
  protected static void clampPoints(BitMatrix image, float[] points) throws NotFoundException {
    int width = image.getWidth();
    int height = image.getHeight();
    boolean inside = true;
    // The bound is length - 1 so that offset + 1 always stays inside the array. A trailing odd
    // element is never read.
    for (int length = points.length - 1, offset = 0; offset < length && inside; offset += 2) {
      int x = (int) points[offset];
      int y = (int) points[offset + 1];
      
      // A point is rejected only when it is more than one pixel outside after truncation. A point
      // one pixel outside is pulled onto the border instead.
      if (x < -1 || x > width || y < -1 || y > height) {
        throw NotFoundException.getNotFoundInstance();
      }
      else if (x == -1) {
        points[offset] = 0.0f;
        inside = true;
      }
      else if (x == width) {
        points[offset] = width - 1;
        inside = true;
      }
      else {
        inside = false;
      }

      // A y correction sets inside back to true even when x was in range. The pass therefore stops
      // only at a point where both coordinates needed no change.
      if (y == -1) {
        points[offset + 1] = 0.0f;
        inside = true;
      }
      else if (y == height) {
        points[offset + 1] = height - 1;
        inside = true;
      }
    }

    // Reset inside before the backward pass, so that the first pass stopping early does not skip
    // the second pass.
    inside = true;
    for (int offset = points.length - 2; offset >= 0 && inside; offset -= 2) {
      int x = (int) points[offset];
      int y = (int) points[offset + 1];
      
      if (x < -1 || x > width || y < -1 || y > height) {
        throw NotFoundException.getNotFoundInstance();
      }
      else if (x == -1) {
        points[offset] = 0.0f;
        inside = true;
      }
      else if (x == width) {
        points[offset] = width - 1;
        inside = true;
      }
      else {
        inside = false;
      }

      if (y == -1) {
        points[offset + 1] = 0.0f;
        inside = true;
      }
      else if (y == height) {
        points[offset + 1] = height - 1;
        inside = true;
      }
    }
  }
}
