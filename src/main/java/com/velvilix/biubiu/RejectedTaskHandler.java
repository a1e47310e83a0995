/*
 * Rejection policy for TaskRunner's pools that throws a RejectedExecutionException instead of
 * dropping the task, naming the task by its enclosing class when it is an inner-class instance.
 */
package com.velvilix.biubiu;

import java.lang.reflect.Field;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectedTaskHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        String taskNames;
        try {
            // Inner classes hold their enclosing instance in a field named this$0. Reading it
            // turns an anonymous task such as Foo$1 into Foo, and tasks without that field fall
            // back to their own class name.
            Field reflectField = runnable.getClass().getDeclaredField("this$0");
            reflectField.setAccessible(true);
            Object outer = reflectField.get(runnable);
            taskNames = outer != null ? outer.getClass().getName() : runnable.getClass().getName();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            taskNames = runnable.getClass().getName();
        }

        throw new RejectedExecutionException("Task " + taskNames + " rejected from " + threadPoolExecutor.toString());
    }
}
