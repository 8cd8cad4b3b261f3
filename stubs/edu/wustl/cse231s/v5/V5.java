/*
 * Replacement, written for this project, of the outside library edu.wustl.cse231s: only the members
 * that the project calls, doing task parallelism on the JDK's ForkJoinPool.
 */
package edu.wustl.cse231s.v5;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveAction;

/**
 * finish, async and forall in the style of structured task parallelism. A task started with
 * forasync belongs to the innermost finish that encloses it, on whichever thread it was started.
 */
public final class V5 {
    @FunctionalInterface
    public interface CheckedRunnable {
        void run() throws InterruptedException, ExecutionException;
    }

    @FunctionalInterface
    public interface CheckedConsumer<T> {
        void accept(T item) throws InterruptedException, ExecutionException;
    }

    @FunctionalInterface
    public interface CheckedIntConsumer {
        void accept(int index) throws InterruptedException, ExecutionException;
    }

    private static final ForkJoinPool POOL = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
    private static final ThreadLocal<FinishScope> CURRENT_SCOPE = new ThreadLocal<>();

    /**
     * The tasks started inside one finish, and the first failure among them.
     */
    private static final class FinishScope {
        private final Queue<ForkJoinTask<?>> tasks = new ConcurrentLinkedQueue<>();
        private final Queue<Throwable> failures = new ConcurrentLinkedQueue<>();

        private void start(CheckedRunnable body) {
            ForkJoinTask<?> task = new RecursiveAction() {
                @Override
                protected void compute() {
                    runIn(FinishScope.this, body);
                }
            };
            tasks.add(task);
            if (ForkJoinTask.inForkJoinPool() && ForkJoinTask.getPool() == POOL) {
                task.fork();
            } else {
                POOL.execute(task);
            }
        }

        /**
         * A task adds its children before it ends, so once the queue is empty after joining every
         * task in it, no task of this scope is left. join from a pool thread helps run tasks
         * rather than only blocking it.
         */
        private void await() throws ExecutionException {
            for (ForkJoinTask<?> task = tasks.poll(); task != null; task = tasks.poll()) {
                task.join();
            }
            Throwable failure = failures.peek();
            if (failure != null) {
                throw new ExecutionException(failure);
            }
        }
    }

    private V5() {
    }

    private static void runIn(FinishScope scope, CheckedRunnable body) {
        FinishScope previous = CURRENT_SCOPE.get();
        CURRENT_SCOPE.set(scope);
        try {
            body.run();
        } catch (Throwable t) {
            scope.failures.add(t);
        } finally {
            CURRENT_SCOPE.set(previous);
        }
    }

    public static void finish(CheckedRunnable body) throws InterruptedException, ExecutionException {
        FinishScope scope = new FinishScope();
        runIn(scope, body);
        scope.await();
    }

    public static <T> void forasync(Iterable<T> items, CheckedConsumer<? super T> body) {
        FinishScope scope = CURRENT_SCOPE.get();
        for (T item : items) {
            scope.start(() -> body.accept(item));
        }
    }

    public static <T> void forall(Iterable<T> items, CheckedConsumer<? super T> body) throws InterruptedException, ExecutionException {
        finish(() -> forasync(items, body));
    }

    public static void forall(int min, int maxExclusive, CheckedIntConsumer body) throws InterruptedException, ExecutionException {
        finish(() -> {
            FinishScope scope = CURRENT_SCOPE.get();
            for (int i = min; i < maxExclusive; i++) {
                final int index = i;
                scope.start(() -> body.accept(index));
            }
        });
    }

    /**
     * Runs the body inside a finish; a failure comes back unchecked, as its own error or runtime
     * exception where it is one.
     */
    public static void launchApp(CheckedRunnable body) {
        try {
            finish(body);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
