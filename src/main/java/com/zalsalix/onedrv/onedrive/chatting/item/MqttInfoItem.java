package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

/**
 * MQTT connection parameters: the midGetConnParam reply kept in the mqtt_vars preference and
 * read back with Gson, so the field names are the reply's keys. mode 0 connects to host:port over
 * TCP; any other mode to ssl_host:ssl_port over TLS, trusting only the CA file fetched over SFTP
 * from the sslCa* server.
 */
public class MqttInfoItem implements Serializable {
    private String status;
    private int mode;
    private String host;
    private int port;
    private String ssl_host;
    private int ssl_port;
    private String client_id;
    private String password;
    private String apiKey;
    private String sslCaHost;
    private int sslCaPort;
    private String sslCaUserName;
    private String sslCaPassword;
    private String sslCaFile;

    public String getStatus() {
        return status;
    }

    public int get_mode() {
        return mode;
    }

    public String get_host() {
        return host;
    }

    public int get_port() {
        return port;
    }

    public String get_ssl_host() {
        return ssl_host;
    }

    public int get_ssl_port() {
        return ssl_port;
    }

    public String get_client_id() {
        return client_id;
    }

    public String get_password() {
        return password;
    }

    public String get_apiKey() {
        return apiKey;
    }

    public String getSslCaHost() {
        return sslCaHost;
    }

    public int getSslCaPort() {
        return sslCaPort;
    }

    public String getSslCaUserName() {
        return sslCaUserName;
    }

    public String getSslCaPassword() {
        return sslCaPassword;
    }

    public String getSslCaFile() {
        return sslCaFile;
    }
}
