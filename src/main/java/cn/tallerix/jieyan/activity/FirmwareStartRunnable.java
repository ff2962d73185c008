/*
 * Refreshes the progress display first and then starts the activity's elapsed-time timer, in that
 * order.
 */
package cn.tallerix.jieyan.activity;

final class FirmwareStartRunnable implements Runnable
{
  FirmwareStartRunnable(FirmwareUpdateActivity activity)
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
