package cn.prisavan.android;

public final class R {
    private R() {
    }

    /**
     * String resource id. It must match the generated resource table.
     */
    public static final class string {
        public static final int app_name = 2131886167;

        private string() {
        }
    }

    /**
     * Resource id constants. The values must match the resource table they were generated with.
     */
    public static final class id {
        public  static final int thinking_analytics_tag_view_fragment_name = 2131362480;
        public  static final int thinking_analytics_tag_view_id = 2131362481;
        public  static final int thinking_analytics_tag_view_ignored = 2131362482;
        public  static final int thinking_analytics_tag_view_onclick_timestamp = 2131362483;
        public  static final int thinking_analytics_tag_view_properties = 2131362484;
        public  static final int thinking_analytics_tag_view_value = 2131362485;

        private id() {
        }
    }
}
