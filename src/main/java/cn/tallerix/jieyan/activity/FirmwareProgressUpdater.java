package cn.tallerix.jieyan.activity;

final class FirmwareProgressUpdater
  implements Runnable
{
  FirmwareProgressUpdater(FirmwareProgressLoop paramFirmwareProgressLoop)
  {
    this.loop = paramFirmwareProgressLoop;
  }

  public final void run()
  {
    FirmwareUpdateActivity.updateProgress(this.loop.activity);
  }

  final FirmwareProgressLoop loop;
}
