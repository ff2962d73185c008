/*
 * Sends a firmware image to the connected device over BLE in 16-byte blocks. onCreate takes the
 * first two characteristics of the service's primary service and registers a receiver for
 * data-notify and data-write broadcasts. It then writes 0 and then 1 to the identify
 * characteristic and starts threads that download images A and B into files/firmware. startUpdate
 * loads an image into fileBuffer and parses its header; beginTransfer writes that header and
 * starts a progress thread and a one-second timer; each sendPacket call writes the next block.
 * startElapsedTimer ends the run, sending handler message 6 when every block was written and 8
 * otherwise.
 */
package cn.tallerix.jieyan.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.FirmwareGet;
import cn.tallerix.jieyan.infor.FirmwareInfo;
import cn.tallerix.jieyan.service.BluetoothMultiService;
import cn.tallerix.jieyan.util.ByteUtils;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * 固件空中升级（TI OAD）：下载A、B两个镜像，向打火机写入它没有运行的那个
 */
public class FirmwareUpdateActivity extends BaseActivity {
    static String firmwareDir;
    Handler handler;
    /**
     * A Vector, whose methods are synchronized, so several threads can use the list.
     */
    List<String> downloadedFiles = new Vector<String>();
    FirmwareTransferStats transferStats;
    /**
     * volatile so that clearing it on one thread, as onDestroy and sendPacket do, is seen at once
     * by any other thread that reads it.
     */
    volatile boolean transferring;
    FirmwareDataPacket packet = new FirmwareDataPacket(this, (byte) 0);
    BluetoothGattCharacteristic characteristic;
    int updateState;
    TextView progressText;
    View progressIcon;
    private FirmwareDataPacket fileHeader = new FirmwareDataPacket(this, (byte) 0);
    private BluetoothGattCharacteristic blockCharacteristic;
    private BluetoothMultiService service;
    /**
     * 0x40000 bytes, 256 KiB: the most of an image that startUpdate loads; later bytes are not
     * read.
     */
    private byte[] fileBuffer = new byte[0x40000];
    private Timer timer;
    private FirmwareUpdateReceiver receiver = new FirmwareUpdateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressIcon = findViewById(R.id.progress_icon);
        progressIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sync_spin));
        ExampleApplication.setForeground(true);
        handler = new FirmwareUpdateHandler(this, getMainLooper());
        firmwareDir = getFilesDir().getPath() + "/firmware";
        // The "friminfo" extra is FirmwareGet JSON; its update entry holds the download URLs of
        // both images.
        FirmwareInfo info = new Gson().fromJson(getIntent().getStringExtra("friminfo"), FirmwareGet.class).getUpdate();

        // 镜像标识和镜像块两个特征
        service = BluetoothMultiService.getInstance();
        // Relies on characteristic order: index 0 is the image identify characteristic, index 1
        // the block characteristic.
        List<BluetoothGattCharacteristic> chars = service.getPrimaryService().getCharacteristics();
        characteristic = chars.get(0);
        blockCharacteristic = chars.get(1);
        // Blocks are written without a response; sendPacket paces them with waitForIdle instead.
        blockCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        IntentFilter filter = new IntentFilter("com.example.ti.ble.common.ACTION_DATA_NOTIFY");
        filter.addAction("com.example.ti.ble.common.ACTION_DATA_WRITE");
        registerReceiver(receiver, filter);

        // 询问打火机当前运行的镜像，只有另一个镜像会回应
        service.enableCharacteristicNotification(characteristic);
        // Each waitForIdle lets the previous GATT operation finish before the next write starts.
        service.waitForIdle();
        service.writeByteChecked(characteristic, (byte) 0);
        service.waitForIdle();
        service.writeByteChecked(characteristic, (byte) 1);

        // The two downloads run in parallel, each to its own file under firmwareDir.
        new Thread(new FirmwareDownloadTask(this, info.getUrlA(), firmwareDir + "/ImageA-release02.bin", "ImageA-release02.bin")).start();
        new Thread(new FirmwareDownloadTask(this, info.getUrlB(), firmwareDir + "/ImageB-release02.bin", "ImageB-release02.bin")).start();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the transfer loops stop, then the timer and the receiver are released.
        transferring = false;
        if (timer != null)
            timer.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    static void processPacket(FirmwareDataPacket header) {
        // For a header with length 0x0007 and offset 0x2000 this shows "Type: B Ver.: 3 Size:
        // 32768": the low bit of length gave the flag, the rest is shifted down, and offset is
        // multiplied by 4.
        header.activity.progressText.setText(String.format("Type: %c Ver.: %d Size: %d", header.flag, header.length >> 1, header.offset * 4));
    }

    static boolean startUpdate(FirmwareUpdateActivity a, String path) {
        // Up to fileBuffer.length bytes are taken in one read call; a read failure sends handler
        // message 8 and returns false.
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(a.fileBuffer, 0, a.fileBuffer.length);
        } catch (IOException e) {
            e.printStackTrace();
            a.handler.sendEmptyMessage(8);
            return false;
        }
        FirmwareDataPacket h = a.fileHeader;
        // Length comes from header bytes 4 and 5 and offset from bytes 6 and 7, passed to
        // combineBytes with the higher index first; beginTransfer writes each back low byte first.
        h.length = ByteUtils.combineBytes(a.fileBuffer[5], a.fileBuffer[4]);
        h.offset = ByteUtils.combineBytes(a.fileBuffer[7], a.fileBuffer[6]);
        // An odd length marks image B, an even one image A.
        h.flag = (h.length & 1) == 1 ? 'B' : 'A';
        // Bytes 8 to 11 of the image go into the header buffer and are sent unchanged by
        // beginTransfer.
        System.arraycopy(a.fileBuffer, 8, h.buffer, 0, 4);
        return true;
    }

    static void beginTransfer(FirmwareUpdateActivity a) {
        FirmwareDataPacket h = a.fileHeader;
        // The 12-byte header write is length, offset, the four copied bytes and four zero bytes.
        a.characteristic.setValue(new byte[] { (byte) h.length, (byte) (h.length >> 8), (byte) h.offset, (byte) (h.offset >> 8),
                h.buffer[0], h.buffer[1], h.buffer[2], h.buffer[3], 0, 0, 0, 0 });
        a.service.writeCharacteristic(a.characteristic);
        a.transferStats = new FirmwareTransferStats(a, (byte) 0);
        // retries holds the block count: offset × 4 bytes divided by 16 bytes per block is offset
        // / 4, so offset 0x2000 gives 2048 blocks.
        a.transferStats.retries = (short) (h.offset / 4);
        a.transferring = true;
        // The progress thread and a timer firing every 1000 ms from now are started only after the
        // header write and the counters are set.
        new Thread(new FirmwareProgressLoop(a, (byte) 0)).start();
        a.timer = new Timer();
        a.timer.scheduleAtFixedRate(new FirmwareElapsedTimerTask(a, (byte) 0), 0, 1000);
    }

    // 发送一块：块号(2字节) + 16字节镜像数据
    static void sendPacket(FirmwareUpdateActivity a) {
        // packetSize is the number of the next block and index its byte offset in fileBuffer, so
        // block n sends bytes 16n to 16n + 15.
        FirmwareTransferStats s = a.transferStats;
        if (s.packetSize < s.retries) {
            byte[] block = new byte[18];
            // The block number goes little-endian into the first two bytes: block 300 becomes
            // 0x2C, 0x01.
            block[0] = (byte) s.packetSize;
            block[1] = (byte) (s.packetSize >> 8);
            System.arraycopy(a.fileBuffer, s.index, block, 2, 16);
            a.blockCharacteristic.setValue(block);
            // The counters advance only when the write returns 0 and waitForIdle reports true;
            // otherwise transferring is cleared and the same block is not sent again.
            if (a.service.writeCharacteristic(a.blockCharacteristic) == 0 && a.service.waitForIdle()) {
                s.packetSize++;
                s.index += 16;
            } else {
                a.transferring = false;
            }
        } else {
            // Every block has been written, so the transfer stops.
            a.transferring = false;
        }
        // Once the transfer has stopped, for either reason, FirmwareStartRunnable is posted to the
        // UI thread.
        if (!a.transferring)
            a.runOnUiThread(new FirmwareStartRunnable(a));
    }

    static void updateProgress(FirmwareUpdateActivity a) {
        // arg1 is blocks written × 100 and arg2 the total, so arg1 / arg2 is the percent: 512 of
        // 2048 gives 51200 / 2048 = 25.
        a.handler.obtainMessage(5, a.transferStats.packetSize * 100, a.transferStats.retries).sendToTarget();
    }

    // 结束写入：全部块写完为成功
    static void startElapsedTimer(FirmwareUpdateActivity a) {
        a.timer.cancel();
        a.transferring = false;
        // 8 is also the message startUpdate sends when the image cannot be read.
        a.handler.sendEmptyMessage(a.transferStats.packetSize == a.transferStats.retries ? 6 : 8);
    }
}
