/*
 * Stand-in for androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
 * (androidx.activity 1.6+, while the build uses activity 1.2.4). It stands beside the library's
 * ActivityResultContracts in the same package (see PickVisualMedia.java): callers import
 * androidx.activity.result.contract.PickMultipleVisualMedia. It picks several items of the
 * requested media type and hands the work on to activity 1.2.4's
 * ActivityResultContracts.GetMultipleContents; the result is the list of picked Uris (empty when
 * the picker is cancelled).
 */
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.PickVisualMediaRequest;

import java.util.List;

public class PickMultipleVisualMedia extends ActivityResultContract<PickVisualMediaRequest, List<Uri>> {
    private final ActivityResultContracts.GetMultipleContents getContents = new ActivityResultContracts.GetMultipleContents();

    @Override
    public Intent createIntent(Context context, PickVisualMediaRequest input) {
        return getContents.createIntent(context, PickVisualMedia.mimeTypeOf(input));
    }

    @Override
    public List<Uri> parseResult(int resultCode, Intent intent) {
        return getContents.parseResult(resultCode, intent);
    }
}
