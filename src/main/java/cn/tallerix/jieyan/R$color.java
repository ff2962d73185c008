package cn.tallerix.jieyan;

public final class R$color {
    public static final int button_bg_color_selector=0x7f07000e;
    public static final int color_black=0x7f070013;
    public static final int color_dark_grey=0x7f070012;
    public static final int color_green=0x7f070014;
    public static final int color_grey=0x7f070017;
    public static final int color_red=0x7f070015;
    public static final int color_white=0x7f070016;
    public static final int common_newcolor=0x7f070007;
    public static final int common_newcolor2=0x7f07000a;
    public static final int common_newcolor3=0x7f070009;
    public static final int common_newcolor4=0x7f070008;
    public static final int common_top_bar_blue=0x7f070006;
    public static final int maintextcolor=0x7f070004;
    public static final int msg_grey=0x7f070000;
    public static final int windowbackground=0x7f070001;
    public static final int window_bg=0x7f070002;
    public static final int qqblue=0x7f070003;
    public static final int possible_result_points=0x7f070011;
    public static final int result_view=0x7f07000f;
    public static final int setting_itemback2=0x7f07000b;
    public static final int setting_itemseprator=0x7f07000c;
    public static final int transparent=0x7f070005;
    public static final int view=0x7f07000d;
    public static final int viewfinder_mask=0x7f070010;
}
