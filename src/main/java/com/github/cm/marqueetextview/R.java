package com.github.cm.marqueetextview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int space = 2130969650;
        public static final int speed = 2130969652;

        private attr() {}
    }

    public static final class styleable {
        public static final int[] MarqueeTextView = { 2130969650, 2130969652 };
        public static final int MarqueeTextView_space = 0;
        public static final int MarqueeTextView_speed = 1;

        private styleable() {}
    }
}
