package cn.tallerix.jieyan.activity;

final class FwTransferStats
{
  private FwTransferStats(FirmwareUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
    this.index = 0;
    this.packetSize = 0;
    this.retries = 0;
    this.elapsedMillis = 0;
  }

  FwTransferStats(FirmwareUpdateActivity paramFwUpdateActivity, byte paramByte)
  {
    this(paramFwUpdateActivity);
  }

  int index;
  short packetSize;
  short retries;
  int elapsedMillis;
  final FirmwareUpdateActivity activity;
}
