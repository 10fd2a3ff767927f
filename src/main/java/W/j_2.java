/*
 * Reads a value from an InputStream, possibly throwing CorruptionException, and writes a value to
 * an OutputStream. b() supplies a value with no stream at all.
 */
package W;

import androidx.datastore.core.CorruptionException;

import java.io.InputStream;
import java.io.OutputStream;

public interface j_2 {
    public Object b();

    public Object a(InputStream input, b8.e_2 continuation) throws CorruptionException;

    public Object c(Object value, OutputStream output, b8.e_2 continuation);
}
