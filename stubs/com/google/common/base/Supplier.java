// Stand-in for guava's com.google.common.base.Supplier (guava is not on the main class path); it is
// ahead of guava on the test class path, so it keeps guava's type and its get().
package com.google.common.base;

@FunctionalInterface
public interface Supplier<T> extends java.util.function.Supplier<T> {
    @Override
    T get();
}
