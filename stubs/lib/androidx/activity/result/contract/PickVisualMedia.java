/*
 * Stand-in for androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
 * (androidx.activity 1.6+, while the build uses activity 1.2.4). A class cannot be added inside the
 * library's ActivityResultContracts, so this one stands beside it in the same package under the
 * same simple name: callers import androidx.activity.result.contract.PickVisualMedia. It picks one
 * item of the requested media type and hands the work on to activity 1.2.4's
 * ActivityResultContracts.GetContent (ACTION_GET_CONTENT); the result is the picked Uri, or null.
 */
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.PickVisualMediaRequest;

public class PickVisualMedia extends ActivityResultContract<PickVisualMediaRequest, Uri> {
    private final ActivityResultContracts.GetContent getContent = new ActivityResultContracts.GetContent();

    /** The kinds of media a PickVisualMediaRequest can ask for. */
    public interface VisualMediaType {
    }

    /** Images only. */
    public static final class ImageOnly implements VisualMediaType {
        public static final ImageOnly INSTANCE = new ImageOnly();

        private ImageOnly() {
        }
    }

    static String mimeTypeOf(PickVisualMediaRequest input) {
        return input.getMediaType() instanceof ImageOnly ? "image/*" : "*/*";
    }

    @Override
    public Intent createIntent(Context context, PickVisualMediaRequest input) {
        return getContent.createIntent(context, mimeTypeOf(input));
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        return getContent.parseResult(resultCode, intent);
    }
}
