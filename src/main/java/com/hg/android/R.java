package com.hg.android;

public final class R {
    public static final class anim {
        public static final int loader_ingame_anim=0x7f040000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010004;
        public static final int colorscheme=0x7f010003;
        public static final int faces=0x7f010002;
        public static final int keywords=0x7f010007;
        public static final int layout=0x7f010001;
        public static final int primaryTextColor=0x7f010005;
        public static final int refreshInterval=0x7f010008;
        public static final int secondaryTextColor=0x7f010006;
        public static final int what=0x7f010000;
    }
    public static final class bool {
        public static final int FONTSIZE_SMALL_TEXT=0x7f080000;
        public static final int FONT_USE_TYPEFACE=0x7f080001;
    }
    public static final class drawable {
        public static final int aaaflak=0x7f020000;
        public static final int banner=0x7f020001;
        public static final int banner_tablet=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int icon_free=0x7f020004;
        public static final int icon_xperia=0x7f020005;
        public static final int icon_xperia_free=0x7f020006;
        public static final int land_moregames_button=0x7f020007;
        public static final int level_armageddon=0x7f020008;
        public static final int level_bridge=0x7f020009;
        public static final int level_bridge_2=0x7f02000a;
        public static final int level_buried_thor=0x7f02000b;
        public static final int level_cliffs_of_loki=0x7f02000c;
        public static final int level_crate_rows=0x7f02000d;
        public static final int level_dig_out=0x7f02000e;
        public static final int level_egypt_airstack=0x7f02000f;
        public static final int level_egypt_bullettime=0x7f020010;
        public static final int level_egypt_burried_alive=0x7f020011;
        public static final int level_egypt_chainreaction=0x7f020012;
        public static final int level_egypt_cheops=0x7f020013;
        public static final int level_egypt_falling_pyramids=0x7f020014;
        public static final int level_egypt_fragile_tombs=0x7f020015;
        public static final int level_egypt_gods_war=0x7f020016;
        public static final int level_egypt_high_pyramid=0x7f020017;
        public static final int level_egypt_learning_obelisk=0x7f020018;
        public static final int level_egypt_learning_vase=0x7f020019;
        public static final int level_egypt_low_pyramid=0x7f02001a;
        public static final int level_egypt_obeliskramp=0x7f02001b;
        public static final int level_egypt_odins_grave=0x7f02001c;
        public static final int level_egypt_onewall=0x7f02001d;
        public static final int level_egypt_pairs=0x7f02001e;
        public static final int level_egypt_pickvases=0x7f02001f;
        public static final int level_egypt_rainman=0x7f020020;
        public static final int level_egypt_rollin=0x7f020021;
        public static final int level_egypt_stairbuilder=0x7f020022;
        public static final int level_egypt_stairs=0x7f020023;
        public static final int level_egypt_stonepyramid=0x7f020024;
        public static final int level_egypt_storm=0x7f020025;
        public static final int level_egypt_towerade=0x7f020026;
        public static final int level_empty=0x7f020027;
        public static final int level_high_rocks=0x7f020028;
        public static final int level_high_towers=0x7f020029;
        public static final int level_left_and_right=0x7f02002a;
        public static final int level_meat_pit=0x7f02002b;
        public static final int level_new_1=0x7f02002c;
        public static final int level_new_2=0x7f02002d;
        public static final int level_new_3=0x7f02002e;
        public static final int level_odins_wall=0x7f02002f;
        public static final int level_reach_the_top=0x7f020030;
        public static final int level_rescue_crates=0x7f020031;
        public static final int level_right_choice=0x7f020032;
        public static final int level_rock_digger=0x7f020033;
        public static final int level_rock_pits=0x7f020034;
        public static final int level_rock_towers=0x7f020035;
        public static final int level_rocky_hurdles=0x7f020036;
        public static final int level_rune_combo=0x7f020037;
        public static final int level_sky_jumper=0x7f020038;
        public static final int level_stairs_to_valhalla=0x7f020039;
        public static final int level_symmetry=0x7f02003a;
        public static final int level_the_cell=0x7f02003b;
        public static final int level_the_pit=0x7f02003c;
        public static final int level_two_pairs=0x7f02003d;
        public static final int level_two_towers=0x7f02003e;
        public static final int loader=0x7f02003f;
        public static final int loader_ingame=0x7f020040;
        public static final int loader_ingame_00=0x7f020041;
        public static final int loader_ingame_01=0x7f020042;
        public static final int moregames_button=0x7f020043;
        public static final int of_achievement_notification_bkg=0x7f020044;
        public static final int of_notification_bkg=0x7f020045;
        public static final int settings_acc=0x7f020046;
        public static final int settings_backlight_off=0x7f020047;
        public static final int settings_backlight_on=0x7f020048;
        public static final int settings_info=0x7f020049;
        public static final int settings_lock_silent_mode=0x7f02004a;
        public static final int settings_lock_silent_mode_off=0x7f02004b;
        public static final int settings_vibra_off=0x7f02004c;
        public static final int settings_vibra_on=0x7f02004d;
        public static final int tutorial_double_jump=0x7f02004e;
        public static final int tutorial_pick=0x7f02004f;
        public static final int tutorial_push=0x7f020050;
    }
    public static final class id {
        public static final int DefaultLoaderIngame=0x7f07002d;
        public static final int GLSurface=0x7f070030;
        public static final int IngameLoaderLayout=0x7f07002c;
        public static final int IngameLoaderText=0x7f07002e;
        public static final int rootView=0x7f07002f;
        public static final int ad=0x7f070002;
        public static final int ad_background=0x7f070003;
        public static final int ad_layout=0x7f070031;
        public static final int accel=0x7f070035;
        public static final int vibra=0x7f070034;
        public static final int seekbar_music=0x7f070033;
        public static final int seekbar_sfx=0x7f070032;
        public static final int settings_sound=0x7f070036;
        public static final int info=0x7f070037;
        public static final int bt_likeonfb_buynow=0x7f07001d;
        public static final int bt_likeonfb_asklater=0x7f07001e;
        public static final int bt_likeonfb_asknever=0x7f07001f;
        public static final int mg_likeonfb_description=0x7f07001c;
        public static final int bt_mg_buynow=0x7f070021;
        public static final int bt_mg_asklater=0x7f070022;
        public static final int bt_mg_asknever=0x7f070023;
        public static final int mg_moregames_description=0x7f070020;
        public static final int bt_rateme_ratenow=0x7f070025;
        public static final int bt_rateme_ratelater=0x7f070026;
        public static final int bt_rateme_ratenever=0x7f070027;
        public static final int mg_ratenow_description=0x7f070024;
        public static final int dlc_remove_ads_description=0x7f070028;
        public static final int dlc_remove_ads_sponsorpay=0x7f070029;
        public static final int dlc_remove_ads_buy=0x7f07002a;
        public static final int dlc_remove_ads_later=0x7f07002b;

