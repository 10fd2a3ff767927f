package com.zalsalix.onedrv.onedrive.chatting.api;

import android.content.Context;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.FileOutputStream;
import java.io.InputStream;

public class SftpConnection {
    public static String downloadFile(Context context, final String sftpServer, final int sftpPort, final String sftpUsername, final String sftpPassword, final String remoteFileName) {
        Session session = null;
        Channel channel = null;
        try {
            JSch jsch = new JSch();
            session = jsch.getSession(sftpUsername, sftpServer, sftpPort);
            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(sftpPassword);
            session.connect();
            Log.d("[SFC]", "連接成功");

            channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp sftpChannel = (ChannelSftp) channel;
            Log.d("[SFC]", "Connected to: " + sftpServer + ".");
            Log.d("[SFC]", "Connect " + (sftpChannel.isConnected() ? "successed" : "failed"));

            InputStream in = sftpChannel.get(remoteFileName);
            FileOutputStream os = context.openFileOutput(remoteFileName, Context.MODE_PRIVATE);
            byte[] buff = new byte[8 * 1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                Log.d("[SFC]", "len=" + len);
                os.write(buff, 0, len);
            }
            os.close();

        } catch (Exception e) {
            Log.e("SftpConnection", e.getMessage());
            return null;
        } finally {
            if (channel != null) {
                ((ChannelSftp) channel).exit();
            }
            if (session != null) {
                session.disconnect();
            }
        }
        return remoteFileName;
    }

}
