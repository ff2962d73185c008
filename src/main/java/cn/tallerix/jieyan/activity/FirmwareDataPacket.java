/*
 * Mutable holder for a length, an offset, an image flag and a four-byte buffer, tied to the update
 * activity; the byte argument is ignored.
 */
package cn.tallerix.jieyan.activity;

final class FirmwareDataPacket
{
  private FirmwareDataPacket(FirmwareUpdateActivity activity)
  {
    this.activity = activity;
    this.buffer = new byte[4];
  }

  FirmwareDataPacket(FirmwareUpdateActivity activity, byte unused)
  {
    this(activity);
  }

  short length;
  short offset;
  Character flag;
  byte[] buffer;
  final FirmwareUpdateActivity activity;
}
