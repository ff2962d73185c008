/*
 * Worker loop that runs while transferring is set. Each pass sleeps 20 ms, then sends up to four
 * packets, stopping early if the flag clears. Whenever packetSize is a multiple of 100, it posts a
 * progress refresh to the UI thread.
 */
package cn.tallerix.jieyan.activity;

final class FwProgressLoop
  implements Runnable
{
  private FwProgressLoop(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
  }

  FwProgressLoop(FirmwareUpdateActivity activity, byte unused)
  {
    this(activity);
  }

  public final void run()
  {
    while (this.activity.transferring)
    {
      try
      {
        // An interrupt is only logged; the loop stops only when transferring is cleared.
        Thread.sleep(20L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      for (int i = 0; (i < 4) && (this.activity.transferring); i++)
        FirmwareUpdateActivity.sendPacket(this.activity);
      if (this.activity.transferStats.packetSize % 100 == 0)
        this.activity.runOnUiThread(new FwProgressUpdater(this));
    }
  }

  final FirmwareUpdateActivity activity;
}
