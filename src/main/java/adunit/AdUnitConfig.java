package adunit;

/** The GMA ad unit a SCAR adapter loads its ads from. */
public class AdUnitConfig {
    /**
     * Final, so one config object stays bound to one ad unit.
     */
    private final String adUnitId;

    public AdUnitConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
