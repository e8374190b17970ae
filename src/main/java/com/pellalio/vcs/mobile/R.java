package com.pellalio.vcs.mobile;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int low_system_level;

        static {
            low_system_level = 0x7f1302af;
        }

        private string() {
        }
    }
}
