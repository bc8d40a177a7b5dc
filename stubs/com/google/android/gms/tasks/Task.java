// Stand-in for Play services' Task: synchronous; listeners run when the task completes, at once if
// it already has.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    Task() {
    }

    void finish(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.result = result;
        this.exception = exception;
        complete = true;
        List<OnCompleteListener<TResult>> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (OnCompleteListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The result; a failed task throws a RuntimeException wrapping its exception. */
    public TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Play services throws RuntimeExecutionException here; this plain RuntimeException is
            // not that subclass.
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** As getResult, but a failure of the given type is thrown as it is. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // The activity is ignored; Play services removes such a listener when the activity stops.
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                listener.onFailure(task.exception);
            }
        });
    }

    /** A task with the continuation's result, failing with whatever the continuation throws. */
    public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        addOnCompleteListener(task -> {
            R next;
            try {
                next = continuation.then(task);
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(next);
        });
        return source.getTask();
    }

    /** A task that completes as the task the continuation returns does. */
    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        addOnCompleteListener(task -> {
            Task<R> next;
            try {
                next = continuation.then(task);
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            // A null task from the continuation throws here into the caller completing this task
            // and leaves the returned task pending; Play services fails it instead.
            next.addOnCompleteListener(done -> source.getTask().finish(done.result, done.exception));
        });
        return source.getTask();
    }
}
