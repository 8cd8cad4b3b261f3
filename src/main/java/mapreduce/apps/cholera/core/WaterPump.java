/*
 * Fixed pump positions in the same units as Location; the cholera mapper scans values() in
 * declaration order, so that order decides ties between equally near pumps.
 */
package mapreduce.apps.cholera.core;

/**
 * The 13 public water pumps of the map, in the map's order.
 */
public enum WaterPump {
    OXFORD_MARKET(8.6512012, 17.8915997),
    CASTLE_ST_E(10.9847803, 18.5178509),
    OXFORD_ST_1(13.37819, 17.3945408),
    OXFORD_ST_2(14.8798304, 17.8099194),
    GT_MARLBOROUGH(8.694768, 14.9054699),
    CROWN_CHAPEL(8.8644161, 12.75354),
    BROAD_ST(12.5713596, 11.72717),
    WARWICK(10.6609697, 7.428647),
    BRIDDLE_ST(13.5214596, 7.95825),
    SO_SOHO(16.4348907, 9.2521296),
    DEAN_ST(18.9143906, 9.7378187),
    COVENTRY_ST(16.0051098, 5.0468378),
    VIGO_ST(8.9994402, 5.1010232);

    private final Location location;

    /**
     * Each constant builds its Location once, when the enum is initialised.
     */
    WaterPump(double x, double y) {
        this.location = new Location(x, y);
    }

    public Location getLocation() {
        return location;
    }
}
