// Stand-in for guava's com.google.common.util.concurrent.Callables (guava is not on the main class
// path), with the two lambda bodies the project calls by their shortened names: d (the value that
// returning()'s callable answers) and a (threadRenaming's run). It is ahead of guava 33 on the test
// class path, so it keeps the members that guava itself calls (MoreExecutors uses threadRenaming).
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

import java.util.concurrent.Callable;

public final class Callables {
    private Callables() {
    }

    /**
     * Guava checks callable and nameSupplier for null here and throws at once; neither overload
     * here checks, so a null fails only when the returned callable or runnable runs.
     */
    static <T> Callable<T> threadRenaming(Callable<T> callable, Supplier<String> nameSupplier) {
        return () -> {
            Thread thread = Thread.currentThread();
            String oldName = thread.getName();
            boolean restore = trySetName(nameSupplier.get(), thread);
            try {
                return callable.call();
            } finally {
                if (restore) {
                    trySetName(oldName, thread);
                }
            }
        };
    }

    static Runnable threadRenaming(Runnable task, Supplier<String> nameSupplier) {
        return () -> a(nameSupplier, task);
    }

    @SuppressWarnings("unchecked")
    public static <T> T d(Object value) {
        return (T) value;
    }

    /** Runs task with the current thread named by nameSupplier, then gives the old name back. */
    public static void a(Supplier<String> nameSupplier, Runnable task) {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        boolean restore = trySetName(nameSupplier.get(), thread);
        try {
            task.run();
        } finally {
            if (restore) {
                trySetName(oldName, thread);
            }
        }
    }

    private static boolean trySetName(String name, Thread thread) {
        try {
            thread.setName(name);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}
