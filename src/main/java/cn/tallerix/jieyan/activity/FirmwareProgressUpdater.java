/*
 * Posted to the UI thread so that the progress display is refreshed off the worker loop.
 */
package cn.tallerix.jieyan.activity;

final class FirmwareProgressUpdater
  implements Runnable
{
  FirmwareProgressUpdater(FirmwareProgressLoop loop)
  {
    this.loop = loop;
  }

  public final void run()
  {
    FirmwareUpdateActivity.updateProgress(this.loop.activity);
  }

  final FirmwareProgressLoop loop;
}
