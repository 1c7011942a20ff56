package com.brarirel.tools.animatednotifier;

public final class R {
    public static final class attr {
        public static final int startIndex = 0x7f010000;
    }
    public static final class dimen {
        public static final int btn_back_size = 0x7f050001;
        public static final int header_height = 0x7f050002;
        public static final int header_width = 0x7f050003;
        public static final int margin = 0x7f050000;
    }
    public static final class drawable {
        public static final int arrow_left = 0x7f020000;
        public static final int arrow_right = 0x7f020001;
        public static final int assigntocontact_button = 0x7f020002;
        public static final int assigntocontact_hit_button = 0x7f020003;
        public static final int back_button = 0x7f020004;
        public static final int back_hit_button = 0x7f020005;
        public static final int backbtn = 0x7f020006;
        public static final int btn_assign = 0x7f020007;
        public static final int btn_moregames = 0x7f020008;
        public static final int btn_sendfeedbk = 0x7f020009;
        public static final int btn_tutorial = 0x7f02000a;
        public static final int buttons_bg = 0x7f02000b;
        public static final int calendar_icon = 0x7f02000c;
        public static final int close_button = 0x7f02000d;
        public static final int close_hit_button = 0x7f02000e;
        public static final int closebar_button = 0x7f02000f;
        public static final int closebar_button_xml = 0x7f020010;
        public static final int closebar_hit_button = 0x7f020011;
        public static final int contacts_background = 0x7f020012;
        public static final int contacts_button = 0x7f020013;
        public static final int contacts_button_xml = 0x7f020014;
        public static final int contacts_hit_button = 0x7f020015;
        public static final int contacts_icon = 0x7f020016;
        public static final int decrease_button = 0x7f020017;
        public static final int decrease_disable_button = 0x7f020018;
        public static final int decrease_hit_button = 0x7f020019;
        public static final int default_image = 0x7f02001a;
        public static final int facebook_icon = 0x7f02001b;
        public static final int filler = 0x7f02001c;
        public static final int googleplus_icon = 0x7f02001d;
        public static final int ic_action_search = 0x7f02001e;
        public static final int ic_launcher = 0x7f02001f;
        public static final int ic_menu_refresh = 0x7f020020;
        public static final int increase_button = 0x7f020021;
        public static final int increase_disable_button = 0x7f020022;
        public static final int increase_hit_button = 0x7f020023;
        public static final int main_bg = 0x7f020024;
        public static final int menue_splash = 0x7f020025;
        public static final int message_popup_background = 0x7f020026;
        public static final int message_popup_bg = 0x7f020027;
        public static final int moreapps_button = 0x7f020028;
        public static final int moreapps_hit_button = 0x7f020029;
        public static final int next_indicator = 0x7f02002a;
        public static final int no_button = 0x7f02002b;
        public static final int open_button = 0x7f02002c;
        public static final int open_button_xml = 0x7f02002d;
        public static final int open_hit_button = 0x7f02002e;
        public static final int options_button = 0x7f02002f;
        public static final int options_button_xml = 0x7f020030;
        public static final int options_hit_button = 0x7f020031;
        public static final int options_title = 0x7f020032;
        public static final int sendfeedback_button = 0x7f020033;
        public static final int sendfeedback_hit_button = 0x7f020034;
        public static final int settings_bg = 0x7f020035;
        public static final int settings_checkbox = 0x7f020036;
        public static final int settings_sounds = 0x7f020037;
        public static final int skype_icon = 0x7f020038;
        public static final int sounds_button = 0x7f020039;
        public static final int sounds_hit_button = 0x7f02003a;
        public static final int sounds_icon = 0x7f02003b;
        public static final int splash = 0x7f02003c;
        public static final int thumbnail_background = 0x7f02003d;
        public static final int timepicker_down_btn = 0x7f02003e;
        public static final int timepicker_up_btn = 0x7f02003f;
        public static final int timesetter_bg = 0x7f020040;
        public static final int tutorial_button = 0x7f020041;
        public static final int tutorial_closebtn = 0x7f020042;
        public static final int tutorial_hit_button = 0x7f020043;
        public static final int tutorial_screen_1 = 0x7f020044;
        public static final int tutorial_screen_2 = 0x7f020045;
        public static final int tutorial_screen_3 = 0x7f020046;
        public static final int twitter_icon = 0x7f020047;
        public static final int yahoo_icon = 0x7f020048;
        public static final int yellow = 0x7f020049;
        public static final int yes_button = 0x7f02004a;
    }
    public static final class id {
        public static final int AdLinearLayout = 0x7f09000d;
        public static final int btn_confirm = 0x7f090037;
        public static final int btn_feedback = 0x7f09002d;
        public static final int btn_later = 0x7f090038;
        public static final int btn_moreApps = 0x7f09002c;
        public static final int btn_popupRepeat = 0x7f09001a;
        public static final int btn_rptCancel = 0x7f090043;
        public static final int btn_rptOk = 0x7f090042;
        public static final int contact_all = 0x7f090000;
        public static final int contact_list = 0x7f090001;
        public static final int customdialog = 0x7f090032;
        public static final int decrement = 0x7f09002f;
        public static final int dialog_negative = 0x7f09003a;
        public static final int dialog_positive = 0x7f09003b;
        public static final int dialoglist = 0x7f090033;
        public static final int display_pickerIntervalHrs = 0x7f09001d;
        public static final int display_pickerIntervalMin = 0x7f09001f;
        public static final int display_pickerTimes = 0x7f09001b;
        public static final int display_txtInterval = 0x7f090020;
        public static final int display_txtMid = 0x7f09001e;
        public static final int display_txtTimes = 0x7f09001c;
        public static final int drawer = 0x7f090027;
        public static final int drawerContent = 0x7f090029;
        public static final int handle = 0x7f090028;
        public static final int header = 0x7f09000b;
        public static final int imageHolder = 0x7f090044;
        public static final int increment = 0x7f090030;
        public static final int layout = 0x7f090006;
        public static final int main_btnContacts = 0x7f09002a;
        public static final int main_btnSettings = 0x7f09002b;
        public static final int menu_settings = 0x7f090045;
        public static final int notif_smsParent = 0x7f090003;
        public static final int notif_videoView = 0x7f090002;
        public static final int popup_checkbox = 0x7f090039;
        public static final int popup_name = 0x7f090035;
        public static final int popup_notif = 0x7f090034;
        public static final int pref_num_picker = 0x7f090031;
        public static final int scrollview = 0x7f090008;
        public static final int select_assignContact = 0x7f09000a;
        public static final int select_thumbnailHolder = 0x7f090009;
        public static final int select_videoView = 0x7f090007;
        public static final int settings_barVolume = 0x7f090011;
        public static final int settings_btnBlock = 0x7f090013;
        public static final int settings_btnFullscreen = 0x7f090014;
        public static final int settings_btnRepeat = 0x7f090018;
        public static final int settings_btnShow = 0x7f090017;
        public static final int settings_btnSounds = 0x7f09000f;
        public static final int settings_btnTutorial = 0x7f090021;
        public static final int settings_pickerIntervalHrs = 0x7f09003e;
        public static final int settings_pickerIntervalMin = 0x7f090040;
        public static final int settings_pickerTimes = 0x7f09003c;
        public static final int settings_title = 0x7f09000c;
        public static final int settings_txtBlock = 0x7f090012;
        public static final int settings_txtFullscreen = 0x7f090015;
        public static final int settings_txtInterval = 0x7f090041;
        public static final int settings_txtMid = 0x7f09003f;
        public static final int settings_txtRepeat = 0x7f090019;
        public static final int settings_txtShow = 0x7f090016;
        public static final int settings_txtSounds = 0x7f09000e;
        public static final int settings_txtTimes = 0x7f09003d;
        public static final int settings_txtVolume = 0x7f090010;
        public static final int smsSender = 0x7f090004;
        public static final int smsView = 0x7f090005;
        public static final int splash = 0x7f090022;
        public static final int timepicker_input = 0x7f09002e;
        public static final int tutorial_btnSkip = 0x7f090024;
        public static final int tutorial_imgNext = 0x7f090026;
        public static final int tutorial_pager = 0x7f090025;
        public static final int txt_promo = 0x7f090036;
        public static final int vid_splash = 0x7f090023;
    }
    public static final class layout {
        public static final int activity_contact_screen = 0x7f030000;
        public static final int activity_message_notifier = 0x7f030001;
        public static final int activity_selection_screen = 0x7f030002;
        public static final int activity_settings = 0x7f030003;
        public static final int activity_splash = 0x7f030004;
        public static final int activity_tutorial = 0x7f030005;
        public static final int bar_button = 0x7f030006;
        public static final int number_picker = 0x7f030007;
        public static final int number_picker_pref = 0x7f030008;
        public static final int popup_contactlist = 0x7f030009;
        public static final int popup_entry = 0x7f03000a;
        public static final int popup_promo = 0x7f03000b;
        public static final int popup_promoentry = 0x7f03000c;
        public static final int popup_promolist = 0x7f03000d;
        public static final int popup_repeat = 0x7f03000e;
        public static final int thumbnail = 0x7f03000f;
    }
    public static final class menu {
        public static final int activity_main = 0x7f080000;
    }
    public static final class raw {
        public static final int dummy = 0x7f040000;
        public static final int splash = 0x7f040001;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int confirm = 0x7f06000f;
        public static final int later = 0x7f060010;
        public static final int menu_settings = 0x7f060001;
        public static final int msg_assignAll = 0x7f060014;
        public static final int msg_failedPromo = 0x7f060012;
        public static final int msg_nosdcard = 0x7f06000e;
        public static final int msg_promo = 0x7f06000d;
        public static final int msg_sentPromo = 0x7f060011;
        public static final int msg_textcontent = 0x7f060013;
        public static final int notifications_title = 0x7f06000c;
        public static final int settings_block = 0x7f060005;
        public static final int settings_collon = 0x7f06000b;
        public static final int settings_fullscreen = 0x7f060006;
        public static final int settings_intervals = 0x7f06000a;
        public static final int settings_repeat = 0x7f060008;
        public static final int settings_show_notify = 0x7f060002;
        public static final int settings_showscreen = 0x7f060007;
        public static final int settings_sounds = 0x7f060003;
        public static final int settings_times = 0x7f060009;
        public static final int settings_volume = 0x7f060004;
        public static final int title_assign = 0x7f060015;
    }
    public static final class style {
        public static final int FullHeightDialog = 0x7f070001;
        public static final int PreviewScreenStyle = 0x7f070000;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlideShow.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlideShow_startIndex com.brarirel.tools.animatednotifier:startIndex}</code></td><td>index of the initial item</td></tr>
           </table>
           @see #SlideShow_startIndex
         */
        public static final int[] SlideShow = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.brarirel.tools.animatednotifier.R.attr#startIndex}
          attribute's value can be found in the {@link #SlideShow} array.


          <p>Use with {@link android.content.res.TypedArray#getInt(int, int)}.
          @attr name com.brarirel.tools.animatednotifier:startIndex
        */
        public static final int SlideShow_startIndex = 0;
    }
}
