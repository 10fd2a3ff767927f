package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import app.config.AppState;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptUploadTask extends AsyncTask<String, Void, String> {
    String uploadUrl;
    private ResultCallback callback;
    private File imageFile;

    public ReceiptUploadTask(File imageFile, ResultCallback callback, String wid, String stop) throws JSONException {
            this.callback = callback;
            this.imageFile = imageFile;

            JSONObject json = new JSONObject();
            json.put("type", "receipt");
            json.put("id", AppState.pageSeven);
            json.put("wid", wid);
            json.put("stop", stop);
            json.put("mvpn", AppState.pageFourteen);
            uploadUrl = "http://picture.example:8002/picapi/api/pic/uploadpic?json=" + json.toString();
    }

    protected String uploadReceipt(String... strings) {
        try {
            FileInputStream fis = new FileInputStream(imageFile);
            return postMultipart(uploadUrl, fis);
        } catch(Exception e){
            e.printStackTrace();
            return "";
        }
}

    protected void onUploaded(String result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    public String postMultipart(String url, FileInputStream fileInputStream) throws Exception {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";

        int available = (int)fileInputStream.getChannel().size();
        byte[] fileBuffer = new byte[available];
        BufferedInputStream bin = new BufferedInputStream(fileInputStream);   bin.read(fileBuffer, 0, available);

        URL myUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

        DataOutputStream outputStream = new DataOutputStream( conn.getOutputStream() );
        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"img_upload\"; filename=" + "\""+"1.png" +"\"" + lineEnd);
        outputStream.writeBytes("Content-Type: " + "image/"+"jpeg" + lineEnd);
        outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

        outputStream.writeBytes(lineEnd);
        outputStream.write(fileBuffer, 0, fileBuffer.length);

        outputStream.writeBytes(lineEnd);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        InputStream responseStream = conn.getInputStream();

            int responseCode=conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {

                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;

                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }

                responseStream.close();
                conn.disconnect();
                outputStream.flush();
                outputStream.close();
                return response.toString();
            } else {
                throw new Exception("Non ok response returned");
        }
    }
    // Wrappers

    @Override
    protected String doInBackground(String... params) {
        return uploadReceipt(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploaded(result);
    }
}
