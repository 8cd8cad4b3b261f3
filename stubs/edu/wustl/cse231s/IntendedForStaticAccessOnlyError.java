/*
 * Replacement, written for this project, of the outside library edu.wustl.cse231s: only the members
 * that the project calls.
 */
package edu.wustl.cse231s;

/**
 * Thrown by the private constructor of a class that holds only static methods.
 */
public class IntendedForStaticAccessOnlyError extends Error {
    public IntendedForStaticAccessOnlyError() {
        super();
    }
}
