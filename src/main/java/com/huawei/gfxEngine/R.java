package com.huawei.gfxEngine;

public final class R {
    public static final class drawable {
        public static final int notification_action_background = 2130837648;
        public static final int notification_bg = 2130837649;
        public static final int notification_bg_low = 2130837650;
        public static final int notification_bg_low_normal = 2130837651;
        public static final int notification_bg_low_pressed = 2130837652;
        public static final int notification_bg_normal = 2130837653;
        public static final int notification_bg_normal_pressed = 2130837654;
        public static final int notification_icon_background = 2130837655;
        public static final int notification_template_icon_bg = 2130837749;
        public static final int notification_template_icon_low_bg = 2130837750;
        public static final int notification_tile_bg = 2130837657;
        public static final int notify_panel_notification_icon_bg = 2130837658;
    }

    public static final class attr {
        public static final int alpha = 2130771969;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131427341;
        public static final int notification_icon_bg_color = 2131427389;
        public static final int ripple_material_light = 2131427406;
        public static final int secondary_text_default_material_light = 2131427407;
    }

    public static final class dimen {
        public static final int notification_action_icon_size = 2131361867;
        public static final int notification_action_text_size = 2131361868;
        public static final int notification_big_circle_margin = 2131361869;
        public static final int notification_content_margin_start = 2131361826;
        public static final int notification_large_icon_height = 2131361870;
        public static final int notification_large_icon_width = 2131361871;
        public static final int notification_main_column_padding_top = 2131361827;
        public static final int notification_media_narrow_margin = 2131361828;
        public static final int notification_right_icon_size = 2131361872;
        public static final int notification_right_side_padding_top = 2131361825;
        public static final int notification_small_icon_background_padding = 2131361873;
        public static final int notification_small_icon_size_as_large = 2131361874;
        public static final int notification_subtext_size = 2131361875;
        public static final int notification_top_pad = 2131361876;
        public static final int notification_top_pad_large_text = 2131361877;
    }

    public static final class id {
        public static final int action_container = 2131623975;
        public static final int action_divider = 2131623985;
        public static final int action_image = 2131623976;
        public static final int action_text = 2131623977;
        public static final int actions = 2131623986;
        public static final int bottom = 2131623945;
        public static final int chronometer = 2131623983;
        public static final int end = 2131623951;
        public static final int icon = 2131623988;
        public static final int icon_group = 2131623987;
        public static final int info = 2131623984;
        public static final int line1 = 2131623937;
        public static final int line3 = 2131623938;
        public static final int none = 2131623959;
        public static final int normal = 2131623965;
        public static final int notification_background = 2131623978;
        public static final int notification_main_column = 2131623980;
        public static final int notification_main_column_container = 2131623979;
        public static final int radio = 2131624411;
        public static final int right_icon = 2131623989;
        public static final int right_side = 2131623981;
        public static final int text = 2131623942;
        public static final int text2 = 2131623943;
        public static final int time = 2131623982;
        public static final int title = 2131623944;
        public static final int top = 2131623958;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131689472;
    }

    public static final class layout {
        public static final int notification_action = 2130968580;
        public static final int notification_action_tombstone = 2130968581;
        public static final int notification_template_custom_big = 2130968582;
        public static final int notification_template_icon_group = 2130968583;
        public static final int notification_template_part_chronometer = 2130968584;
        public static final int notification_template_part_time = 2130968585;
    }

    public static final class raw {
        public static final int object_fragment = 2131165185;
        public static final int object_vertex = 2131165186;
    }

    public static final class string {
        public static final int app_name = 2131230745;
        public static final int status_bar_notification_info_overflow = 2131230720;
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130771969};
    }
}
