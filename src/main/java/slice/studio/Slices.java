package slice.studio;

import java.util.ArrayList;
import java.util.List;

import slice.core.Slice;

public class Slices {
    /**
     * numSlices contiguous ranges over [0, data.length); the first data.length % numSlices of them
     * are one index longer.
     */
    public static <E> List<Slice<E[]>> createNSlices(E[] data, int numSlices) {
        List<Slice<E[]>> slices = new ArrayList<>(numSlices);
        int min = 0;
        for (int id = 0; id < numSlices; id++) {
            int max = min + (data.length / numSlices) + ((id < (data.length % numSlices)) ? 1 : 0);
            slices.add(new Slice<>(data, id, min, max));
            min = max;
        }
        return slices;
    }
}
