package com.zenritro.magic.coin;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int about_items = 0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black = 0x7f070001;
        public static final int transparent = 0x7f070000;
    }
    public static final class drawable {
        public static final int canadiandollar = 0x7f020000;
        public static final int canadiandollar_small = 0x7f020001;
        public static final int canadianquarter = 0x7f020002;
        public static final int canadianquarter_small = 0x7f020003;
        public static final int demo = 0x7f020004;
        public static final int fiftycent = 0x7f020005;
        public static final int fiftycent_small = 0x7f020006;
        public static final int fivehundredyen = 0x7f020007;
        public static final int fivehundredyen_small = 0x7f020008;
        public static final int halfdollar1 = 0x7f020009;
        public static final int halfdollar1_small = 0x7f02000a;
        public static final int halfdollar2 = 0x7f02000b;
        public static final int halfdollar2_small = 0x7f02000c;
        public static final int hundredyen = 0x7f02000d;
        public static final int hundredyen_small = 0x7f02000e;
        public static final int icon = 0x7f02000f;
        public static final int letter_a = 0x7f020010;
        public static final int letter_b = 0x7f020011;
        public static final int letter_c = 0x7f020012;
        public static final int letter_d = 0x7f020013;
        public static final int letter_e = 0x7f020014;
        public static final int letter_f = 0x7f020015;
        public static final int letter_g = 0x7f020016;
        public static final int letter_h = 0x7f020017;
        public static final int letter_i = 0x7f020018;
        public static final int letter_j = 0x7f020019;
        public static final int letter_k = 0x7f02001a;
        public static final int letter_l = 0x7f02001b;
        public static final int letter_m = 0x7f02001c;
        public static final int letter_n = 0x7f02001d;
        public static final int letter_o = 0x7f02001e;
        public static final int letter_p = 0x7f02001f;
        public static final int letter_q = 0x7f020020;
        public static final int letter_r = 0x7f020021;
        public static final int letter_s = 0x7f020022;
        public static final int letter_t = 0x7f020023;
        public static final int letter_u = 0x7f020024;
        public static final int letter_v = 0x7f020025;
        public static final int letter_w = 0x7f020026;
        public static final int letter_x = 0x7f020027;
        public static final int letter_y = 0x7f020028;
        public static final int letter_z = 0x7f020029;
        public static final int oneeuro = 0x7f02002a;
        public static final int oneeuro_small = 0x7f02002b;
        public static final int onepound = 0x7f02002c;
        public static final int onepound_small = 0x7f02002d;
        public static final int oneyen = 0x7f02002e;
        public static final int oneyen_small = 0x7f02002f;
        public static final int quarterdollar1 = 0x7f020030;
        public static final int quarterdollar1_small = 0x7f020031;
        public static final int quarterdollar2 = 0x7f020032;
        public static final int quarterdollar2_small = 0x7f020033;
        public static final int transparent_bg = 0x7f020034;
        public static final int twoeuro = 0x7f020035;
        public static final int twoeuro_small = 0x7f020036;
        public static final int ukpenny = 0x7f020037;
        public static final int ukpenny_small = 0x7f020038;
        public static final int uscent = 0x7f020039;
        public static final int uscent_small = 0x7f02003a;
    }
    public static final class id {
        public static final int aboutText = 0x7f090000;
        public static final int eulaText = 0x7f090004;
        public static final int faqText = 0x7f090005;
        public static final int icon01 = 0x7f090006;
        public static final int manualText = 0x7f090008;
        public static final int menuitem_about = 0x7f09000f;
        public static final int menuitem_changecoin = 0x7f09000b;
        public static final int menuitem_changeletter = 0x7f09000d;
        public static final int menuitem_changesize = 0x7f09000c;
        public static final int menuitem_generalsettings = 0x7f09000e;
        public static final int preference_dialog_seekbar_seekbar = 0x7f09000a;
        public static final int preference_dialog_seekbar_textmessage = 0x7f090009;
        public static final int scale_preview = 0x7f090003;
        public static final int scale_seekbar = 0x7f090001;
        public static final int scale_textview = 0x7f090002;
        public static final int seekbar_container = 0x01010000;
        public static final int text1 = 0x7f090007;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int coinsize = 0x7f030001;
        public static final int eula = 0x7f030002;
        public static final int faq = 0x7f030003;
        public static final int list_item = 0x7f030004;
        public static final int manual = 0x7f030005;
        public static final int preference_dialog_seekbar = 0x7f030006;
        public static final int start_delay_dialog = 0x7f030007;
    }
    public static final class menu {
        public static final int main_menu = 0x7f080000;
    }
    public static final class string {
        public static final int about = 0x7f05000b;
        public static final int app_name = 0x7f050001;
        public static final int coinselection_name = 0x7f050007;
        public static final int coinsize_name = 0x7f050008;
        public static final int eula = 0x7f05000e;
        public static final int faq = 0x7f05000c;
        public static final int generalsettings_name = 0x7f050009;
        public static final int hello = 0x7f050000;
        public static final int letterselection_name = 0x7f05000a;
        public static final int manual = 0x7f05000d;
        public static final int menu_about = 0x7f050006;
        public static final int menu_changecoins = 0x7f050002;
        public static final int menu_changeletter = 0x7f050005;
        public static final int menu_changesize = 0x7f050003;
        public static final int menu_generalsettings = 0x7f050004;
    }
    public static final class xml {
        public static final int preferences = 0x7f040000;
    }
}