        public static final int land_moregames_button=0x7f070001;
        public static final int moregames_button=0x7f070000;
        public static final int game_layout=0x7f070004;
        public static final int scrollView1=0x7f070005;
        public static final int seekbar_difficulty=0x7f070006;
        public static final int textViewSpawn=0x7f070007;
        public static final int spawnRateEdit=0x7f070008;
        public static final int textViewFalling=0x7f070009;
        public static final int fallingSpeedEdit=0x7f07000a;
        public static final int seekbar_variety=0x7f07000e;
        public static final int textViewVariety=0x7f07000d;
        public static final int cratesEdit=0x7f07000c;
        public static final int textViewCrates=0x7f07000b;
        public static final int resetButton=0x7f07000f;
        public static final int debug_cancel=0x7f070010;
        public static final int debug_ok=0x7f070011;
        public static final int debug_tabhost=0x7f070012;
        public static final int debug_tab_device=0x7f070013;
        public static final int debug_tab_map=0x7f070014;
        public static final int debug_tab_sound=0x7f070015;
        public static final int debug_sound_sfx_volume=0x7f070018;
        public static final int debug_sound_music_volume=0x7f070017;
        public static final int debug_device=0x7f070016;
        public static final int debug_sound_background_loop=0x7f070019;
        public static final int debug_sound_override_root=0x7f07001a;
        public static final int debug_sound_enable_overrides=0x7f07001b;
    }
    public static final class layout {
        public static final int adjust_settings=0x7f030000;
        public static final int debug=0x7f030001;
        public static final int debug_device=0x7f030002;
        public static final int debug_sound=0x7f030003;
        public static final int dlg_likeonfacebook=0x7f030004;
        public static final int dlg_moregames=0x7f030005;
        public static final int dlg_rateme=0x7f030006;
        public static final int dlg_remove_ads=0x7f030007;
        public static final int ingame_loader=0x7f030008;
        public static final int main=0x7f030009;
        public static final int sound_settings=0x7f03000a;
    }
    public static final class menu {
        public static final int options_menu=0x7f090000;
    }
    public static final class raw {
        public static final int achievement=0x7f050000;
        public static final int barrel_data=0x7f050001;
        public static final int before_fall11=0x7f050002;
        public static final int before_fall_arms_waving_loop=0x7f050003;
        public static final int cannot_push1=0x7f050004;
        public static final int cannot_push2=0x7f050005;
        public static final int catapult=0x7f050006;
        public static final int chest_data=0x7f050007;
        public static final int combo_amazing=0x7f050008;
        public static final int combo_awesome=0x7f050009;
        public static final int combo_beautiful=0x7f05000a;
        public static final int combo_fascinating=0x7f05000b;
        public static final int combo_freakin=0x7f05000c;
        public static final int combo_great=0x7f05000d;
        public static final int combo_impressive=0x7f05000e;
        public static final int combo_incredible=0x7f05000f;
        public static final int combo_jippie=0x7f050010;
        public static final int combo_magnificent=0x7f050011;
        public static final int combo_majestic=0x7f050012;
        public static final int combo_man=0x7f050013;
        public static final int combo_mindblowing=0x7f050014;
        public static final int combo_obelisk=0x7f050015;
        public static final int combo_skol=0x7f050016;
        public static final int combo_strike=0x7f050017;
        public static final int combo_unbelievable=0x7f050018;
        public static final int combo_wicked=0x7f050019;
        public static final int combo_wohou=0x7f05001a;
        public static final int combo_wow=0x7f05001b;
        public static final int combo_yay=0x7f05001c;
        public static final int combo_yeah=0x7f05001d;
        public static final int combo_yeehaa=0x7f05001e;
        public static final int countin_singlesound_1=0x7f05001f;
        public static final int countin_singlesound_2=0x7f050020;
        public static final int countin_singlesound_3=0x7f050021;
        public static final int countin_singlesound_go=0x7f050022;
        public static final int countout_singlesound_1=0x7f050023;
        public static final int countout_singlesound_2=0x7f050024;
        public static final int countout_singlesound_3=0x7f050025;
        public static final int countout_singlesound_finish=0x7f050026;
        public static final int diamond_data=0x7f050027;
        public static final int doublejump1=0x7f050028;
        public static final int drop=0x7f050029;
        public static final int fish_data=0x7f05002a;
        public static final int flimsy_star1=0x7f05002b;
        public static final int flimsy_star2=0x7f05002c;
        public static final int flimsy_star3=0x7f05002d;
        public static final int gold_rising2=0x7f05002e;
        public static final int gold_rising5=0x7f05002f;
        public static final int grab_up=0x7f050030;
        public static final int ham_data=0x7f050031;
        public static final int highscore=0x7f050032;
        public static final int hippo_data=0x7f050033;
        public static final int intro1=0x7f050034;
        public static final int intro_track=0x7f050035;
        public static final int intro_track_egypt=0x7f050036;
        public static final int kickboxing=0x7f050037;
        public static final int mummy_data=0x7f050038;
        public static final int obelisk_data=0x7f050039;
        public static final int obelisk_tip_data=0x7f05003a;
        public static final int object_drop_barrel=0x7f05003b;
        public static final int object_drop_chest=0x7f05003c;
        public static final int object_drop_diamond=0x7f05003d;
        public static final int object_drop_fish=0x7f05003e;
        public static final int object_drop_ham=0x7f05003f;
        public static final int object_drop_hippo=0x7f050040;
        public static final int object_drop_mask=0x7f050041;
        public static final int object_drop_mummy=0x7f050042;
        public static final int object_drop_obelisk=0x7f050043;
        public static final int object_drop_scarab=0x7f050044;
        public static final int object_drop_sheep=0x7f050045;
        public static final int object_drop_vase_break=0x7f050046;
        public static final int object_row_resolve1=0x7f050047;
        public static final int object_row_resolve2=0x7f050048;
        public static final int ofbox_data=0x7f050049;
        public static final int outro_track=0x7f05004a;
        public static final int player_data=0x7f05004b;
        public static final int popping_crates=0x7f05004c;
        public static final int rock_data=0x7f05004d;
        public static final int runecombo_droid=0x7f05004e;
        public static final int runecombo_frey=0x7f05004f;
        public static final int runecombo_loki=0x7f050050;
        public static final int runecombo_odin=0x7f050051;
        public static final int runecombo_thor=0x7f050052;
        public static final int runestone_data=0x7f050053;
        public static final int scarab_data=0x7f050054;
        public static final int scenario_screen_ambience1=0x7f050055;
        public static final int select_screen_music1=0x7f050056;
        public static final int selector=0x7f050057;
        public static final int sheep_data=0x7f050058;
        public static final int star1=0x7f050059;
        public static final int star2=0x7f05005a;
        public static final int star3=0x7f05005b;
        public static final int state_cower=0x7f05005c;
        public static final int statue_data=0x7f05005d;
        public static final int valhalla_endlessloop_ending=0x7f05005e;
        public static final int valhalla_endlessloop_intro=0x7f05005f;
        public static final int valhalla_endlessloop_part1a=0x7f050060;
        public static final int valhalla_endlessloop_part1b=0x7f050061;
        public static final int valhalla_endlessloop_part1c=0x7f050062;
        public static final int valhalla_endlessloop_part1d=0x7f050063;
        public static final int valhalla_endlessloop_part1e=0x7f050064;
        public static final int valhalla_endlessloop_part1f=0x7f050065;
        public static final int valhalla_endlessloop_part2a=0x7f050066;
        public static final int valhalla_endlessloop_part2b=0x7f050067;
        public static final int valhalla_endlessloop_part2c=0x7f050068;
        public static final int valhalla_endlessloop_part2d=0x7f050069;
        public static final int valhalla_endlessloop_part2e=0x7f05006a;
        public static final int valhalla_endlessloop_part2f=0x7f05006b;
        public static final int valhalla_endlessloop_part3a=0x7f05006c;
        public static final int valhalla_endlessloop_part3b=0x7f05006d;
        public static final int valhalla_endlessloop_part3c=0x7f05006e;
        public static final int valhalla_endlessloop_part3d=0x7f05006f;
        public static final int valhalla_endlessloop_part3e=0x7f050070;
        public static final int valhalla_endlessloop_part3f=0x7f050071;
        public static final int vase_data=0x7f050072;
        public static final int viking_background1=0x7f050073;
        public static final int viking_egypt_ingameintro1=0x7f050074;
        public static final int viking_egypt_ingameloop1=0x7f050075;
        public static final int viking_egypt_selectscreen1=0x7f050076;
        public static final int viking_level_end_jingle=0x7f050077;
        public static final int viking_menu1=0x7f050078;
    }
    public static final class string {
        public static final int app_desc=0x7f060059;
        public static final int contains_manual=0x7f060057;
        public static final int moregames_webview_activity_listener=0x7f060022;
        public static final int moregames_webview_game_activity_class=0x7f060023;
        public static final int moregames_webview_url_prefix=0x7f060024;
        public static final int moregames_webview_source_orientation=0x7f060025;
        public static final int moregames_webview_game_orientation=0x7f060026;
        public static final int xperiaplay_moregames_webview_activity_orientation=0x7f060027;

