/*
 * Stand-in for androidx.activity.result.PickVisualMediaRequest (androidx.activity 1.6+, while the
 * build uses activity 1.2.4, the newest that fits core 1.6.0): the input of the PickVisualMedia and
 * PickMultipleVisualMedia stand-ins in androidx.activity.result.contract, naming which media to pick.
 */
package androidx.activity.result;

import androidx.activity.result.contract.PickVisualMedia;

public final class PickVisualMediaRequest {
    private final PickVisualMedia.VisualMediaType mediaType;

    PickVisualMediaRequest(PickVisualMedia.VisualMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public PickVisualMedia.VisualMediaType getMediaType() {
        return mediaType;
    }

    public static final class Builder {
        private PickVisualMedia.VisualMediaType mediaType = PickVisualMedia.ImageOnly.INSTANCE;

        public Builder setMediaType(PickVisualMedia.VisualMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PickVisualMediaRequest build() {
            return new PickVisualMediaRequest(mediaType);
        }
    }
}
