package cn.tallerix.jieyan.activity;

import java.util.TimerTask;

final class FwElapsedTimerTask extends TimerTask
{
  private FwElapsedTimerTask(FirmwareUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
  }

  FwElapsedTimerTask(FirmwareUpdateActivity paramFwUpdateActivity, byte paramByte)
  {
    this(paramFwUpdateActivity);
  }

  public final void run()
  {
    FirmwareTransferStats localFwTransferStats = this.activity.transferStats;
    localFwTransferStats.elapsedMillis = (int)(1000L + localFwTransferStats.elapsedMillis);
  }

  final FirmwareUpdateActivity activity;
}
