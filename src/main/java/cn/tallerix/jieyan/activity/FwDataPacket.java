package cn.tallerix.jieyan.activity;

final class FwDataPacket
{
  private FwDataPacket(FwUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
    this.buffer = new byte[4];
  }

  FwDataPacket(FwUpdateActivity paramFwUpdateActivity, byte paramByte)
  {
    this(paramFwUpdateActivity);
  }

  short length;
  short offset;
  Character flag;
  byte[] buffer;
  final FwUpdateActivity activity;
}
