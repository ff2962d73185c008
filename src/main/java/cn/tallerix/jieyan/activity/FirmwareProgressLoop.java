/*
 * Background loop that runs while the activity's transferring flag is set. Each pass waits 20 ms,
 * then sends up to four packets, checking the flag again before each one. Whenever packetSize is a
 * multiple of 100, it posts a progress refresh to the UI thread.
 */
package cn.tallerix.jieyan.activity;

final class FirmwareProgressLoop
  implements Runnable
{
  private FirmwareProgressLoop(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
  }

  FirmwareProgressLoop(FirmwareUpdateActivity activity, byte unused)
  {
    this(activity);
  }

  public final void run()
  {
    while (this.activity.transferring)
    {
      try
      {
        // An interrupt is only logged; the loop keeps going until transferring is cleared.
        Thread.sleep(20L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      for (int i = 0; (i < 4) && (this.activity.transferring); i++)
        FirmwareUpdateActivity.sendPacket(this.activity);
      if (this.activity.transferStats.packetSize % 100 == 0)
        this.activity.runOnUiThread(new FirmwareProgressUpdater(this));
    }
  }

  final FirmwareUpdateActivity activity;
}
