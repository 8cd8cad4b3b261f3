/*
 * Replacement, written for this project, of the outside library edu.wustl.cse231s: only the members
 * that the project calls.
 */
package edu.wustl.cse231s.util;

import java.util.Objects;

/**
 * Two values held in ascending order, so that (x, y) and (y, x) are the same pair.
 */
public class OrderedPair<T extends Comparable<T>> implements Comparable<OrderedPair<T>> {
    private final T a;
    private final T b;

    public OrderedPair(T x, T y) {
        if (x.compareTo(y) <= 0) {
            this.a = x;
            this.b = y;
        } else {
            this.a = y;
            this.b = x;
        }
    }

    @Override
    public int compareTo(OrderedPair<T> other) {
        int result = a.compareTo(other.a);
        return (result != 0) ? result : b.compareTo(other.b);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OrderedPair) {
            OrderedPair<?> other = (OrderedPair<?>) obj;
            return a.equals(other.a) && b.equals(other.b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
