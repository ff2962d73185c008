package cn.tallerix.jieyan.activity;

final class FirmwareDataPacket
{
  private FirmwareDataPacket(FirmwareUpdateActivity paramFirmwareUpdateActivity)
  {
    this.activity = paramFirmwareUpdateActivity;
    this.buffer = new byte[4];
  }

  FirmwareDataPacket(FirmwareUpdateActivity paramFirmwareUpdateActivity, byte paramByte)
  {
    this(paramFirmwareUpdateActivity);
  }

  short length;
  short offset;
  Character flag;
  byte[] buffer;
  final FirmwareUpdateActivity activity;
}
