package cn.tallerix.jieyan.activity;

final class FwProgressUpdater
  implements Runnable
{
  FwProgressUpdater(FwProgressLoop paramFwProgressLoop)
  {
    this.loop = paramFwProgressLoop;
  }

  public final void run()
  {
    FirmwareUpdateActivity.updateProgress(this.loop.activity);
  }

  final FwProgressLoop loop;
}
