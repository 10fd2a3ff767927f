package constants;

/**
 * Where VideoPlayerActivity's "path_type" extra says the "url" extra points: a file path or a URI.
 * 0, a missing extra, is neither.
 */
public final class PathType {
    public static final int LOCAL = 1;
    public static final int URI = 2;
}
