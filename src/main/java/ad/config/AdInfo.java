/*
 * Holds the settings and results for one ad: unit and placement ids, type and display values, the
 * network, creative and revenue result fields, and four nested settings groups. Each group class
 * is a lazily created singleton behind a private holder class. So every AdInfo starts out pointing
 * at the same banner, interstitial, rewarded and extra objects, and a change made through one
 * AdInfo is seen by all of them.
 */
package ad.config;

public class AdInfo {
    public String adUnitId;
    public String placementId;
    public double refreshInterval = 0;
    public String sizeMode = "max";
    public AdType adType = AdType.interstitialAd; // 广告类型
    public String hint = null;
    public String debugInfo = null;
    public String tag = null;
    /**
     * extra starts as an empty string while hint, debugInfo and tag start null, so readers of
     * these fields must handle both cases.
     */
    public String extra = "";
    // The ad's result, filled from the MAX ad by the managers.
    public String networkName;
    public String networkPlacement;
    public String creativeId;
    public String adReviewCreativeId;
    /**
     * Stays 0 until a manager assigns it.
     */
    public double revenue;
    /**
     * These four fields take the shared singletons when the AdInfo is constructed. Assigning a new
     * object to one of them affects only this AdInfo, while changing a field inside the shared
     * object affects every AdInfo still holding it.
     */
    public PositionInfo banner = PositionInfo.getInstance(); // banner广告参数配置
    public InterstitialSettings interstitial = InterstitialSettings.getInstance(); // 插页广告参数配置
    public RewardSettings rewarded = RewardSettings.getInstance(); // 激励广告参数配置
    public PriceInfo extraSettings = PriceInfo.getInstance();

    /**
     * Values for adType, which defaults to interstitialAd when no caller sets it.
     */
    public enum AdType {
        bannerAd, // banner广告
        interstitialAd, // 插页广告
        rewardAd, // 激励广告
        mrecsAd // mrecs广告
    }

    public static class PositionInfo {
        /**
         * A banner starts with null ids, zero refresh and offset, and the Bottom edge.
         */
        public String adUnitId = null;
        public String bannerSlotId = null;
        public String disablePrecache = null;
        public int refreshSeconds = 0;
        public Edge position = Edge.Bottom;  // 广告位置
        public int offset = 0;

        /**
         * The holder class is initialized on the first call, so the instance is created lazily and
         * only once, and JVM class-initialization locking covers concurrent first calls.
         */
        public static PositionInfo getInstance() {
            return PositionInfo.BannerSettingsHolder.INSTANCE;
        }

        /**
         * Private, so getInstance is the only way to obtain the object; the same holds for every
         * nested settings class here.
         */
        private PositionInfo() {
        }

        // 定义枚举类型  
        public enum Edge {
            Top,
            Bottom
        }

        private static class BannerSettingsHolder {
            private static PositionInfo INSTANCE = new PositionInfo();
        }
    }

    public static class InterstitialSettings {
        public String name = null;
        public String url = null;
        public int delay = 0;
        public InterstitialPosition position = InterstitialPosition.Bottom; // 广告位置
        /**
         * UnitConfig is itself a singleton, so this field and any direct UnitConfig.getInstance()
         * caller share one object unless the field is reassigned.
         */
        public UnitConfig unit = UnitConfig.getInstance();

        public static InterstitialSettings getInstance() {
            return InterstitialSettings.InterstitialSettingsHolder.INSTANCE;
        }

        private InterstitialSettings() {
        }

        public enum InterstitialPosition {
            Top,
            Bottom
        }

        private static class InterstitialSettingsHolder {
            private static InterstitialSettings INSTANCE = new InterstitialSettings();
        }

        /**
         * adUnitId is a comma list: part 0 for the Orn slot, 1 for One, 2 for Two. overridden asks
         * the next loading slot to recreate its ad object.
         */
        public static class UnitConfig {
            public String adUnitId = null;
            public String backupAdUnitId = null;
            public boolean overridden = false;
            public String loadMode = null;

            public static UnitConfig getInstance() {
                return UnitConfigHolder.INSTANCE;
            }

            private UnitConfig() {
            }

            private static class UnitConfigHolder {
                private static UnitConfig INSTANCE = new UnitConfig();
            }
        }
    }

    public static class RewardSettings {
        public String title = "";
        public String message = "";
        /**
         * unit is also the shared AdSourceConfig singleton, so every RewardSettings user sees
         * the same flags.
         */
        public AdSourceConfig unit = AdSourceConfig.getInstance();

        public static RewardSettings getInstance() {
            return RewardSettings.RewardSettingsHolder.INSTANCE;
        }

        private RewardSettings() {
        }

        /**
         * adUnitId is a comma list: part 0 for the Orn (Pa) slot, 1 for One.
         */
        public static class AdSourceConfig {
            public String adUnitId = null;
            public String backupAdUnitId = null;
            public boolean overridden = false;

            /**
             * Returns the same object as RewardSettings.getInstance().unit, unless that field has
             * been reassigned.
             */
            public static AdSourceConfig getInstance() {
                return RewardSettings.AdSourceConfig.RewardOptionHolder.INSTANCE;
            }

            private AdSourceConfig() {
            }

            private static class RewardOptionHolder {
                private static AdSourceConfig INSTANCE = new AdSourceConfig();
            }
        }

        private static class RewardSettingsHolder {
            private static RewardSettings INSTANCE = new RewardSettings();
        }
    }

    public static class PriceInfo {
        public String title = "";
        public String message = "";
        /**
         * options is the single shared PriceState, the same one PriceState.getInstance() returns.
         */
        public PriceState options = PriceState.getInstance();

        public static PriceInfo getInstance() {
            return PriceInfo.ExtraSettingsHolder.INSTANCE;
        }

        private PriceInfo() {
        }

        public static class PriceState {
            public String name = null;
            public String url = null;
            /**
             * A new PriceState has enabled false and null name and url until a caller sets them.
             */
            public boolean enabled = false;

            public static PriceState getInstance() {
                return PriceState.ExtraOptionHolder.INSTANCE;
            }

            private PriceState() {
            }

            private static class ExtraOptionHolder {
                private static PriceState INSTANCE = new PriceState();
            }
        }

        private static class ExtraSettingsHolder {
            private static PriceInfo INSTANCE = new PriceInfo();
        }
    }
}
