/*
 * Timer task that adds 1000 to the activity's elapsedMillis each time it runs, so the count is
 * true seconds only on a one-second schedule.
 */
package cn.tallerix.jieyan.activity;

import java.util.TimerTask;

final class FwElapsedTimerTask extends TimerTask
{
  private FwElapsedTimerTask(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
  }

  FwElapsedTimerTask(FirmwareUpdateActivity activity, byte unused)
  {
    this(activity);
  }

  public final void run()
  {
    this.activity.transferStats.elapsedMillis += 1000;
  }

  final FirmwareUpdateActivity activity;
}
