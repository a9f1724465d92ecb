package com.huawei.voicerhythm;

public final class R {

    public static final class id {

        public static final int radio = 0x7f0e01db;

        public static final int title = 0x7f0e0008;

        public static final int text2 = 0x7f0e0007;

        public static final int info = 0x7f0e0030;

        public static final int line3 = 0x7f0e0002;

        public static final int time = 0x7f0e002e;

        public static final int normal = 0x7f0e001d;

        public static final int text = 0x7f0e0006;

        public static final int line1 = 0x7f0e0001;

        public static final int none = 0x7f0e0017;

        public static final int right_side = 0x7f0e002d;

        public static final int top = 0x7f0e0016;

        public static final int icon_group = 0x7f0e0033;

        public static final int bottom = 0x7f0e0009;

        public static final int right_icon = 0x7f0e0035;

        public static final int notification_main_column_container = 0x7f0e002b;

        public static final int notification_background = 0x7f0e002a;

        public static final int action_image = 0x7f0e0028;

        public static final int icon = 0x7f0e0034;

        public static final int action_container = 0x7f0e0027;

        public static final int end = 0x7f0e000f;

        public static final int action_text = 0x7f0e0029;

        public static final int chronometer = 0x7f0e002f;

        public static final int actions = 0x7f0e0032;

        public static final int action_divider = 0x7f0e0031;

        public static final int notification_main_column = 0x7f0e002c;

    }

    public static final class layout {

        public static final int notification_template_custom_big = 0x7f040006;

        public static final int notification_template_icon_group = 0x7f040007;

        public static final int notification_template_part_chronometer = 0x7f040008;

        public static final int notification_action = 0x7f040004;

        public static final int notification_template_part_time = 0x7f040009;

        public static final int notification_action_tombstone = 0x7f040005;

    }

    public static final class attr {

        public static final int alpha = 0x7f010001;

    }

    public static final class drawable {

        public static final int icon_voice = 0x7f020071;

        public static final int notification_bg_low = 0x7f020092;

        public static final int notification_bg_normal = 0x7f020095;

        public static final int notification_icon_background = 0x7f020097;

        public static final int notification_template_icon_bg = 0x7f0200f5;

        public static final int notification_tile_bg = 0x7f020099;

        public static final int voice_magic_wave_halo = 0x7f0200e5;

        public static final int voice_magic_wave_inner_glow_big_0 = 0x7f0200e7;

        public static final int voice_magic_wave_outer_glow = 0x7f0200e9;

        public static final int voice_magic_wave_outer_glow_big_0 = 0x7f0200ea;

        public static final int notification_bg = 0x7f020091;

        public static final int notification_bg_low_normal = 0x7f020093;

        public static final int notification_bg_low_pressed = 0x7f020094;

        public static final int notification_bg_normal_pressed = 0x7f020096;

        public static final int notification_action_background = 0x7f020090;

        public static final int notification_template_icon_low_bg = 0x7f0200f6;

        public static final int notify_panel_notification_icon_bg = 0x7f02009a;

        public static final int voice_magic_wave_inner_glow = 0x7f0200e6;

        public static final int voice_magic_wave_inner_glow_big_1 = 0x7f0200e8;

        public static final int voice_magic_wave_outer_glow_big_1 = 0x7f0200eb;

        public static final int voice_rhythm_inner_glow = 0x7f0200ec;

        public static final int voice_rhythm_outer_glow = 0x7f0200ed;

    }

    public static final class color {

        public static final int ripple_material_light = 0x7f0b004e;

        public static final int notification_action_color_filter = 0x7f0b000d;

        public static final int notification_icon_bg_color = 0x7f0b003d;

        public static final int secondary_text_default_material_light = 0x7f0b004f;

    }

    public static final class dimen {

        public static final int notification_content_margin_start = 0x7f0a0022;

        public static final int voice_magic_wave_halo_height = 0x7f0a007e;

        public static final int notification_small_icon_background_padding = 0x7f0a0051;

        public static final int voice_rhythm_curve_inner_radius = 0x7f0a0083;

        public static final int voice_rhythm_icon_height = 0x7f0a0089;

        public static final int notification_right_side_padding_top = 0x7f0a0021;

        public static final int notification_main_column_padding_top = 0x7f0a0023;

        public static final int voice_magic_wave_in_pulse_max_amp = 0x7f0a0081;

        public static final int voice_rhythm_pulse_max_amp = 0x7f0a008b;

        public static final int notification_large_icon_width = 0x7f0a004f;

        public static final int voice_magic_wave_big_pulse_max_amp = 0x7f0a007d;

        public static final int notification_subtext_size = 0x7f0a0053;

        public static final int notification_small_icon_size_as_large = 0x7f0a0052;

        public static final int voice_rhythm_curve_inside_glow_outer_radius = 0x7f0a0085;

        public static final int notification_media_narrow_margin = 0x7f0a0024;

        public static final int voice_rhythm_icon_width = 0x7f0a008a;

        public static final int notification_action_text_size = 0x7f0a004c;

        public static final int voice_rhythm_curve_inside_glow_inner_radius = 0x7f0a0084;

        public static final int voice_magic_wave_halo_width = 0x7f0a007f;

        public static final int voice_magic_wave_height = 0x7f0a0080;

        public static final int notification_action_icon_size = 0x7f0a004b;

        public static final int notification_big_circle_margin = 0x7f0a004d;

        public static final int voice_magic_wave_width = 0x7f0a0082;

        public static final int notification_right_icon_size = 0x7f0a0050;

        public static final int notification_top_pad = 0x7f0a0054;

        public static final int voice_rhythm_curve_outside_glow_inner_radius = 0x7f0a0087;

        public static final int notification_large_icon_height = 0x7f0a004e;

        public static final int voice_rhythm_curve_outer_radius = 0x7f0a0086;

        public static final int voice_rhythm_curve_outside_glow_outer_radius = 0x7f0a0088;

        public static final int notification_top_pad_large_text = 0x7f0a0055;

    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 0x7f080000;

        public static final int app_name = 0x7f080019;

    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 0x7f0f0000;

    }

    public static final class raw {

        public static final int object_fragment = 0x7f070001;

        public static final int object_vertex = 0x7f070002;

    }

    public static final class styleable {

        public static final int[] ColorStateListItem = {0x010101a5, 0x0101031f, 0x7f010001};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;

    }

}
