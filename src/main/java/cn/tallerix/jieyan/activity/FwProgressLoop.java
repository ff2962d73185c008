package cn.tallerix.jieyan.activity;

final class FwProgressLoop
  implements Runnable
{
  private FwProgressLoop(FirmwareUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
  }

  FwProgressLoop(FirmwareUpdateActivity paramFwUpdateActivity, byte paramByte)
  {
    this(paramFwUpdateActivity);
  }

  public final void run()
  {
    while (this.activity.transferring)
    {
      try
      {
        java.lang.Thread.sleep(20L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      for (int i = 0; (i < 4) && (this.activity.transferring); i++)
        FirmwareUpdateActivity.sendPacket(this.activity);
      if (this.activity.transferStats.packetSize % 100 == 0)
        this.activity.runOnUiThread(new FwProgressUpdater(this));
    }
  }

  final FirmwareUpdateActivity activity;
}
