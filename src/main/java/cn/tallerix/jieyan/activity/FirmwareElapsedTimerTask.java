package cn.tallerix.jieyan.activity;

import java.util.TimerTask;

final class FirmwareElapsedTimerTask extends TimerTask
{
  private FirmwareElapsedTimerTask(FirmwareUpdateActivity paramFirmwareUpdateActivity)
  {
    this.activity = paramFirmwareUpdateActivity;
  }

  FirmwareElapsedTimerTask(FirmwareUpdateActivity paramFirmwareUpdateActivity, byte paramByte)
  {
    this(paramFirmwareUpdateActivity);
  }

  public final void run()
  {
    FirmwareTransferStats localFirmwareTransferStats = this.activity.transferStats;
    localFirmwareTransferStats.elapsedMillis = (int)(1000L + localFirmwareTransferStats.elapsedMillis);
  }

  final FirmwareUpdateActivity activity;
}
