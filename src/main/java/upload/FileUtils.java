package upload;

import android.content.Context;

import java.io.File;

/**
 * The chat's photo file: the camera writes it and the gallery pick is copied into it.
 */
public class FileUtils {

    public static File getTempFile(Context context) {
        return new File(context.getFilesDir(), "temp.jpg");
    }
}
