package com.lantedex.dev.myclock;

public final class R {

    public static final class drawable {
        public static final int arrow_down_my = 2130837504;
        public static final int arrow_down_my_p = 2130837505;
        public static final int arrow_up_my = 2130837506;
        public static final int arrow_up_my_p = 2130837507;
        public static final int num0_128 = 2130837522;
        public static final int num1_128 = 2130837523;
        public static final int num2_128 = 2130837524;
        public static final int num3_128 = 2130837525;
        public static final int num4_128 = 2130837526;
        public static final int num5_128 = 2130837527;
        public static final int num6_128 = 2130837528;
        public static final int num7_128 = 2130837529;
        public static final int num8_128 = 2130837530;
        public static final int num9_128 = 2130837531;
    }

    public static final class string {
        public static final int app_name = 2131099681;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
