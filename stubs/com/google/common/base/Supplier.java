// Stand-in for guava's com.google.common.base.Supplier (guava is not on the main class path); same
// public shape as guava's, which it is ahead of on the test class path.
package com.google.common.base;

@FunctionalInterface
public interface Supplier<T> extends java.util.function.Supplier<T> {
    @Override
    T get();

    @Override
    boolean equals(Object object);
}
