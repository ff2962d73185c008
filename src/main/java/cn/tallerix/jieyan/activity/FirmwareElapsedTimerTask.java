/*
 * Timer task that adds 1000 to the activity's elapsedMillis on each run; the count matches real
 * time only when the task is scheduled once per second.
 */
package cn.tallerix.jieyan.activity;

import java.util.TimerTask;

final class FirmwareElapsedTimerTask extends TimerTask
{
  private FirmwareElapsedTimerTask(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
  }

  FirmwareElapsedTimerTask(FirmwareUpdateActivity activity, byte unused)
  {
    this(activity);
  }

  public final void run()
  {
    this.activity.transferStats.elapsedMillis += 1000;
  }

  final FirmwareUpdateActivity activity;
}
