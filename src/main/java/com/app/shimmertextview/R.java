package com.app.shimmertextview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int shimmer_auto_start = 2130969604;
        public static final int shimmer_base_alpha = 2130969605;
        public static final int shimmer_base_color = 2130969606;
        public static final int shimmer_clip_to_children = 2130969607;
        public static final int shimmer_colored = 2130969608;
        public static final int shimmer_direction = 2130969609;
        public static final int shimmer_dropoff = 2130969610;
        public static final int shimmer_duration = 2130969611;
        public static final int shimmer_fixed_height = 2130969612;
        public static final int shimmer_fixed_width = 2130969613;
        public static final int shimmer_height_ratio = 2130969614;
        public static final int shimmer_highlight_alpha = 2130969615;
        public static final int shimmer_highlight_color = 2130969616;
        public static final int shimmer_intensity = 2130969617;
        public static final int shimmer_repeat_count = 2130969618;
        public static final int shimmer_repeat_delay = 2130969619;
        public static final int shimmer_repeat_mode = 2130969620;
        public static final int shimmer_shape = 2130969621;
        public static final int shimmer_start_delay = 2130969622;
        public static final int shimmer_tilt = 2130969623;
        public static final int shimmer_width_ratio = 2130969624;

        private attr() {}
    }
    public static final class id {
        public static final int bottom_to_top = 2131361922;
        public static final int left_to_right = 2131362207;
        public static final int linear = 2131362212;
        public static final int radial = 2131362410;
        public static final int restart = 2131362424;
        public static final int reverse = 2131362425;
        public static final int right_to_left = 2131362431;
        public static final int top_to_bottom = 2131362605;

        private id() {}
    }

    public static final class styleable {
        public static final int[] ShimmerTextView = {
                2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609,
                2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617,
                2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624
        };
        public static final int ShimmerTextView_shimmer_auto_start = 0;
        public static final int ShimmerTextView_shimmer_base_alpha = 1;
        public static final int ShimmerTextView_shimmer_base_color = 2;
        public static final int ShimmerTextView_shimmer_clip_to_children = 3;
        public static final int ShimmerTextView_shimmer_colored = 4;
        public static final int ShimmerTextView_shimmer_direction = 5;
        public static final int ShimmerTextView_shimmer_dropoff = 6;
        public static final int ShimmerTextView_shimmer_duration = 7;
        public static final int ShimmerTextView_shimmer_fixed_height = 8;
        public static final int ShimmerTextView_shimmer_fixed_width = 9;
        public static final int ShimmerTextView_shimmer_height_ratio = 10;
        public static final int ShimmerTextView_shimmer_highlight_alpha = 11;
        public static final int ShimmerTextView_shimmer_highlight_color = 12;
        public static final int ShimmerTextView_shimmer_intensity = 13;
        public static final int ShimmerTextView_shimmer_repeat_count = 14;
        public static final int ShimmerTextView_shimmer_repeat_delay = 15;
        public static final int ShimmerTextView_shimmer_repeat_mode = 16;
        public static final int ShimmerTextView_shimmer_shape = 17;
        public static final int ShimmerTextView_shimmer_start_delay = 18;
        public static final int ShimmerTextView_shimmer_tilt = 19;
        public static final int ShimmerTextView_shimmer_width_ratio = 20;

        private styleable() {}
    }
}
