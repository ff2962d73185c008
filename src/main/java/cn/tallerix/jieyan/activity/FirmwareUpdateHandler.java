/*
 * Drives the firmware update screen from download, transfer and completion events. Codes 3 and 8
 * mark download or update failure: each clears the app's foreground flag, records a state and
 * shows a toast. Code 4 starts the image transfer once both files are downloaded, and 5 shows a
 * percentage. Code 6 shows completion and schedules 7, which finishes the activity 1.5 seconds
 * later.
 */
package cn.tallerix.jieyan.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;

final class FirmwareUpdateHandler extends Handler
{
  FirmwareUpdateHandler(FirmwareUpdateActivity activity, Looper looper)
  {
    super(looper);
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 2:
    default:
      return;
    case 3:
      ExampleApplication.setForeground(false);
      this.activity.updateState = 2;
      this.activity.showToast(R.string.firmware_download_failed);
      return;
    case 4:
      // Both downloads must have reported and no transfer may be running, so only the message that
      // completes the pair starts a transfer, and a later duplicate does nothing.
      if (this.activity.downloadedFiles.size() == 2 && !this.activity.transferring)
      {
        boolean read;
        // The device's current image flag picks the other image: flag 'A' loads ImageB, and
        // anything else loads ImageA.
        if (this.activity.packet.flag == 'A')
          read = FirmwareUpdateActivity.startUpdate(this.activity, FirmwareUpdateActivity.firmwareDir + "/ImageB-release02.bin");
        else
          read = FirmwareUpdateActivity.startUpdate(this.activity, FirmwareUpdateActivity.firmwareDir + "/ImageA-release02.bin");
        if (read)
          FirmwareUpdateActivity.beginTransfer(this.activity);
      }
      return;
    case 5:
      this.activity.progressText.setText(msg.arg1 / msg.arg2 + "%");
      return;
    case 8:
      ExampleApplication.setForeground(false);
      this.activity.updateState = 1;
      this.activity.showToast(R.string.firmware_update_failed);
      return;
    case 6:
      ExampleApplication.setForeground(false);
      this.activity.progressText.setText(R.string.firmware_update_done);
      this.activity.progressIcon.clearAnimation();
      this.activity.handler.sendEmptyMessageDelayed(7, 1500L);
      return;
    // Case 7 leaves the switch and reaches the finish call below.
    case 7:
    }
    this.activity.finish();
  }

  final FirmwareUpdateActivity activity;
}
