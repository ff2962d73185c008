/*
 * Refreshes the progress display and then starts the elapsed-time timer, in that order.
 */
package cn.tallerix.jieyan.activity;

final class FwUpdateStartRunnable implements Runnable
{
  FwUpdateStartRunnable(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    FirmwareUpdateActivity.updateProgress(this.activity);
    FirmwareUpdateActivity.startElapsedTimer(this.activity);
  }

  final FirmwareUpdateActivity activity;
}
