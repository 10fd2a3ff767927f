package backend;

import static org.junit.Assert.assertEquals;

import app.api.SocketMessages;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's outside world under Robolectric: an OkHttp HTTPS call to a *.example host reaches the
 * backend stand-in (hosts file, trust store), and the dispatch socket speaks SocketClient's framing.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendLinkTest {
    private Backend backend;

    @Before
    public void start() {
        backend = Backend.start();
        backend.clear();
    }

    @Test
    public void deviceLoginOverHttpsGetsItsAccount() throws Exception {
        JSONObject body = new JSONObject().put("uuid", "device-0001").put("appId", "123driver").put("os_type", "android");
        Request request = new Request.Builder().url("https://api.example/oneWeb/cgi/get.do/midUuidLogin")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            assertEquals("OK", reply.getString("status"));
            assertEquals("M100231", reply.getJSONObject("account").getString("mid"));
        }
        assertEquals("device-0001", backend.awaitRequest("midUuidLogin", 1000).params.getString("uuid"));
    }

    @Test
    public void linkAnswersTheHandshakeAndCarriesServerCommands() throws Exception {
        try (Socket socket = new Socket("link.dispatch.example", 7100)) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            write(socket, SocketMessages.buildMessage("dph", "ADPID", "P100231//1"));
            write(socket, SocketMessages.buildMessage("dph", "A1CS", ""));
            JSONObject state = read(in);
            assertEquals("BA1CS", state.getJSONObject("data").getString("cmd"));

            backend.send(SocketMessages.dphMessageWithMsg("widSumMsg", "", "今日 3 趟"));
            JSONObject command = read(in);
            assertEquals("widSumMsg", command.getJSONObject("data").getString("cmd"));
            assertEquals("dph", command.getJSONObject("info").getString("path"));
        }
        assertEquals("A1CS", backend.awaitUplink("A1CS", 1000).text);
    }

    private static void write(Socket socket, JSONObject message) throws Exception {
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(new byte[]{0, 0, 0, 1, 0, 2, 0, 3, 0, 4, (byte) (payload.length >> 8), (byte) payload.length});
        out.write(payload);
    }

    private static JSONObject read(DataInputStream in) throws Exception {
        byte[] header = new byte[12];
        in.readFully(header);
        byte[] payload = new byte[(header[10] & 0xff) * 256 + (header[11] & 0xff)];
        in.readFully(payload);
        return new JSONObject(new String(payload, StandardCharsets.UTF_8));
    }
}
