/*
 * Selects what the cholera mapper emits and how the collector sums it.
 */
package mapreduce.apps.cholera.studio;

public enum CholeraAppValueRepresentation {
    HIGH_NUMBERS_SUSPECT, LOW_NUMBERS_SUSPECT, LOW_NUMBERS_SUSPECT_SQUARED
}
