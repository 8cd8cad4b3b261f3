package mapreduce.apps.cholera.core;

/**
 * A point on the map, in units of 100 metres.
 */
public record Location(double x, double y) {
    public double getDistanceTo(Location other) {
        return Math.hypot(x - other.x, y - other.y);
    }
}
