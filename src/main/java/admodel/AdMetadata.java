package admodel;

/** What the Unity SDK asks a SCAR adapter to load: its placement and the GMA ad unit behind it. */
public class AdMetadata {
    /**
     * Both ids are set once in the constructor, so one metadata object always names one placement
     * and one unit.
     */
    private final String placementId;
    private final String adUnitId;

    public AdMetadata(String placementId, String adUnitId) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
