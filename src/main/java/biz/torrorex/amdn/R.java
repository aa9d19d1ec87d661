package biz.torrorex.amdn;

public final class R {
    public static final class anim {
        public static final int enter_from_left=0x7f040000;
        public static final int enter_from_right=0x7f040001;
        public static final int exit_to_left=0x7f040002;
        public static final int exit_to_right=0x7f040003;
        public static final int fade_in=0x7f040004;
        public static final int fade_out=0x7f040005;
        public static final int popup_in=0x7f040006;
        public static final int popup_out=0x7f040007;
    }
    public static final class array {
        public static final int usersettings_daycolors_texts=0x7f060000;
        public static final int usersettings_daycolors_values=0x7f060002;
        public static final int usersettings_nightcolors_texts=0x7f060001;
        public static final int usersettings_nightcolors_values=0x7f060003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_menu_3d_globe=0x7f020000;
        public static final int ic_menu_forward=0x7f020001;
        public static final int ic_menu_info_details=0x7f020002;
        public static final int ic_menu_refresh=0x7f020003;
        public static final int ic_menu_settings=0x7f020004;
        public static final int ic_menu_share=0x7f020005;
        public static final int ic_menu_sun=0x7f020006;
        public static final int ic_menu_view=0x7f020007;
        public static final int ic_menu_zoom=0x7f020008;
        public static final int icon_amdn=0x7f020009;
    }
    public static final class id {
        public static final int aboutMsg=0x7f090000;
        public static final int extraControls=0x7f090001;
        public static final int showAtStartupCeckbox=0x7f090002;
        public static final int contactMsg=0x7f090003;
        public static final int closeButton=0x7f090004;
        public static final int theText=0x7f090005;
        public static final int idCustomWebview=0x7f090006;
        public static final int menuid_about_article=0x7f090007;
        public static final int menuid_about_feed=0x7f090008;
        public static final int menuid_daynight=0x7f090009;
        public static final int menuid_forward=0x7f09000a;
        public static final int menuid_open_article_in_browser=0x7f09000b;
        public static final int menuid_read=0x7f09000c;
        public static final int menuid_reload=0x7f09000d;
        public static final int menuid_settings=0x7f09000e;
        public static final int menuid_share=0x7f09000f;
        public static final int menuid_disable_zoom=0x7f090010;
        public static final int menuid_enable_zoom=0x7f090011;
    }
    public static final class layout {
        public static final int about_dlg=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int customwebview=0x7f030002;
    }
    public static final class menu {
        public static final int about_article=0x7f080000;
        public static final int about_feed=0x7f080001;
        public static final int daynight=0x7f080002;
        public static final int forward=0x7f080003;
        public static final int open_article_in_browser=0x7f080004;
        public static final int read=0x7f080005;
        public static final int reload=0x7f080006;
        public static final int settings=0x7f080007;
        public static final int share=0x7f080008;
        public static final int zoom_disable=0x7f080009;
        public static final int zoom_enable=0x7f08000a;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int newspaper_name=0x7f070001;
        public static final int email=0x7f070002;
        public static final int startup_msg1=0x7f070003;
        public static final int startup_msg2=0x7f070004;
        public static final int startup_msg3=0x7f070005;
        public static final int startup_msg4=0x7f070006;
        public static final int dlg_about_teaser=0x7f070007;
        public static final int dlg_about_version=0x7f070008;
        public static final int dlg_about_explanation1=0x7f070009;
        public static final int dlg_about_explanation2=0x7f07000a;
        public static final int dlg_about_explanation3=0x7f07000b;
        public static final int dlg_about_contact=0x7f07000c;
        public static final int dlg_about_feed=0x7f07000d;
        public static final int dlg_about_article=0x7f07000e;
        public static final int button_close=0x7f07000f;
        public static final int choose_email_app=0x7f070010;
        public static final int choose_share_app=0x7f070011;
        public static final int downloaded_at=0x7f070012;
        public static final int yesterday=0x7f070013;
        public static final int err_cannot_access_page=0x7f070014;
        public static final int err_try_again=0x7f070015;
        public static final int err_try_open_in_browser=0x7f070016;
        public static final int err_no_internet=0x7f070017;
        public static final int menustr_reload=0x7f070018;
        public static final int menustr_forward=0x7f070019;
        public static final int menustr_open_article_in_browser=0x7f07001a;
        public static final int menustr_enable_zoom=0x7f07001b;
        public static final int menustr_disable_zoom=0x7f07001c;
        public static final int menustr_daynight=0x7f07001d;
        public static final int menustr_settings=0x7f07001e;
        public static final int menustr_about_feed=0x7f07001f;
        public static final int menustr_about_article=0x7f070020;
        public static final int menustr_read=0x7f070021;
        public static final int menustr_share=0x7f070022;
        public static final int usersettings_title=0x7f070023;
        public static final int usersettings_daycolors_title=0x7f070024;
        public static final int usersettings_nightcolors_title=0x7f070025;
        public static final int usersettings_daycolors_white_bg=0x7f070026;
        public static final int usersettings_daycolors_yellow_bg=0x7f070027;
        public static final int usersettings_nightcolors_white_txt=0x7f070028;
        public static final int usersettings_nightcolors_yellow_txt=0x7f070029;
        public static final int usersettings_about=0x7f07002a;
        public static final int usersettings_show_at_startup=0x7f07002b;
        public static final int usersettings_dont_show_at_startup=0x7f07002c;
        public static final int zoom_enabled=0x7f07002d;
        public static final int zoom_disabled=0x7f07002e;
    }
    public static final class xml {
        public static final int prefs_user_settings=0x7f050000;
    }
}
