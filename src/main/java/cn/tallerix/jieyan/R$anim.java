package cn.tallerix.jieyan;

public final class R$anim {
    public static final int fade_in=0x7f040000;
    public static final int fade_out=0x7f040001;
    public static final int head_in=0x7f040002;
    public static final int head_out=0x7f040003;
    public static final int hold=0x7f040004;
    public static final int hold_long=0x7f040005;
    public static final int progress_round=0x7f040006;
    public static final int push_bottom_in=0x7f040007;
    public static final int push_bottom_out=0x7f040008;
    public static final int push_top_in=0x7f040009;
    public static final int push_top_in2=0x7f04000a;
    public static final int push_top_out=0x7f04000b;
    public static final int push_top_out2=0x7f04000c;
    public static final int roate=0x7f04000d;
    public static final int scale=0x7f04000e;
    public static final int scale_lighter=0x7f04000f;
    public static final int slide_in_from_bottom=0x7f040010;
    public static final int slide_in_from_top=0x7f040011;
    public static final int slide_out_to_bottom=0x7f040012;
    public static final int slide_out_to_top=0x7f040013;
}
