/*
 * Static string and hash helpers; the private constructor keeps the class from being instantiated.
 */
package support;

/**
 * Shared pieces of the value classes' toString and hashCode.
 */
public final class ObjectSupport {
    private ObjectSupport() {
    }

    public static String concat(String prefix, String rest) {
        return prefix + rest;
    }

    /**
     * Adds value's hash to hash and multiplies by factor, one step of a 31-based field hash.
     */
    public static int combineHash(int hash, int factor, long value) {
        // Example: hash 1, factor 31 and value 5 give (1 + 5) * 31 = 186.
        return (hash + Long.hashCode(value)) * factor;
    }
}
