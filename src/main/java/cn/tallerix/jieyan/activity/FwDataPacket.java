package cn.tallerix.jieyan.activity;

final class FwDataPacket
{
  private FwDataPacket(FirmwareUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
    this.buffer = new byte[4];
  }

  FwDataPacket(FirmwareUpdateActivity paramFwUpdateActivity, byte paramByte)
  {
    this(paramFwUpdateActivity);
  }

  short length;
  short offset;
  Character flag;
  byte[] buffer;
  final FirmwareUpdateActivity activity;
}
