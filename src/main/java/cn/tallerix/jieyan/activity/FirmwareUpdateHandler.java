package cn.tallerix.jieyan.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;

final class FirmwareUpdateHandler extends Handler
{
  FirmwareUpdateHandler(FirmwareUpdateActivity paramFirmwareUpdateActivity, Looper paramLooper)
  {
    super(paramLooper);
    this.activity = paramFirmwareUpdateActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case 2:
    default:
      return;
    case 3:
      ExampleApplication.getInstance();
      ExampleApplication.setForeground(Boolean.valueOf(false));
      this.activity.updateState = 2;
      this.activity.showMessage(R.string.firmware_download_failed);
      return;
    case 4:
      if (this.activity.downloadedFiles.size() == 2 && !this.activity.transferring)
      {
        boolean read;
        if (this.activity.packet.flag.charValue() == 'A')
          read = FirmwareUpdateActivity.startUpdate(this.activity, new StringBuilder(String.valueOf(FirmwareUpdateActivity.firmwareDir)).append("/ImageB-release02.bin").toString());
        else
          read = FirmwareUpdateActivity.startUpdate(this.activity, new StringBuilder(String.valueOf(FirmwareUpdateActivity.firmwareDir)).append("/ImageA-release02.bin").toString());
        if (read)
          FirmwareUpdateActivity.beginTransfer(this.activity);
      }
      return;
    case 5:
      this.activity.progressText.setText(new StringBuilder(String.valueOf(paramMessage.arg1 / paramMessage.arg2)).append("%").toString());
      return;
    case 8:
      ExampleApplication.getInstance();
      ExampleApplication.setForeground(Boolean.valueOf(false));
      this.activity.updateState = 1;
      this.activity.showMessage(R.string.firmware_update_failed);
      return;
    case 6:
      ExampleApplication.getInstance();
      ExampleApplication.setForeground(Boolean.valueOf(false));
      this.activity.progressText.setText(R.string.firmware_update_done);
      this.activity.progressIcon.clearAnimation();
      this.activity.handler.sendEmptyMessageDelayed(7, 1500L);
      return;
    case 7:
    }
    this.activity.finish();
  }

  final FirmwareUpdateActivity activity;
}
