package app.device;

/**
 * A BLE taxi meter found or connected by TaxiMeterBleService: its advertised name and address.
 */
public class BleDeviceInfo {
    public final String name;
    public final String address;

    public BleDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
