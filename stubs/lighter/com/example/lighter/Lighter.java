// Stands in for the smart lighter (a BLE peripheral) under Robolectric's Bluetooth shadows: it advertises the
// 0xFFE0 service while a scan runs, serves GATT ffe0 (ffe1 notify, ffe2 write) and TI's OAD ffc0 (ffc1, ffc2) and
// connection control ccc0, notifies only the characteristics whose 2902 descriptor the phone enabled, answers the
// time sync with its 10-byte info and `A1` with its stored use records (5 bytes each: second, minute, hour, day,
// month 0-11), takes a TI OAD image (identify, header, blocks) into its other image slot, and records every write
// it receives.
package com.example.lighter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.bluetooth.BluetoothGattCharacteristic.*;

public class Lighter {
    public static final UUID SERVICE = sig("ffe0"), NOTIFY = sig("ffe1"), WRITE = sig("ffe2"),
            OAD = ti("ffc0"), IDENTIFY = ti("ffc1"), BLOCK = ti("ffc2"), CONTROL = ti("ccc0"),
            CCC = sig("2902");
    public final BluetoothDevice device;
    /** Stored uses, one per light (epoch ms); sent on `A1`, then cleared. */
    public final List<Long> uses = new CopyOnWriteArrayList<Long>();
    /** Firmware version reported in the 10-byte info (byte 2). */
    public volatile int version;
    /** Whether the phone can reach it (advertising, connecting). */
    public volatile boolean inRange = true;
    /** Its clock as last set by the phone's time sync (epoch ms), 0 before. */
    public volatile long clock;
    private final Map<UUID, List<byte[]>> writes = new ConcurrentHashMap<UUID, List<byte[]>>();
    /** Characteristics whose notifications the phone enabled (their 2902 descriptor written). */
    private final Set<UUID> enabled = ConcurrentHashMap.newKeySet();
    private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    /** OAD: the image it runs (0 A, 1 B), the header word and block count of the image being received, blocks so far. */
    private int image, oadVer, oadBlocks, received;

    public Lighter(String mac, String name, int version) {
        this.version = version;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setGattConnectionInterceptor(g -> air.post(() -> connect(g)));
        services.add(service(SERVICE, NOTIFY, PROPERTY_NOTIFY | PROPERTY_READ, WRITE, PROPERTY_WRITE | PROPERTY_NOTIFY));
        services.add(service(OAD, IDENTIFY, PROPERTY_NOTIFY | PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE,
                BLOCK, PROPERTY_NOTIFY | PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE));
        services.add(service(CONTROL, ti("ccc1"), PROPERTY_NOTIFY | PROPERTY_READ, ti("ccc2"), PROPERTY_WRITE,
                ti("ccc3"), PROPERTY_WRITE));
        air.post(new Runnable() {
            public void run() {
                if (inRange && gatt == null)
                    for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())
                        cb.onLeScan(device, -60, advert(name));
                air.postDelayed(this, 100);
            }
        });
    }

    /** The phone's Bluetooth radio on or off. */
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Records a light at the given time (epoch ms). */
    public void light(long when) {
        uses.add(when);
    }

    /** Every value written to a characteristic, in order. */
    public List<byte[]> writes(UUID characteristic) {
        List<byte[]> l = writes.get(characteristic);
        return l == null ? new ArrayList<byte[]>() : l;
    }

    /** Sends a notification on one of its characteristics to the connected phone. */
    public void notify(UUID characteristic, byte[] value) {
        if (gatt == null || !enabled.contains(characteristic)) return;
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
            if (c != null) {
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c, value);
            }
        }
    }

    /** Leaves the phone's range: the link drops. */
    public void leave() {
        inRange = false;
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) app.onConnectionStateChange(g, 8, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void connect(BluetoothGatt g) {
        if (!inRange) return;
        ShadowBluetoothGatt s = shadowOf(g);
        app = s.getGattCallback();
        for (BluetoothGattService v : services) {
            s.addDiscoverableService(v);
            for (BluetoothGattCharacteristic c : v.getCharacteristics())
                if ((c.getProperties() & PROPERTY_NOTIFY) != 0) s.allowCharacteristicNotification(c);
        }
        s.setGattCallback(new Link());
        gatt = g;
        g.connect();
    }

    private void answer(UUID uuid, byte[] v) {
        if (uuid.equals(WRITE) && v.length == 9 && v[0] == 0 && v[1] == 0) {
            Calendar c = Calendar.getInstance();
            c.set((v[8] & 255) * 256 + (v[7] & 255), v[6], v[5], v[4], v[3], v[2]);
            clock = c.getTimeInMillis() / 1000 * 1000;
            byte[] info = new byte[10];
            info[2] = (byte) version;
            System.arraycopy(v, 2, info, 3, 7);
            notify(NOTIFY, info);
        } else if (uuid.equals(WRITE) && v.length == 1 && v[0] == (byte) 0xA1) {
            for (Long t : uses) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(t);
                notify(NOTIFY, new byte[] { (byte) c.get(Calendar.SECOND), (byte) c.get(Calendar.MINUTE),
                        (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.MONTH) });
                uses.remove(t);
            }
        } else if (uuid.equals(IDENTIFY) && v.length == 1 && (v[0] & 1) == image) {
            int ver = version << 1 | image;
            byte u = (byte) ('A' + image);
            notify(IDENTIFY, new byte[] { (byte) ver, (byte) (ver >> 8), 0, 4, u, u, u, u });
        } else if (uuid.equals(IDENTIFY) && v.length == 12 && (v[0] & 1) != image) {
            oadVer = (v[0] & 255) | (v[1] & 255) << 8;
            oadBlocks = ((v[2] & 255) | (v[3] & 255) << 8) / 4;
            received = 0;
        } else if (uuid.equals(BLOCK) && v.length == 18 && ((v[0] & 255) | (v[1] & 255) << 8) == received
                && ++received == oadBlocks) {
            version = oadVer >> 1; // image complete: it boots it and reports the new version
            image = oadVer & 1;
            byte[] info = new byte[10];
            info[2] = (byte) version;
            notify(NOTIFY, info);
        }
    }

    private static BluetoothGattService service(UUID uuid, Object... chars) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < chars.length; i += 2) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) chars[i], (Integer) chars[i + 1],
                    PERMISSION_READ | PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(c);
        }
        return s;
    }

    private static byte[] advert(String name) {
        byte[] r = new byte[62], n = name.getBytes();
        byte[] head = { 2, 1, 6, 3, 2, (byte) 0xE0, (byte) 0xFF, (byte) (n.length + 1), 9 };
        System.arraycopy(head, 0, r, 0, head.length);
        System.arraycopy(n, 0, r, head.length, n.length);
        return r;
    }

    private static UUID sig(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private static UUID ti(String id) {
        return UUID.fromString("f000" + id + "-0451-4000-b000-000000000000");
    }

    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED) gatt = null;
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCC) && d.getValue()[0] != 0) enabled.add(d.getCharacteristic().getUuid());
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final UUID uuid = c.getUuid();
            final byte[] v = c.getValue().clone();
            List<byte[]> l = writes.get(uuid);
            if (l == null) writes.put(uuid, l = new CopyOnWriteArrayList<byte[]>());
            l.add(v);
            app.onCharacteristicWrite(g, c, status);
            if (uuid.equals(IDENTIFY)) answer(uuid, v); // the OAD target answers within the write's connection event
            else air.post(() -> answer(uuid, v));
        }
    }
}
