/*
 * Mutable transfer counters: a block index, packetSize, retries and elapsedMillis, all zero at
 * start; elapsedMillis is the field the timer tasks add 1000 to.
 */
package cn.tallerix.jieyan.activity;

final class FwTransferStats
{
  private FwTransferStats(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
    this.index = 0;
    this.packetSize = 0;
    this.retries = 0;
    this.elapsedMillis = 0;
  }

  FwTransferStats(FirmwareUpdateActivity activity, byte unused)
  {
    this(activity);
  }

  int index;
  short packetSize;
  short retries;
  int elapsedMillis;
  final FirmwareUpdateActivity activity;
}
