package cn.tallerix.jieyan.activity;

import java.util.TimerTask;

final class FwElapsedTimerTask extends TimerTask
{
  private FwElapsedTimerTask(FwUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
  }

  FwElapsedTimerTask(FwUpdateActivity paramFwUpdateActivity, byte paramByte)
  {
    this(paramFwUpdateActivity);
  }

  public final void run()
  {
    FwTransferStats localFwTransferStats = this.activity.transferStats;
    localFwTransferStats.elapsedMillis = (int)(1000L + localFwTransferStats.elapsedMillis);
  }

  final FwUpdateActivity activity;
}
