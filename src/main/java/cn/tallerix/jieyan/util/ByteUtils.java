package cn.tallerix.jieyan.util;

/**
 * 字节操作工具
 * 
 */
public final class ByteUtils
{
    /**
     * 将字节合并输出成一个2字节整型
     * 
     * @param highByte
     * 高8位
     * 
     * @param lowbyte
     * 低8位
     */
    public static short combineBytes(byte highByte, byte lowbyte)
    {
        // The low byte is masked so its sign does not spread. 0x01, 0xFF gives 511.
        int value
                = ((highByte << 8)
                        + (0xff & lowbyte));

        return (short) value;
    }
}
