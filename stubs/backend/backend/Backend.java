/*
 * Stand-in for the dispatch company's servers, used by the tests and the start command (the real
 * servers cannot be had). One process answers every *.example URL the app calls over HTTPS (443)
 * and plain HTTP (80, 8002), and serves the dispatch socket that app/api/SocketClient speaks
 * (12-byte header + JSON). Replies are computed by Api (HTTP) and Link (socket) from the request
 * and from the data file stubs/backend.json, which holds the driver accounts, zones, queue, orders,
 * payments and the chat connection parameters; what the app posts is kept there (in memory) and read
 * back. Host names reach this machine through stubs/hosts (-Djdk.net.hosts.file), its certificate
 * (stubs/backend.p12) through the trust store stubs/backend-trust.p12.
 *
 * Tests: Backend b = Backend.start(); b.send(json); b.requests() / b.uplinks(); b.clear().
 * Start command: java backend.Backend [command file | -]: one JSON server command a line, or
 * "offer <work id> [B2|Bx|Bx2|B1]"; the file is followed as it grows.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Backend {

    /** One HTTP request as received, with the reply it got. */
    public static final class Request {
        public final String method, host, path, query, body;
        /** Query, form, JSON body and json= parameters merged into one object. */
        public final JSONObject params;
        /** Uploaded files: part name → byte count (the bytes are kept by Api). */
        public final JSONObject files;
        public int status;
        public String reply;

        Request(String method, String host, String path, String query, String body, JSONObject params, JSONObject files) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = params;
            this.files = files;
        }

        public String url() {
            return host + path;
        }

        @Override
        public String toString() {
            return method + " " + url() + " " + params + " -> " + status + " " + reply;
        }
    }

    /** One message the app sent on the dispatch socket. */
    public static final class Uplink {
        public final JSONObject raw;
        /** The command as the app wrote it, e.g. "A1CS", "At/W1/1/20240101120000", or the cmd of a JSON uplink. */
        public final String text;
        /** The JSON payload of a JSON uplink, else null. */
        public final JSONObject json;

        Uplink(JSONObject raw, String text, JSONObject json) {
            this.raw = raw;
            this.text = text;
            this.json = json;
        }

        public String cmd() {
            int slash = text.indexOf('/');
            return slash < 0 ? text : text.substring(0, slash);
        }

        @Override
        public String toString() {
            return text + (json != null ? " " + json : "");
        }
    }

    private static Backend running;

    final Store store;
    final Api api;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Uplink> uplinks = new CopyOnWriteArrayList<>();
    final List<Link> links = new CopyOnWriteArrayList<>();
    /** Commands given while no link has finished its handshake; sent after the next BA1CS. */
    private final List<JSONObject> pending = new ArrayList<>();
    private final List<ServerSocket> sockets = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });

    private Backend(Path stubs) throws IOException {
        store = new Store(stubs.resolve("backend.json"));
        api = new Api(this);
        try {
            SSLContext tls = tls(stubs.resolve("backend.p12"));
            JSONObject link = store.data.getJSONObject("link");
            // HTTPS 443, HTTP 80 and 8002, the dispatch link plain and over TLS
            listen(tls.getServerSocketFactory().createServerSocket(), 443, false);
            listen(new ServerSocket(), 80, false);
            listen(new ServerSocket(), 8002, false);
            listen(new ServerSocket(), link.getInt("port"), true);
            listen(tls.getServerSocketFactory().createServerSocket(), link.getInt("sslPort"), true);
        } catch (IOException | RuntimeException e) {
            stopListeners();
            throw e;
        } catch (Exception e) {
            stopListeners();
            throw new IOException(e);
        }
    }

    /**
     * Starts the stand-in with the files in ./stubs (or -Dbackend.stubs), or returns the running one.
     * One runs per JVM: a start from another class loader (another Robolectric sandbox) stops the
     * previous one first, through a Runnable kept in the system properties.
     */
    public static synchronized Backend start() {
        if (running == null || running.stopped) {
            Object previous = System.getProperties().get("backend.stop");
            if (previous instanceof Runnable) ((Runnable) previous).run();
            Path stubs = Paths.get(System.getProperty("backend.stubs", "stubs"));
            // Another test run on this machine may hold the ports for a while.
            for (int attempt = 0; ; attempt++) {
                try {
                    running = new Backend(stubs);
                    System.getProperties().put("backend.stop", (Runnable) running::stopListeners);
                    break;
                } catch (BindException e) {
                    if (attempt == 60) throw new IllegalStateException("backend ports in use", e);
                    sleep(1000);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return running;
    }

    public static synchronized void stopRunning() {
        if (running != null) {
            running.stopListeners();
            running = null;
        }
        System.getProperties().remove("backend.stop");
    }

    private void listen(ServerSocket server, int port, boolean dispatch) throws IOException {
        sockets.add(server);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    if (dispatch) {
                        Link link = new Link(this, socket);
                        links.add(link);
                        pool.execute(link);
                    } else {
                        pool.execute(() -> serve(socket));
                    }
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static SSLContext tls(Path keystore) throws Exception {
        char[] password = "backend".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // The first provider: under Robolectric that is Conscrypt, and the JDK's own then fails.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private volatile boolean stopped;

    private void stopListeners() {
        stopped = true;
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        for (Link link : links) link.close();
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- API for tests

    /** Sends a server command {info:{svcid},data:{cmd,...}} to the app's dispatch link. */
    public void send(String json) {
        send(Store.parse(json));
    }

    public void send(JSONObject command) {
        List<Link> ready = new ArrayList<>();
        for (Link link : links) if (link.ready && !link.stale) ready.add(link);
        synchronized (pending) {
            if (ready.isEmpty()) {
                pending.add(command);
                return;
            }
        }
        for (Link link : ready) link.write(command);
    }

    public void send(String svcid, String cmd, JSONObject data) {
        send(Store.obj("info", Store.obj("svcid", svcid), "data", Store.with(Store.copy(data), "cmd", cmd)));
    }

    /** Offers an open order of the data file to the driver: type B2 (default), Bx, Bx2 or B1. */
    public void offer(String workId, String type) {
        send(Link.offer(store, store.work(workId), type == null ? "B2" : type));
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public List<Uplink> uplinks() {
        return new ArrayList<>(uplinks);
    }

    /** Forgets what was received and the links made so far, and reloads the data file. */
    public void clear() {
        requests.clear();
        uplinks.clear();
        for (Link link : links) link.stale = true;
        synchronized (pending) {
            pending.clear();
        }
        store.reload();
    }

    /** Waits until a request whose host + path contains urlPart has been answered. */
    public Request awaitRequest(String urlPart, long timeoutMs) {
        return await(requests, r -> r.url().contains(urlPart), timeoutMs, urlPart);
    }

    /** Waits until an uplink whose text starts with prefix has arrived. */
    public Uplink awaitUplink(String prefix, long timeoutMs) {
        return await(uplinks, u -> u.text.startsWith(prefix), timeoutMs, prefix);
    }

    /** Waits until a dispatch link has finished its handshake (BA1CS sent). */
    public void awaitLink(long timeoutMs) {
        await(links, l -> l.ready && !l.stale, timeoutMs, "dispatch link");
    }

    private static <T> T await(List<T> list, Predicate<T> test, long timeoutMs, String what) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (T item : list) if (test.test(item)) return item;
            if (System.currentTimeMillis() > end) throw new AssertionError("backend: no " + what + " within " + timeoutMs + " ms; got " + list);
            sleep(50);
        }
    }

    /** The data file's content as the stand-in holds it now (with what the app posted). */
    public JSONObject data() {
        return store.data;
    }

    // ---------------------------------------------------------------- dispatch socket

    void received(Uplink uplink) {
        uplinks.add(uplink);
    }

    /** Called by a link once it has answered A1CS: commands given before go out now. */
    void linkReady(Link link) {
        List<JSONObject> out;
        synchronized (pending) {
            out = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject command : out) link.write(command);
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * One HTTP/1.1 exchange per connection (Connection: close). Written by hand because some callers
     * put raw JSON into the query, which stricter servers refuse.
     */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(30000);
            String[] start = line(in).split(" ");
            if (start.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String line; !(line = line(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.merge(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim(), (a, b) -> a + ", " + b);
            }
            byte[] body;
            if (headers.getOrDefault("transfer-encoding", "").contains("chunked")) {
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) chunks.write(in.readNBytes(size));
                line(in);
                body = chunks.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            }
            Api.Reply reply = exchange(start[0], start[1], headers, body);
            out.write(("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Status") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!start[0].equals("HEAD")) out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            // a client that went away, or TLS refused by a client that does not trust us
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) break;
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private Api.Reply exchange(String method, String target, Map<String, String> headers, byte[] body) {
        Request request = null;
        Api.Reply reply;
        try {
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase();
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? null : target.substring(q + 1);
            JSONObject params = new JSONObject();
            JSONObject files = new JSONObject();
            form(params, query);
            String type = headers.getOrDefault("content-type", "");
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.startsWith("--")) {
                text = multipart(body, params, files);
            } else if (type.contains("x-www-form-urlencoded") && !text.startsWith("{")) {
                form(params, text);
            } else {
                merge(params, text);
            }
            request = new Request(method, host, path, query, text, params, files);
            reply = api.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Api.Reply(500, "text/plain", String.valueOf(e));
        }
        if (request != null) {
            request.status = reply.status;
            request.reply = reply.text();
            requests.add(request);
        }
        return reply;
    }

    /** name=value pairs; a value that is JSON text (json={...}) is merged too. */
    private static void form(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String name = decode(pair.substring(0, eq));
            String value = pair.substring(eq + 1);
            // Some callers append JSON without encoding it.
            if (!value.startsWith("{") && !value.startsWith("[")) value = decode(value);
            params.put(name, value);
            if (value.startsWith("{")) merge(params, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void merge(JSONObject params, String json) throws Exception {
        try {
            JSONObject body = new JSONObject(json);
            for (String key : body.keySet()) params.put(key, body.get(key));
        } catch (Exception e) {
            try {
                params.put("list", new JSONArray(json));
            } catch (Exception notJson) {
                // plain text: kept in Request.body only
            }
        }
    }

    /** Text parts become params, file parts are kept as files; returns the text parts for the log. */
    private String multipart(byte[] body, JSONObject params, JSONObject files) throws Exception {
        int lineEnd = indexOf(body, "\r\n".getBytes(), 0);
        byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder log = new StringBuilder();
        int start = lineEnd + 2;
        while (start > 1 && start < body.length) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            int next = indexOf(body, boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            String name = field(head, "name");
            String filename = field(head, "filename");
            if (filename != null) {
                files.put(name, content.length);
                api.keepFile(name, filename, content, params);
                log.append(name).append('=').append(filename).append(" (").append(content.length).append(" bytes)\n");
            } else {
                String value = new String(content, StandardCharsets.UTF_8);
                params.put(name, value);
                if (value.startsWith("{")) merge(params, value);
                log.append(name).append('=').append(value).append('\n');
            }
            start = next + boundary.length + 2;
        }
        return log.toString();
    }

    private static String field(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"?([^\";\\r\\n]*)\"?").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- start command

    /** Reads server commands from a file (followed as it grows) or from stdin ("-"). */
    public void follow(String source) {
        pool.execute(() -> {
            try {
                if (source.equals("-")) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) command(line);
                    return;
                }
                try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
                    while (true) {
                        String line = in.readLine();
                        if (line == null) {
                            sleep(200);
                            continue;
                        }
                        command(new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void command(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            if (line.startsWith("offer ")) {
                String[] words = line.split("\\s+");
                offer(words[1], words.length > 2 ? words[2] : null);
            } else {
                send(line);
            }
        } catch (RuntimeException e) {
            System.err.println("backend: bad command " + line + ": " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start();
        System.out.println("backend: serving HTTPS 443, HTTP 80/8002, dispatch link " + backend.store.data.getJSONObject("link"));
        if (args.length > 0) backend.follow(args[0]);
        Thread.currentThread().join();
    }
}
