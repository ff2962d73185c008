package cn.tallerix.jieyan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.tallerix.jieyan.util.ByteUtils;

final class FirmwareUpdateReceiver extends BroadcastReceiver
{
  FirmwareUpdateReceiver(FirmwareUpdateActivity paramFirmwareUpdateActivity)
  {
    this.activity = paramFirmwareUpdateActivity;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(str))
    {
      byte[] arrayOfByte = paramIntent.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
      if (paramIntent.getStringExtra("com.example.ti.ble.common.EXTRA_UUID").equals(this.activity.characteristic.getUuid().toString()))
      {
        this.activity.packet.length = ByteUtils.combineBytes(arrayOfByte[1], arrayOfByte[0]);
        if (1 == (1 & this.activity.packet.length))
          this.activity.packet.flag = Character.valueOf('B');
        else
          this.activity.packet.flag = Character.valueOf('A');
        this.activity.packet.offset = ByteUtils.combineBytes(arrayOfByte[3], arrayOfByte[2]);
        FirmwareUpdateActivity.processPacket(this.activity.packet);
      }
    }
    else if ("com.example.ti.ble.common.ACTION_DATA_WRITE".equals(str))
    {
      int i = paramIntent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS", 0);
      if (i != 0)
        Toast.makeText(paramContext, "GATT error: status=" + i, Toast.LENGTH_SHORT).show();
    }
  }

  final FirmwareUpdateActivity activity;
}
