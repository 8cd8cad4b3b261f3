/*
 * One recorded death, known only by its location; only this package can create one.
 */
package mapreduce.apps.cholera.core;

public class CholeraDeath {
    private final Location location;

    CholeraDeath(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
