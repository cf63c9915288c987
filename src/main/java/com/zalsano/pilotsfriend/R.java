package com.zalsano.pilotsfriend;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int airplane=0x7f020000;
        public static final int airplane2=0x7f020001;
        public static final int altitude_bkgnd=0x7f020002;
        public static final int background1=0x7f020003;
        public static final int bonanza=0x7f020004;
        public static final int crosswind_bkgnd=0x7f020005;
        public static final int ic_menu_help=0x7f020006;
        public static final int ic_menu_info_details=0x7f020007;
        public static final int ic_tab_altitude=0x7f020008;
        public static final int ic_tab_arrow_grey=0x7f020009;
        public static final int ic_tab_artists_grey=0x7f02000a;
        public static final int ic_tab_artists_white=0x7f02000b;
        public static final int ic_tab_crosswind=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int minus_button=0x7f02000e;
        public static final int minus_button_normal=0x7f02000f;
        public static final int minus_button_normal2=0x7f020010;
        public static final int minus_button_normal_trans=0x7f020011;
        public static final int minus_button_normal_trans2=0x7f020012;
        public static final int minus_button_pressed=0x7f020013;
        public static final int minus_button_pressed2=0x7f020014;
        public static final int paper_airplane=0x7f020015;
        public static final int plus_button=0x7f020016;
        public static final int plus_button_normal=0x7f020017;
        public static final int plus_button_normal2=0x7f020018;
        public static final int plus_button_normal_trans=0x7f020019;
        public static final int plus_button_normal_trans2=0x7f02001a;
        public static final int plus_button_pressed=0x7f02001b;
        public static final int plus_button_pressed2=0x7f02001c;
        public static final int runway=0x7f02001d;
        public static final int runway2=0x7f02001e;
        public static final int runway3=0x7f02001f;
        public static final int wind_arrow=0x7f020020;
    }
    public static final class id {
        public static final int about=0x7f060018;
        public static final int about_credits=0x7f060000;
        public static final int altimeter_slider=0x7f060004;
        public static final int altimeter_value=0x7f060005;
        public static final int altitude=0x7f060001;
        public static final int crosswind=0x7f060008;
        public static final int dec_runway_button=0x7f060013;
        public static final int dec_wind_dir_button=0x7f06000f;
        public static final int dec_wind_speed_button=0x7f06000b;
        public static final int dens_alt_slider=0x7f060006;
        public static final int dens_alt_value=0x7f060007;
        public static final int help=0x7f060016;
        public static final int inc_runway_button=0x7f060015;
        public static final int inc_wind_dir_button=0x7f060011;
        public static final int inc_wind_speed_button=0x7f06000d;
        public static final int runway_label=0x7f060012;
        public static final int runway_value=0x7f060014;
        public static final int tabhost=0x7f060017;
        public static final int temp_slider=0x7f060002;
        public static final int temp_value=0x7f060003;
        public static final int text=0x7f060009;
        public static final int wind_dir_label=0x7f06000e;
        public static final int wind_dir_value=0x7f060010;
        public static final int wind_speed_label=0x7f06000a;
        public static final int wind_speed_value=0x7f06000c;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int altitude_layout=0x7f030001;
        public static final int crosswind_layout=0x7f030002;
        public static final int help=0x7f030003;
        public static final int main=0x7f030004;
        public static final int tab_main=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f050000;
    }
    public static final class string {
        public static final int about=0x7f04000e;
        public static final int altimeter_label=0x7f04000a;
        public static final int app_credits=0x7f040010;
        public static final int app_description=0x7f04000f;
        public static final int app_name=0x7f040000;
        public static final int app_version=0x7f040001;
        public static final int crosswind_label=0x7f040007;
        public static final int crosswind_layout_text_text=0x7f040008;
        public static final int dens_alt_label=0x7f04000b;
        public static final int headwind_label=0x7f040005;
        public static final int help=0x7f04000c;
        public static final int help_text=0x7f04000d;
        public static final int runway_label=0x7f040004;
        public static final int tailwind_label=0x7f040006;
        public static final int temp_label=0x7f040009;
        public static final int wind_dir_label=0x7f040003;
        public static final int wind_speed_label=0x7f040002;
    }
}
