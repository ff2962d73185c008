package cn.tallerix.jieyan.activity;

final class FirmwareTransferStats
{
  private FirmwareTransferStats(FirmwareUpdateActivity paramFirmwareUpdateActivity)
  {
    this.activity = paramFirmwareUpdateActivity;
    this.index = 0;
    this.packetSize = 0;
    this.retries = 0;
    this.elapsedMillis = 0;
  }

  FirmwareTransferStats(FirmwareUpdateActivity paramFirmwareUpdateActivity, byte paramByte)
  {
    this(paramFirmwareUpdateActivity);
  }

  int index;
  short packetSize;
  short retries;
  int elapsedMillis;
  final FirmwareUpdateActivity activity;
}
