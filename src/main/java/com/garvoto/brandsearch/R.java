package com.garvoto.brandsearch;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int ic_launcher_background = 0x7f050041;
        public static int purple_200 = 0x7f050058;
        public static int purple_500 = 0x7f050059;
        public static int purple_700 = 0x7f05005a;
        public static int teal_200 = 0x7f050067;
        public static int teal_700 = 0x7f050068;
        public static int white = 0x7f05006d;

        private color() {}
    }

    public static final class drawable {
        public static int bg_palestine_map = 0x7f070050;
        public static int ic_barcode = 0x7f07006e;
        public static int ic_instagram = 0x7f070075;
        public static int ic_instgram = 0x7f070076;
        public static int ic_launcher_background = 0x7f070077;
        public static int ic_launcher_foreground = 0x7f070078;
        public static int logo = 0x7f070079;
        public static int logo_background = 0x7f07007a;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d001c;

        private string() {}
    }

    public static final class style {
        public static int Theme_Garvoto = 0x7f0e010f;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;

        private xml() {}
    }
}
