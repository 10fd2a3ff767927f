/*
 * Stand-in for info.mqtt.android.service.Ack of the Android MQTT service library
 * (com.github.hannesa2:paho.mqtt.android), which no registry serves. Only the constant the app
 * passes is kept: with AUTO_ACK a message counts as received once the callback has been given it.
 */
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK
}
