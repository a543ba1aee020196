package com.pelririx.android.stats;

public final class R {
    private R() {}

    public static final class xml {
        public static int stats_backup_rules = 2132017161;

        private xml() {}
    }
}
