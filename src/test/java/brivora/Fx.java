package brivora;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the tests and runs their steps on its thread.
 */
final class Fx
{
    static
    {
        Platform.startup(() -> {});
    }

    static <T> T call(Callable<T> step) throws Exception
    {
        FutureTask<T> task = new FutureTask<>(step);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    interface Step
    {
        void run() throws Exception;
    }

    static void run(Step step) throws Exception
    {
        call(() -> {
            step.run();
            return null;
        });
    }

    /** Polls the condition on the JavaFX thread until it holds, for up to 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 200 && !call(condition::getAsBoolean); i++)
            Thread.sleep(100);
        if (!call(condition::getAsBoolean))
            throw new AssertionError("condition not reached in 20 seconds");
    }
}
