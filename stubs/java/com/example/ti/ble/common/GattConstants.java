// Stand-in for TI's BLE sample GattConstants (only the CCC descriptor UUID is used).
package com.example.ti.ble.common;

import java.util.UUID;

public class GattConstants {
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
