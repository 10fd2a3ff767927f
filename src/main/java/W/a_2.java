/*
 * Single-method callback that receives a DataStore CorruptionException along with a continuation.
 */
package W;

import androidx.datastore.core.CorruptionException;

public interface a_2 {
    public Object a(CorruptionException exception, b8.e_2 continuation);
}
