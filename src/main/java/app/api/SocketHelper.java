package app.api;

import app.config.AppState;
import app.errors.CrashLog;

import android.content.Context;
import android.content.SharedPreferences;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public abstract class SocketHelper  {

    private static String getCaFileName(Context context) {
        return context.getSharedPreferences("DPH_VARS", context.MODE_PRIVATE)
                        .getString("ca_file_name", "");
    }

    public static void downloadCaCertificate(Context context) {
        String driverId = AppState.driverId;
        String brandCode = AppState.brandCode;
        String cityCode = AppState.cityCode;
        String sftpName = AppState.driverName;
        String caFile = AppState.tripId;
        JSch jsch = new JSch();
        try {
            Session session = jsch.getSession(cityCode, driverId, Integer.parseInt(brandCode));
            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(sftpName);
            session.connect();

            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();

            InputStream in = channel.get(caFile);

            // write the inputStream to a FileOutputStream
            String internalFileStoragePath = context.getFilesDir().toString();
            File file = new File(internalFileStoragePath, caFile);
            OutputStream out = new FileOutputStream(file);

            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }

            SharedPreferences.Editor editor = context.getSharedPreferences("DPH_VARS", context.MODE_PRIVATE).edit();
            editor.putString("ca_file_name", caFile);
            editor.apply();

            channel.exit();
            session.disconnect();
        } catch (JSchException e) {
            CrashLog.logException(e);
        } catch (SftpException e) {
            CrashLog.logException(e);
        } catch (IOException e) {
            CrashLog.logException(e);
        }
    }

    static Socket openSocket(Context context, String tcpHost, int tcpPort, String sslHost, int sslPort, int encryptMode) {
        Socket socket;
        if (encryptMode == 0) {
            socket = plainSocket(tcpHost, tcpPort);
        } else if (encryptMode == 1) {
            socket = sslSocket(context, sslHost, sslPort);
        } else if (encryptMode == 2) {
            if(SocketClient.sslFailed)
                socket = null;
            else
                socket = sslSocket(context, sslHost, sslPort);
            if (socket == null) {
                socket = plainSocket(tcpHost, tcpPort);
                SocketClient.sslFailed = false;
            }
        } else {
            CrashLog.logException(new Exception("Encrypt mode:" + encryptMode + ". Please Check"));
            socket = sslSocket(context, tcpHost, tcpPort);
        }
        return socket;
    }

    private static Socket plainSocket(String host, int port) {
        Socket result = null;
        try {
            result = new Socket();
            result.connect(new InetSocketAddress(host, port), 5 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private static Socket sslSocket(Context context, String host, int port) {
        Socket result = null;
        try {
            String caFile = getCaFileName(context);
            if (!AppState.tripId.equals(caFile) || caFile.equals("")) {
                /*** start to download ca file from sftp ***/
                downloadCaCertificate(context);
                /*** end ***/
            }

            // generate a certificate
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            String internalFileStoragePath = context.getFilesDir().toString();
            File caFileObj = new File(internalFileStoragePath, getCaFileName(context));
            InputStream caInput = new BufferedInputStream(new FileInputStream(caFileObj));
            Certificate ca = cf.generateCertificate(caInput);
            caInput.close();

            // create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            result = sslContext.getSocketFactory().createSocket(host, port);
        } catch (FileNotFoundException e) {
            CrashLog.logException(e);
            SharedPreferences.Editor editor = context.getSharedPreferences("DPH_VARS", context.MODE_PRIVATE).edit();
            editor.remove("ca_file_name");
            editor.apply();
        } catch (CertificateException e) {
            CrashLog.logException(e);
        } catch (NoSuchAlgorithmException e) {
            CrashLog.logException(e);
        } catch (KeyStoreException e) {
            CrashLog.logException(e);
        } catch (KeyManagementException e) {
            CrashLog.logException(e);
        } catch (IOException e) {
            CrashLog.logException(e);
        }
        return result;
    }
}
