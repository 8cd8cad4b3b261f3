/*
 * Describes one contiguous index range over a data object and tags it with a slice number; all
 * fields are final, and the data itself is never read.
 */
package slice.core;

import java.util.Objects;

/**
 * The indices [minInclusive, maxExclusive) of originalData, the slice numbered sliceIndexId.
 */
public class Slice<T> {
    private final T originalData;
    private final int sliceIndexId;
    private final int minInclusive;
    private final int maxExclusive;

    public Slice(T originalData, int sliceIndexId, int minInclusive, int maxExclusive) {
        this.originalData = originalData;
        this.sliceIndexId = sliceIndexId;
        this.minInclusive = minInclusive;
        this.maxExclusive = maxExclusive;
    }

    public int getSliceIndexId() {
        return sliceIndexId;
    }

    public int getMinInclusive() {
        return minInclusive;
    }

    public int getMaxExclusive() {
        return maxExclusive;
    }

    /**
     * Equal when over the same data object, with the same id and bounds.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares the data by reference, so two slices over equal but separate arrays are not
        // equal.
        return (obj instanceof Slice<?> other) && (originalData == other.originalData) && (sliceIndexId == other.sliceIndexId) && (minInclusive == other.minInclusive) && (maxExclusive == other.maxExclusive);
    }

    @Override
    public int hashCode() {
        // identityHashCode agrees with the == test in equals: equal slices share the same data
        // object and so the same identity hash.
        return Objects.hash(System.identityHashCode(originalData), sliceIndexId, minInclusive, maxExclusive);
    }

    @Override
    public String toString() {
        // Prints the half-open range without the data: id 2 over indices 5 to 7 reads "Slice(id=2,
        // [5, 8))".
        return "Slice(id=" + sliceIndexId + ", [" + minInclusive + ", " + maxExclusive + "))";
    }
}
