package app.chat2;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Starts the chat's real servers when they are not up yet (as .ci/run does): Debian's mosquitto
 * with stubs/mosquitto.conf (1883 plain, 8883 TLS) and Debian's sshd with stubs/sshd_config (SFTP
 * of stubs/backend-ca.pem for the account chatca on 2222). Both stay up for later runs.
 */
public final class ChatServers {
    private ChatServers() {
    }

    public static synchronized void start() {
        try {
            File root = new File(System.getProperty("user.dir"));
            if (!listening("broker.chat.example", 8883)) {
                run(root, "mosquitto", "-c", "stubs/mosquitto.conf", "-d");
                await("broker.chat.example", 8883);
            }
            if (!listening("ca.chat.example", 2222)) {
                if (new ProcessBuilder("id", "chatca").start().waitFor() != 0) {
                    run(root, "useradd", "--system", "--no-create-home", "--home-dir", "/nonexistent", "--shell", "/usr/sbin/nologin", "chatca");
                    run(root, "sh", "-c", "echo chatca:chatca | chpasswd");
                }
                new File("/run/sshd").mkdirs();
                File key = new File(Files.createTempDirectory("chat-sshd").toFile(), "host_key");
                run(root, "ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", key.getPath());
                run(root, "/usr/sbin/sshd", "-f", "stubs/sshd_config", "-h", key.getPath(),
                        "-o", "ForceCommand=internal-sftp -d " + new File(root, "stubs").getAbsolutePath());
                await("ca.chat.example", 2222);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("chat servers did not start", e);
        }
    }

    private static void run(File dir, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).directory(dir).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException(String.join(" ", command) + " failed");
    }

    private static void await(String host, int port) throws InterruptedException {
        for (int i = 0; i < 100 && !listening(host, port); i++) Thread.sleep(100);
        if (!listening(host, port)) throw new IllegalStateException("nothing listens on " + host + ":" + port);
    }

    /** The host names reach this machine through stubs/hosts (-Djdk.net.hosts.file). */
    private static boolean listening(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
