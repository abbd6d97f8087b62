package com.sydato.android.mapview;

public final class R {
	public static final class attr {
		public static final int cameraBearing=0x7f01008e;
		public static final int cameraTargetLat=0x7f01008f;
		public static final int cameraTargetLng=0x7f010090;
		public static final int cameraTilt=0x7f010091;
		public static final int cameraZoom=0x7f010092;
		public static final int circleCrop=0x7f01008c;
		public static final int imageAspectRatioAdjust=0x7f01008a;
		public static final int imageAspectRatio=0x7f01008b;
		public static final int liteMode=0x7f010093;
		public static final int mapType=0x7f01008d;
		public static final int uiCompass=0x7f010094;
		public static final int uiRotateGestures=0x7f010095;
		public static final int uiScrollGestures=0x7f010096;
		public static final int uiTiltGestures=0x7f010097;
		public static final int uiMapToolbar=0x7f01009c;
		public static final int uiZoomControls=0x7f010098;
		public static final int uiZoomGestures=0x7f010099;
		public static final int useViewLifecycle=0x7f01009a;
		public static final int zOrderOnTop=0x7f01009b;
	}
	public static final class id {
		public static final int none=0x7f0c005d;
		public static final int adjust_height=0x7f0c005e;
		public static final int adjust_width=0x7f0c005f;
		public static final int hybrid=0x7f0c0060;
		public static final int normal=0x7f0c0052;
		public static final int satellite=0x7f0c0061;
		public static final int terrain=0x7f0c0062;
	}
	public static final class string {
		public static final int common_android_wear_notification_needs_update_text=0x7f070260;
		public static final int common_android_wear_update_text=0x7f070261;
		public static final int common_android_wear_update_title=0x7f070262;
		public static final int common_google_play_services_enable_button=0x7f070263;
		public static final int common_google_play_services_enable_text=0x7f070264;
		public static final int common_google_play_services_enable_title=0x7f070265;
		public static final int common_google_play_services_error_notification_requested_by_msg=0x7f070266;
		public static final int common_google_play_services_install_button=0x7f070267;
		public static final int common_google_play_services_install_text_phone=0x7f070268;
		public static final int common_google_play_services_install_text_tablet=0x7f070269;
		public static final int common_google_play_services_install_title=0x7f07026a;
		public static final int common_google_play_services_invalid_account_text=0x7f07026b;
		public static final int common_google_play_services_invalid_account_title=0x7f07026c;
		public static final int common_google_play_services_needs_enabling_title=0x7f07026d;
		public static final int common_google_play_services_network_error_text=0x7f07026e;
		public static final int common_google_play_services_network_error_title=0x7f07026f;
		public static final int common_google_play_services_notification_needs_installation_title=0x7f070270;
		public static final int common_google_play_services_notification_needs_update_title=0x7f070271;
		public static final int common_google_play_services_notification_ticker=0x7f070272;
		public static final int common_google_play_services_unknown_issue=0x7f070273;
		public static final int common_google_play_services_unsupported_text=0x7f070274;
		public static final int common_google_play_services_unsupported_title=0x7f070275;
		public static final int common_google_play_services_update_button=0x7f070276;
		public static final int common_google_play_services_update_text=0x7f070277;
		public static final int common_google_play_services_update_title=0x7f070278;
		public static final int common_open_on_phone=0x7f070279;
		public static final int common_signin_button_text=0x7f07027a;
		public static final int common_signin_button_text_long=0x7f07027b;
	}
	public static final class raw {
		public static final int gtm_analytics=0x7f060000;
	}
	public static final class layout {
		public static final int fallback=0x7f03007e;
	}
	public static final class integer {
		public static final int google_play_services_version=0x7f0d000d;
	}
	public static final class drawable {
		public static final int common_full_open_on_phone=0x7f02010a;
		public static final int common_ic_googleplayservices=0x7f02010b;
		public static final int common_signin_btn_icon_dark=0x7f02010c;
		public static final int common_signin_btn_icon_disabled_dark=0x7f02010d;
		public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02010e;
		public static final int common_signin_btn_icon_disabled_focus_light=0x7f02010f;
		public static final int common_signin_btn_icon_disabled_light=0x7f020110;
		public static final int common_signin_btn_icon_focus_dark=0x7f020111;
		public static final int common_signin_btn_icon_focus_light=0x7f020112;
		public static final int common_signin_btn_icon_light=0x7f020113;
		public static final int common_signin_btn_icon_normal_dark=0x7f020114;
		public static final int common_signin_btn_icon_normal_light=0x7f020115;
		public static final int common_signin_btn_icon_pressed_dark=0x7f020116;
		public static final int common_signin_btn_icon_pressed_light=0x7f020117;
		public static final int common_signin_btn_text_dark=0x7f020118;
		public static final int common_signin_btn_text_disabled_dark=0x7f020119;
		public static final int common_signin_btn_text_disabled_focus_dark=0x7f02011a;
		public static final int common_signin_btn_text_disabled_focus_light=0x7f02011b;
		public static final int common_signin_btn_text_disabled_light=0x7f02011c;
		public static final int common_signin_btn_text_focus_dark=0x7f02011d;
		public static final int common_signin_btn_text_focus_light=0x7f02011e;
		public static final int common_signin_btn_text_light=0x7f02011f;
		public static final int common_signin_btn_text_normal_dark=0x7f020120;
		public static final int common_signin_btn_text_normal_light=0x7f020121;
		public static final int common_signin_btn_text_pressed_dark=0x7f020122;
		public static final int common_signin_btn_text_pressed_light=0x7f020123;
		public static final int ic_plusone_medium_off_client=0x7f02021c;
		public static final int ic_plusone_small_off_client=0x7f02021d;
		public static final int ic_plusone_standard_off_client=0x7f02021e;
		public static final int ic_plusone_tall_off_client=0x7f02021f;
	}
	public static final class color {
		public static final int common_action_bar_splitter=0x7f0a004b;
		public static final int common_signin_btn_dark_text_default=0x7f0a004c;
		public static final int common_signin_btn_dark_text_disabled=0x7f0a004d;
		public static final int common_signin_btn_dark_text_focused=0x7f0a004e;
		public static final int common_signin_btn_dark_text_pressed=0x7f0a004f;
		public static final int common_signin_btn_default_background=0x7f0a0050;
		public static final int common_signin_btn_light_text_default=0x7f0a0051;
		public static final int common_signin_btn_light_text_disabled=0x7f0a0052;
		public static final int common_signin_btn_light_text_focused=0x7f0a0053;
		public static final int common_signin_btn_light_text_pressed=0x7f0a0054;
		public static final int common_signin_btn_text_dark=0x7f0a00de;
		public static final int common_signin_btn_text_light=0x7f0a00df;
	}
	public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f01008a, 0x7f01008b, 0x7f01008c };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = { 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
	}
}
