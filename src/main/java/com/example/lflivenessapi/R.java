package com.example.lflivenessapi;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099791;
        public static final int notification_icon_bg_color = 2131099792;
        public static final int notification_material_background_media_default_color = 2131099793;
        public static final int primary_text_default_material_dark = 2131099802;
        public static final int ripple_material_light = 2131099816;
        public static final int secondary_text_default_material_dark = 2131099820;
        public static final int secondary_text_default_material_light = 2131099821;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int notification_action_icon_size = 2131165333;
        public static final int notification_action_text_size = 2131165334;
        public static final int notification_big_circle_margin = 2131165335;
        public static final int notification_content_margin_start = 2131165336;
        public static final int notification_large_icon_height = 2131165337;
        public static final int notification_large_icon_width = 2131165338;
        public static final int notification_main_column_padding_top = 2131165339;
        public static final int notification_media_narrow_margin = 2131165340;
        public static final int notification_right_icon_size = 2131165341;
        public static final int notification_right_side_padding_top = 2131165342;
        public static final int notification_small_icon_background_padding = 2131165343;
        public static final int notification_small_icon_size_as_large = 2131165344;
        public static final int notification_subtext_size = 2131165345;
        public static final int notification_top_pad = 2131165346;
        public static final int notification_top_pad_large_text = 2131165347;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231221;
        public static final int notification_bg = 2131231222;
        public static final int notification_bg_low = 2131231223;
        public static final int notification_bg_low_normal = 2131231224;
        public static final int notification_bg_low_pressed = 2131231225;
        public static final int notification_bg_normal = 2131231226;
        public static final int notification_bg_normal_pressed = 2131231227;
        public static final int notification_icon_background = 2131231228;
        public static final int notification_template_icon_bg = 2131231229;
        public static final int notification_template_icon_low_bg = 2131231230;
        public static final int notification_tile_bg = 2131231231;
        public static final int notify_panel_notification_icon_bg = 2131231232;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296287;
        public static final int action_container = 2131296295;
        public static final int action_divider = 2131296297;
        public static final int action_image = 2131296298;
        public static final int action_text = 2131296305;
        public static final int actions = 2131296306;
        public static final int async = 2131296342;
        public static final int blocking = 2131296365;
        public static final int bottom = 2131296367;
        public static final int cancel_action = 2131296417;
        public static final int chronometer = 2131296450;
        public static final int end = 2131296554;
        public static final int end_padder = 2131296555;
        public static final int forever = 2131296604;
        public static final int icon = 2131296689;
        public static final int icon_group = 2131296690;
        public static final int info = 2131296711;
        public static final int italic = 2131296714;
        public static final int left = 2131296815;
        public static final int line1 = 2131296822;
        public static final int line3 = 2131296823;
        public static final int media_actions = 2131296930;
        public static final int none = 2131296950;
        public static final int normal = 2131296951;
        public static final int notification_background = 2131296953;
        public static final int notification_main_column = 2131296954;
        public static final int notification_main_column_container = 2131296955;
        public static final int right = 2131297060;
        public static final int right_icon = 2131297061;
        public static final int right_side = 2131297062;
        public static final int start = 2131297210;
        public static final int status_bar_latest_event_content = 2131297214;
        public static final int text = 2131297244;
        public static final int text2 = 2131297246;
        public static final int time = 2131297258;
        public static final int title = 2131297261;
        public static final int top = 2131297274;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131427584;
        public static final int notification_action_tombstone = 2131427585;
        public static final int notification_media_action = 2131427586;
        public static final int notification_media_cancel_action = 2131427587;
        public static final int notification_template_big_media = 2131427588;
        public static final int notification_template_big_media_custom = 2131427589;
        public static final int notification_template_big_media_narrow = 2131427590;
        public static final int notification_template_big_media_narrow_custom = 2131427591;
        public static final int notification_template_custom_big = 2131427592;
        public static final int notification_template_icon_group = 2131427593;
        public static final int notification_template_lines_media = 2131427594;
        public static final int notification_template_media = 2131427595;
        public static final int notification_template_media_custom = 2131427596;
        public static final int notification_template_part_chronometer = 2131427597;
        public static final int notification_template_part_time = 2131427598;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131690287;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131755287;
        public static final int TextAppearance_Compat_Notification_Info = 2131755288;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755289;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755290;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755291;
        public static final int TextAppearance_Compat_Notification_Media = 2131755292;
        public static final int TextAppearance_Compat_Notification_Time = 2131755293;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755294;
        public static final int TextAppearance_Compat_Notification_Title = 2131755295;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755296;
        public static final int Widget_Compat_NotificationActionContainer = 2131755413;
        public static final int Widget_Compat_NotificationActionText = 2131755414;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130968620};
        public static final int[] CoordinatorLayout = new int[]{2130968835, 2130969079};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130968839, 2130968840, 2130968841, 2130968885, 2130968897, 2130968898};
        public static final int[] FontFamily = new int[]{2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792};
        public static final int[] FontFamilyFont = new int[]{2130968785, 2130968793, 2130968794};
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130968620;
        public static final int font = 2130968785;
        public static final int fontProviderAuthority = 2130968787;
        public static final int fontProviderCerts = 2130968788;
        public static final int fontProviderFetchStrategy = 2130968789;
        public static final int fontProviderFetchTimeout = 2130968790;
        public static final int fontProviderPackage = 2130968791;
        public static final int fontProviderQuery = 2130968792;
        public static final int fontStyle = 2130968793;
        public static final int fontWeight = 2130968794;
        public static final int keylines = 2130968835;
        public static final int layout_anchor = 2130968839;
        public static final int layout_anchorGravity = 2130968840;
        public static final int layout_behavior = 2130968841;
        public static final int layout_dodgeInsetEdges = 2130968885;
        public static final int layout_insetEdge = 2130968897;
        public static final int layout_keyline = 2130968898;
        public static final int statusBarBackground = 2130969079;
    }
}
