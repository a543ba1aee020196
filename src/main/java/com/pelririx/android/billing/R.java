package com.pelririx.android.billing;

public final class R {
    private R() {}

    public static final class xml {
        public static int billing_backup_rules = 2132017152;

        private xml() {}
    }
}
