/*
 * Receives device data broadcasts while the update runs. A notify event for the activity's
 * characteristic is decoded into the shared packet and passed to processPacket. A write event with
 * a nonzero status shows a toast.
 */
package cn.tallerix.jieyan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.tallerix.jieyan.util.ByteUtils;

final class FirmwareUpdateReceiver extends BroadcastReceiver
{
  FirmwareUpdateReceiver(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
  }

  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(action))
    {
      byte[] data = intent.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
      // Notifications from any other characteristic are ignored.
      if (intent.getStringExtra("com.example.ti.ble.common.EXTRA_UUID").equals(this.activity.characteristic.getUuid().toString()))
      {
        // The low bit of the 16-bit value built from the first two bytes picks the image: odd
        // gives 'B' and even gives 'A'. For example, 0x0101 gives 'B'. Bytes 2 and 3 form the
        // offset.
        this.activity.packet.length = ByteUtils.combineBytes(data[1], data[0]);
        if (1 == (1 & this.activity.packet.length))
          this.activity.packet.flag = 'B';
        else
          this.activity.packet.flag = 'A';
        this.activity.packet.offset = ByteUtils.combineBytes(data[3], data[2]);
        FirmwareUpdateActivity.processPacket(this.activity.packet);
      }
    }
    else if ("com.example.ti.ble.common.ACTION_DATA_WRITE".equals(action))
    {
      int status = intent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS", 0);
      // Status 0, which is also the default when the extra is absent, counts as success.
      if (status != 0)
        Toast.makeText(context, "GATT error: status=" + status, Toast.LENGTH_SHORT).show();
    }
  }

  final FirmwareUpdateActivity activity;
}
