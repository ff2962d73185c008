package cn.tallerix.jieyan.activity;

final class FirmwareProgressLoop
  implements Runnable
{
  private FirmwareProgressLoop(FirmwareUpdateActivity paramFirmwareUpdateActivity)
  {
    this.activity = paramFirmwareUpdateActivity;
  }

  FirmwareProgressLoop(FirmwareUpdateActivity paramFirmwareUpdateActivity, byte paramByte)
  {
    this(paramFirmwareUpdateActivity);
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
        this.activity.runOnUiThread(new FirmwareProgressUpdater(this));
    }
  }

  final FirmwareUpdateActivity activity;
}