        public static final int openfeint_id=0x7f060052;
        public static final int openfeint_key=0x7f060053;
        public static final int openfeint_secret=0x7f060054;
        public static final int parental_rating=0x7f060056;
        public static final int T_VENDOR=0x7f060055;
        public static final int xperiaplay_content=0x7f060058;

        public static final int T_AD_CONTINUE=0x7f060000;
        public static final int T_AD_MESSAGE=0x7f060001;
        public static final int T_AD_PURCHASE=0x7f060002;
        public static final int T_AD_WARNING=0x7f060003;
        public static final int T_APACHE_LICENSE=0x7f060004;
        public static final int T_CROSS_PROMO_HEADER=0x7f060005;
        public static final int T_CROSS_PROMO_LATER=0x7f060006;
        public static final int T_CROSS_PROMO_NO=0x7f060007;
        public static final int T_CROSS_PROMO_TEXT=0x7f060008;
        public static final int T_CROSS_PROMO_YES=0x7f060009;
        public static final int T_FB_LIKE_HEADER=0x7f06000a;
        public static final int T_FB_LIKE_TEXT=0x7f06000b;
        public static final int T_FLURRY_ANALYTICS_DISCLAIMER=0x7f06000c;
        public static final int T_GOOGLE_ANALYTICS_DISCLAIMER=0x7f06000d;
        public static final int T_INAPP_BUY=0x7f06000e;
        public static final int T_INAPP_BUY_SHORT=0x7f06000f;
        public static final int T_INAPP_OK=0x7f060010;
        public static final int T_INAPP_PURCHASE_POPUP=0x7f060011;
        public static final int T_INAPP_THANKS=0x7f060012;
        public static final int T_INNAPP_REMOVE_ADS=0x7f060013;
        public static final int T_INTERSTITIAL_COUNTDOWN=0x7f060014;
        public static final int T_MENU_CAMPAIGN_01=0x7f060047;
        public static final int T_MENU_CAMPAIGN_02=0x7f060048;
        public static final int T_MENU_CAMPAIGN_SOON=0x7f060049;
        public static final int T_MENU_INFO_VENDOR=0x7f06004a;
        public static final int T_MENU_OK=0x7f06004b;
        public static final int T_MENU_PLAY=0x7f06004c;
        public static final int T_MENU_PURCHASE=0x7f06004d;
        public static final int T_MENU_PURCHASE_LEVELS=0x7f06004e;
        public static final int T_MENU_PURCHASE_NOADS=0x7f06004f;
        public static final int T_MENU_VALHALLA_01=0x7f060050;
        public static final int T_MENU_VALHALLA_MODES=0x7f060051;
        public static final int T_MORE_GAMES=0x7f060015;
        public static final int T_MORE_GAMES_ASCII=0x7f060016;
        public static final int T_PRIVACY_POLICY=0x7f060017;
        public static final int T_RATING_HEADER=0x7f060018;
        public static final int T_RATING_LATER=0x7f060019;
        public static final int T_RATING_NO=0x7f06001a;
        public static final int T_RATING_TEXT=0x7f06001b;
        public static final int T_RATING_YES=0x7f06001c;
        public static final int T_REMOVE_ADS_NO=0x7f06001d;
        public static final int T_REMOVE_ADS_QUESTION=0x7f06001e;
        public static final int T_REMOVE_ADS_YES_FREE=0x7f06001f;
        public static final int T_REMOVE_ADS_YES_PAY=0x7f060020;
        public static final int T_SPONSORPAY_DISCLAIMER=0x7f060021;
        public static final int T_VERSION=0x7f060028;
        public static final int T_DEVICE_MENU_ACCELEROMETER=0x7f06002b;
        public static final int T_DEVICE_MENU_FX=0x7f06002c;
        public static final int T_DEVICE_MENU_INFO=0x7f06002d;
        public static final int T_DEVICE_MENU_MUSIC=0x7f06002e;
        public static final int T_DEVICE_MENU_OFF=0x7f06002f;
        public static final int T_DEVICE_MENU_ON=0x7f060030;
        public static final int T_DEVICE_MENU_SOUND=0x7f060031;
        public static final int T_DEVICE_MENU_VIBRATION=0x7f060032;
        public static final int T_GAME_CAMPAIGN_01_END_01=0x7f060033;
        public static final int T_GAME_CAMPAIGN_01_END_02=0x7f060034;
        public static final int T_GAME_CANCEL_QUESTION=0x7f060035;
        public static final int T_GAME_HELP=0x7f060036;
        public static final int T_GAME_HIGHSCORE=0x7f060037;
        public static final int T_GAME_HINT=0x7f060038;
        public static final int T_GAME_LEVEL=0x7f060039;
        public static final int T_GAME_PAUSE=0x7f06003a;
        public static final int T_HELP_HINT_ENDLESS=0x7f06003b;
        public static final int T_HELP_HINT_ENDLESS_2=0x7f06003c;
        public static final int T_HELP_HINT_GAMEPLAY1=0x7f06003d;
        public static final int T_HELP_HINT_GAMEPLAY1_2=0x7f06003e;
        public static final int T_HELP_HINT_GAMEPLAY2=0x7f06003f;
        public static final int T_HELP_HINT_GAMEPLAY2_2=0x7f060040;
        public static final int T_HELP_HINT_GAMEPLAY3=0x7f060041;
        public static final int T_HELP_HINT_GAMEPLAY3_2=0x7f060042;
        public static final int T_HELP_HINT_OBELISK=0x7f060043;
        public static final int T_HELP_HINT_OBELISK_2=0x7f060044;
        public static final int T_HELP_HINT_RUNE=0x7f060045;
        public static final int T_HELP_HINT_VASE=0x7f060046;
        public static final int T_APPNAME=0x7f060029;
        public static final int T_APPNAME_FREE=0x7f06002a;
    }
    public static final class styleable {
    /**
     * Attributes that can be used with a FacebookLikeButton.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FacebookLikeButton_colorscheme com.hg.android:colorscheme}</code></td><td></td></tr>
     * <tr><td><code>{@link #FacebookLikeButton_faces com.hg.android:faces}</code></td><td></td></tr>
     * <tr><td><code>{@link #FacebookLikeButton_layout com.hg.android:layout}</code></td><td></td></tr>
     * <tr><td><code>{@link #FacebookLikeButton_what com.hg.android:what}</code></td><td></td></tr>
     * </table>
     * @see #FacebookLikeButton_colorscheme
     * @see #FacebookLikeButton_faces
     * @see #FacebookLikeButton_layout
     * @see #FacebookLikeButton_what
     */
    public static final int[] FacebookLikeButton = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
    };
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#colorscheme}
     * attribute's value can be found in the {@link #FacebookLikeButton} array.
     * @attr name com.hg.android:colorscheme
     */
    public static final int FacebookLikeButton_colorscheme = 3;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#faces}
     * attribute's value can be found in the {@link #FacebookLikeButton} array.
     * @attr name com.hg.android:faces
     */
    public static final int FacebookLikeButton_faces = 2;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#layout}
     * attribute's value can be found in the {@link #FacebookLikeButton} array.
     * @attr name com.hg.android:layout
     */
    public static final int FacebookLikeButton_layout = 1;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#what}
     * attribute's value can be found in the {@link #FacebookLikeButton} array.
     * @attr name com.hg.android:what
     */
    public static final int FacebookLikeButton_what = 0;
    /**
     * Attributes that can be used with a com_admob_android_ads_AdView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor com.hg.android:backgroundColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.hg.android:keywords}</code></td><td></td></tr>
     * <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor com.hg.android:primaryTextColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.hg.android:refreshInterval}</code></td><td></td></tr>
     * <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor com.hg.android:secondaryTextColor}</code></td><td></td></tr>
     * </table>
     * @see #com_admob_android_ads_AdView_backgroundColor
     * @see #com_admob_android_ads_AdView_keywords
     * @see #com_admob_android_ads_AdView_primaryTextColor
     * @see #com_admob_android_ads_AdView_refreshInterval
     * @see #com_admob_android_ads_AdView_secondaryTextColor
     */
    public static final int[] com_admob_android_ads_AdView = {
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008
    };
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#backgroundColor}
     * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
     * @attr name com.hg.android:backgroundColor
     */
    public static final int com_admob_android_ads_AdView_backgroundColor = 0;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#keywords}
     * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
     * @attr name com.hg.android:keywords
     */
    public static final int com_admob_android_ads_AdView_keywords = 3;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#primaryTextColor}
     * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
     * @attr name com.hg.android:primaryTextColor
     */
    public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#refreshInterval}
     * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
     * @attr name com.hg.android:refreshInterval
     */
    public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    /**
     * <p>This symbol is the offset where the {@link com.hg.android.R.attr#secondaryTextColor}
     * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
     * @attr name com.hg.android:secondaryTextColor
     */
    public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}
