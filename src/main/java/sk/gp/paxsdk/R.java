package sk.gp.paxsdk;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 2131099717;
        public static final int colorPrimary = 2131099718;
        public static final int colorPrimaryDark = 2131099719;

        private color() {}
    }

    public static final class id {
        public static final int scancodec_surfaceview = 2131296938;

        private id() {}
    }

    public static final class layout {
        public static final int scanner_view = 2131493050;

        private layout() {}
    }

    public static final class raw {
        public static final int ubu_12 = 2131820548;
        public static final int ubu_12_b = 2131820549;
        public static final int ubu_16 = 2131820550;
        public static final int ubu_16_b = 2131820551;
        public static final int ubu_18 = 2131820552;
        public static final int ubu_18_b = 2131820553;
        public static final int ubu_20 = 2131820554;
        public static final int ubu_20_b = 2131820555;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131886118;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951631;

        private style() {}
    }
}
