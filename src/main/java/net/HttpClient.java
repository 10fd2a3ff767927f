package net;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One multipart POST (form fields and files) sent with OkHttp; send() returns the reply body.
 */
public class HttpClient {
    public static class FilePart {
        final String fileName;
        final File file;
        final String mimeType;

        public FilePart(String fileName, File file, String mimeType) {
            this.fileName = fileName;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private String url;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParts(Map<String, String> fields, Map<String, FilePart> files) {
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) body.addFormDataPart(field.getKey(), field.getValue());
        }
        if (files != null) {
            for (Map.Entry<String, FilePart> part : files.entrySet()) {
                FilePart file = part.getValue();
                body.addFormDataPart(part.getKey(), file.fileName, RequestBody.create(MediaType.get(file.mimeType), file.file));
            }
        }
    }

    public String send() {
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
