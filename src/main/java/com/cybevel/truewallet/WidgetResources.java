/*
 * Holds integer constants sorted into nested holder classes by category: color, drawable, id,
 * layout, mipmap, string, style and xml. Callers read them as WidgetResources.group.name. No code
 * here reads or changes them.
 */
package com.cybevel.truewallet;

/**
 * The outer class holds no values of its own; only its nested classes carry fields.
 */
public final class WidgetResources {
    /**
     * The private constructor blocks instantiation from other classes; every member is static, so
     * an instance would carry nothing.
     */
    private WidgetResources() {}

    /**
     * Each group's values sit in a numeric range that no other group here overlaps. For example,
     * the colors run from 2131099756 to 2131100495, all below the lowest drawable value,
     * 2131230844.
     */
    public static final class color {
        /**
         * These fields are static but not final, so they are not compile-time constants. Callers
         * read the current value at run time, and the fields cannot serve as case labels in a
         * switch.
         */
        public static int expenseColor = 2131099756;

        public static int incomeColor = 2131099812;

        public static int splash_background = 2131100485;

        public static int splash_color = 2131100486;

        public static int transferColor = 2131100495;

        private color() {}
    }

    /**
     * In every group the values rise as the field names go in alphabetical order; here they run
     * from amount_background at 2131230844 to widget_background at 2131231034.
     */
    public static final class drawable {
        public static int amount_background = 2131230844;

        public static int android12splash = 2131230845;

        public static int background = 2131230848;

        public static int background_blue = 2131230849;

        public static int background_green = 2131230850;

        public static int background_red = 2131230851;

        public static int balance_preview = 2131230852;

        public static int button__background = 2131230861;

        public static int custom_dialog = 2131230882;

        public static int expense = 2131230888;

        public static int ic_bill = 2131230926;

        public static int income = 2131230944;

        public static int launch_background = 2131230946;

        public static int listview_border = 2131230947;

        public static int my_money_symbol = 2131231006;

        public static int record_icon_background = 2131231024;

        public static int record_preview = 2131231025;

        public static int records_background = 2131231026;

        public static int splash = 2131231027;

        public static int square_splash_icon = 2131231028;

        public static int transfer = 2131231033;

        public static int widget_background = 2131231034;

        private drawable() {}
    }

    /**
     * The account and amount triples take consecutive values, 2131296304 to 2131296306 and
     * 2131296342 to 2131296344.
     */
    public static final class id {
        public static int account_0 = 2131296304;

        public static int account_1 = 2131296305;

        public static int account_2 = 2131296306;

        public static int amount_0 = 2131296342;

        public static int amount_1 = 2131296343;

        public static int amount_2 = 2131296344;

        public static int expense_button = 2131296560;

        public static int income_button = 2131296612;

        public static int my_image = 2131296696;

        public static int no_record_found = 2131296710;

        /**
         * Each record and its matching icon entry alternate, so record_0, record_1 and record_2
         * step by 2: 2131296766, 2131296768, 2131296770.
         */
        public static int record_0 = 2131296766;

        public static int record_0_icon = 2131296767;

        public static int record_1 = 2131296768;

        public static int record_1_icon = 2131296769;

        public static int record_2 = 2131296770;

        public static int record_2_icon = 2131296771;

        /**
         * The three record_layout entries are consecutive, 2131296772 to 2131296774, and directly
         * follow record_2_icon.
         */
        public static int record_layout_0 = 2131296772;

        public static int record_layout_1 = 2131296773;

        public static int record_layout_2 = 2131296774;

        public static int title = 2131296897;

        public static int transfer_button = 2131296905;

        public static int widget_container = 2131296934;

        public static int widget_message = 2131296935;

        public static int widget_title = 2131296936;

        private id() {}
    }

    public static final class layout {
        public static int example_layout = 2131493201;

        public static int record_layout = 2131493683;

        private layout() {}
    }

    /**
     * All four mipmap values are consecutive, 2131623936 to 2131623939.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        public static int ic_launcher_background = 2131623937;

        public static int ic_launcher_foreground = 2131623938;

        public static int ic_launcher_monochrome = 2131623939;

        private mipmap() {}
    }

    /**
     * Some names here repeat names in the id group, such as expense_button, but they are separate
     * fields with different values, e.g. 2131820615 here against 2131296560 in id.
     */
    public static final class string {
        public static int expense_button = 2131820615;

        public static int gcm_defaultSenderId = 2131820629;

        public static int google_api_key = 2131820636;

        public static int google_app_id = 2131820637;

        public static int google_crash_reporting_api_key = 2131820638;

        public static int google_storage_bucket = 2131820639;

        public static int income_button = 2131820642;

        public static int project_id = 2131820765;

        public static int record_icon = 2131820766;

        public static int transfer_button = 2131820782;

        public static int wallet_image = 2131820785;

        private string() {}
    }

    public static final class style {
        public static int LaunchTheme = 2131886404;

        public static int MyImageViewStyle = 2131886425;

        public static int NormalTheme = 2131886426;

        private style() {}
    }

    /**
     * The xml values are not contiguous: 2132017154, then 2132017157 to 2132017159.
     */
    public static final class xml {
        public static int file_paths = 2132017154;

        public static int home_widget_example = 2132017157;

        public static int home_widget_glance_example = 2132017158;

        public static int home_widget_record = 2132017159;

        private xml() {}
    }
}
