/*
 * Loads the death locations from a CSV resource beside this class when the class initialises, and
 * returns that one array on every getDeaths call.
 */
package mapreduce.apps.cholera.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The deaths of the 1854 Soho cholera outbreak, read once from the resource snow_deaths.csv
 * (header x,y).
 */
public class SohoCholeraOutbreak1854 {
    /**
     * Filled during class initialisation, so a read error surfaces when the class is first used
     * rather than on each call.
     */
    private static final CholeraDeath[] DEATHS = readDeaths();

    /**
     * Returns the shared array itself, so a caller that writes into it changes what every later
     * caller sees.
     */
    public static CholeraDeath[] getDeaths() {
        return DEATHS;
    }

    private static CholeraDeath[] readDeaths() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(SohoCholeraOutbreak1854.class.getResourceAsStream("snow_deaths.csv"), StandardCharsets.UTF_8))) {
            // Skips the header line, then parses the first two comma-separated fields of each line
            // as x and y.
            return reader.lines().skip(1).map((line) -> line.split(",")).map((xy) -> new CholeraDeath(new Location(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])))).toArray(CholeraDeath[]::new);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
