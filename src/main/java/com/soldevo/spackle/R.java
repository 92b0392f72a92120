package com.soldevo.spackle;

public final class R {

    public static final class bool {
        public static final int com_soldevo_log_is_debug = 2131558405;
    }

    public static final class string {
        public static final int com_soldevo_log_tag = 2131297583;
    }
}
