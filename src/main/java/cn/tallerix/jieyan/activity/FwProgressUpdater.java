/*
 * Runs on the UI thread to refresh the update progress for the loop's activity.
 */
package cn.tallerix.jieyan.activity;

final class FwProgressUpdater
  implements Runnable
{
  FwProgressUpdater(FwProgressLoop loop)
  {
    this.loop = loop;
  }

  public final void run()
  {
    FirmwareUpdateActivity.updateProgress(this.loop.activity);
  }

  final FwProgressLoop loop;
}
