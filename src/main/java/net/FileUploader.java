package net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one registration picture (UploadImageTask) as a multipart form: the device UUID, the
 * two values the caller gives (PhotoPickerDialogs: its page url and an index), the document type
 * and the picture (1.jpg). Returns the reply body.
 */
public class FileUploader {

    public String upload(String url, String uuid, String page, String index, String type, File file) {
        Map<String, String> fields = new HashMap<>();
        fields.put("UUID", uuid);
        fields.put("url", page);
        fields.put("index", index);
        fields.put("type", type);
        Map<String, HttpClient.FilePart> files = new HashMap<>();
        files.put("file", new HttpClient.FilePart("1.jpg", file, "image/jpeg"));
        HttpClient client = new HttpClient();
        client.setUrl(url);
        client.addParts(fields, files);
        return client.send();
    }
}
