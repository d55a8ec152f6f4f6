/*
 * Runs one of several small jobs chosen by taskId, each reading its two operands from primary and
 * secondary with casts fixed by the case. Callers build an instance with the id and operands, then
 * hand it to an executor or call run directly. The jobs cover delivering future results to
 * callbacks, setting a typeface, completing and chaining pending tasks, passing sign-in and
 * connection results to client state, draining a reference queue, releasing a barcode detector,
 * and running queued runnables in batches. Any throwable escaping a job is rethrown unchanged
 * through sneakyThrow.
 */
package unnamed;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the switch case in run and toString; any value outside 0 to 16 runs the default
     * case.
     */
    public final int taskId;
    /**
     * Not final because case 6 replaces it with each runnable it polls from the queue.
     */
    public Object primary;
    public final Object secondary;

    /**
     * Stores its first argument as secondary and its second as primary, the reverse of the other
     * constructor's order.
     */
    public TaskRunnable(Object primary, Object secondary, int taskId, boolean flag) {
        this.taskId = taskId;
        this.secondary = primary;
        this.primary = secondary;
    }

    public TaskRunnable(int taskId, Object primary, Object secondary) {
        this.taskId = taskId;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        // Wraps the whole switch so checked exceptions from any case can leave run without being
        // declared.
        try {
            switch (this.taskId) {
                case 0: {
                    final ResultCallback resultCallback = (ResultCallback) this.secondary;
                    final Object value;
                    try {
                        value = FutureUtils.getNow((Future) this.primary);
                    } catch (final ExecutionException e) {
                        // Reports the failure the future completed with; if the wrapper has no
                        // cause, the wrapper itself is reported.
                        final Throwable cause = e.getCause();
                        if (cause == null) {
                            resultCallback.onFailure(e);
                        } else {
                            resultCallback.onFailure(cause);
                        }
                        return;
                    } catch (final RuntimeException e) {
                        resultCallback.onFailure(e);
                        return;
                    } catch (final Error e) {
                        resultCallback.onFailure(e);
                        return;
                    }
                    resultCallback.onSuccess(value);
                    return;
                }
                case 1: {
                    final TypefaceRequest typefaceRequest = (TypefaceRequest) this.primary;
                    final Typeface typeface = (Typeface) this.secondary;
                    ((TypefaceHolder) typefaceRequest.primary).setTypeface(typeface);
                    return;
                }
                case 2: {
                    try {
                        // getNowOrThrow yields the value or throws; every outcome ends with the
                        // finally block clearing pending.
                        final Object nowOrThrow = FutureUtils.getNowOrThrow((FutureSource) this.primary);
                        final ResultListener listener = ((FutureHolder) this.secondary).listener;
                        // A null listener means the result is dropped.
                        if (listener != null) {
                            listener.onResult(nowOrThrow);
                        }
                    } catch (final CancellationException ex) {
                        ((FutureHolder) this.secondary).cancel(false);
                    } catch (final ExecutionException ex) {
                        // A failure passes the cause, not the wrapper, to onError; a cancellation
                        // instead cancels the holder with false.
                        final Throwable cause = ex.getCause();
                        final ResultListener listener = ((FutureHolder) this.secondary).listener;
                        if (listener != null) {
                            listener.onError(cause);
                        }
                    } finally {
                        ((FutureHolder) this.secondary).pending = null;
                    }
                    return;
                }
                case 3: {
                    final ProviderHolder providerHolder = (ProviderHolder) this.primary;
                    final ValueProvider value = (ValueProvider) this.secondary;
                    Callback pending;
                    // State must still be UNSET; a second provide fails through Assertions.fail
                    // and leaves the holder unchanged.
                    if (providerHolder.state != ProviderState.UNSET) {
                        Assertions.fail("provide() can be called only once.");
                        return;
                    }
                    // Reads and clears pending and stores the value under the holder's lock, so
                    // code locking on the same holder sees both changes together.
                    synchronized (providerHolder) {
                        pending = providerHolder.pending;
                        providerHolder.pending = null;
                        providerHolder.state = value;
                    }
                    // getClass throws NullPointerException when no callback was pending.
                    pending.getClass();
                    return;
                }
                case 4: {
                    final ListenerSet listenerSet = (ListenerSet) this.primary;
                    final ValueProvider value = (ValueProvider) this.secondary;
                    synchronized (listenerSet) {
                        // Until the set exists, providers are queued unresolved in list;
                        // afterwards each is resolved with get and its value is added to the set
                        // directly.
                        if (listenerSet.set == null) {
                            listenerSet.list.add(value);
                        } else {
                            listenerSet.set.add(value.get());
                        }
                    }
                    return;
                }
                case 5: {
                    ((JobInfoSchedulerService) this.primary).jobFinished((JobParameters) this.secondary, false);
                    return;
                }
                case 6: {
                    // n counts tasks run in this batch and is never reset, so once it reaches 16
                    // every further task triggers a dispatch attempt.
                    int n = 0;
                    try {
                        while (true) {
                            try {
                                ((Runnable) this.primary).run();
                            } catch (final Throwable t) {
                                // A failing task is reported and the loop moves on, so one bad
                                // task does not stop the queue.
                                ErrorReporter.report(Loggers.DEFAULT, t);
                            }
                            final Runnable runnable = ((QueueHolder) this.secondary).poll();
                            // An empty queue ends the worker.
                            if (runnable == null) {
                                return;
                            }
                            this.primary = runnable;
                            if (++n < 16) {
                                continue;
                            }
                            // After 16 tasks in a row, hand the worker back to the owner if it asks for dispatch
                            final QueueHolder queueHolder = (QueueHolder) this.secondary;
                            final Sequencer owner = queueHolder.owner;
                            boolean tryRegister;
                            try {
                                // If the owner accepts, this runnable is dispatched again through
                                // it and the current thread returns; otherwise draining continues
                                // here. A failure inside tryRegister is wrapped together with the
                                // owner and the queue.
                                tryRegister = owner.tryRegister(queueHolder);
                            } catch (final Throwable t) {
                                throw new DispatchException(t, owner, queueHolder);
                            }
                            if (!tryRegister) {
                                continue;
                            }
                            DispatchedKt.dispatchSafely(owner, queueHolder, this);
                            return;
                        }
                    } catch (final Throwable t) {
                        final QueueHolder queueHolder = (QueueHolder) this.secondary;
                        // Any escape from the loop decrements the queue's state counter under its
                        // lock before the throwable is rethrown.
                        synchronized (queueHolder.lock) {
                            QueueHolder.stateUpdater.decrementAndGet(queueHolder);
                        }
                        throw t;
                    }
                }
                case 7: {
                    ((ValueConsumer) this.primary).accept(this.secondary);
                    return;
                }
                case 8: {
                    final ConnectionStatus connectionResult = (ConnectionStatus) this.primary;
                    final SignInState signInState = (SignInState) this.secondary;
                    final BrokerClient brokerClient = (BrokerClient) signInState.client;
                    final ClientCallbacks clientCallbacks =
                            (ClientCallbacks) ((ClientManager) signInState.manager).map.get((ApiKey) signInState.key);
                    // With no callbacks registered for this key, the result is dropped.
                    if (clientCallbacks == null) {
                        return;
                    }
                    // Code 0 is success; any other status goes straight to the callbacks.
                    if (connectionResult.code == 0) {
                        signInState.connected = true;
                        if (brokerClient.isConnected()) {
                            if (!signInState.connected) {
                                return;
                            }
                            // Requests the remote service only when an account has been stored;
                            // the scopes come from the same state.
                            final AccountAccessor account = (AccountAccessor) signInState.account;
                            if (account != null) {
                                brokerClient.getRemoteService(account, (Set) signInState.scopes);
                            }
                            return;
                        } else {
                            try {
                                // When the client is not connected, the broker is asked with no
                                // account and the client's own scopes.
                                brokerClient.getRemoteService(null, brokerClient.getScopes());
                            } catch (final SecurityException ex) {
                                // A SecurityException disconnects the client and reports a new
                                // status with code 10 to the callbacks.
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", ex);
                                brokerClient.disconnect("Failed to get service from broker.");
                                clientCallbacks.onFailure(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        clientCallbacks.onFailure(connectionResult, null);
                    }
                    return;
                }
                case 9: {
                    final SignInCoordinator signInCoordinator = (SignInCoordinator) this.secondary;
                    final SignInResult signInResult = (SignInResult) this.primary;
                    final ConnectionStatus result = signInResult.result;
                    // Both the sign-in result and the resolve-account result must have code 0; a
                    // resolve failure is logged, reported and ends in disconnect.
                    if (result.code == 0) {
                        final ResolveAccount resolve = signInResult.resolve;
                        Checks.checkNotNull(resolve);
                        final ConnectionStatus resolveResult = resolve.result;
                        if (resolveResult.code != 0) {
                            Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(resolveResult)), new Exception());
                            signInCoordinator.state.onFailure(resolveResult);
                            signInCoordinator.client.disconnect();
                            return;
                        }
                        final SignInState state = signInCoordinator.state;
                        final IBinder binder = resolve.binder;
                        AccountAccessor account = null;
                        if (binder != null) {
                            // queryLocalInterface returns the in-process implementation when the
                            // binder lives in this process; otherwise the binder is wrapped in a
                            // proxy for the same interface name.
                            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof AccountAccessor) {
                                account = (AccountAccessor) queryLocalInterface;
                            } else {
                                account = new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                            }
                        }
                        final Set scopes = signInCoordinator.scopes;
                        // getClass throws NullPointerException if the coordinator has no state.
                        state.getClass();
                        // Without both an account and scopes, sign-in is treated as failed with
                        // status code 4. The service is requested now only if the client is
                        // already connected; otherwise the account and scopes wait in state for
                        // case 8.
                        if (account != null && scopes != null) {
                            state.account = account;
                            state.scopes = scopes;
                            if (state.connected) {
                                ((BrokerClient) state.client).getRemoteService(account, scopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            state.onFailure(new ConnectionStatus(4));
                        }
                    } else {
                        signInCoordinator.state.onFailure(result);
                    }
                    // The sign-in client is disconnected on every path except the early return
                    // above, which disconnects on its own.
                    signInCoordinator.client.disconnect();
                    return;
                }
                case 10: {
                    final ReferenceQueue referenceQueue = (ReferenceQueue) this.primary;
                    final Set set = (Set) this.secondary;
                    // remove blocks until a reference is enqueued, and the loop repeats until the
                    // set is empty; an interrupt is ignored and the wait resumes.
                    while (!set.isEmpty()) {
                        try {
                            final WeakCleanup weakCleanup = (WeakCleanup) referenceQueue.remove();
                            // Acting only when removal from owners succeeds keeps a reference from
                            // being cleared twice; getClass then throws if its callback is null.
                            if (weakCleanup.owners.remove(weakCleanup)) {
                                weakCleanup.clear();
                                weakCleanup.callback.getClass();
                            }
                        } catch (final InterruptedException ex) {
                            continue;
                        }
                    }
                    return;
                }
                case 11: {
                    final Callable callable = (Callable) this.primary;
                    final PendingTask task = ((TaskInput) this.secondary).task;
                    final Object value;
                    try {
                        // An MlTaskException from the callable reaches the task as is; any other
                        // Exception is wrapped with a fixed message. Errors are not caught here
                        // and leave through the outer handler.
                        value = callable.call();
                    } catch (final MlTaskException taskSourceException) {
                        task.setError(taskSourceException);
                        return;
                    } catch (final Exception cause) {
                        task.setError(new MlTaskException("Internal error has occurred when executing ML Kit tasks", cause));
                        return;
                    }
                    task.setResult(value);
                    return;
                }
                case 12: {
                    // Removes the pending task from the listener holder while holding the pair's
                    // lock.
                    synchronized (((SyncPair) this.secondary).lock) {
                        ((ListenerHolder) ((SyncPair) this.secondary).target).remove((PendingTask) this.primary);
                    }
                    return;
                }
                case 13: {
                    synchronized (((SyncPair) this.secondary).lock) {
                        final TaskCompleter taskCompleter = (TaskCompleter) ((SyncPair) this.secondary).target;
                        // Forwards the task's error to the completer under the pair's lock;
                        // checkNotNull fails if the task has no error.
                        final Exception error = ((PendingTask) this.primary).getError();
                        Checks.checkNotNull(error);
                        taskCompleter.setError(error);
                    }
                    return;
                }
                case 14: {
                    final BarcodeDetector barcodeDetector = (BarcodeDetector) this.primary;
                    final TaskInput taskInput = (TaskInput) this.secondary;
                    // Each call releases one reference; going below zero throws, and reaching zero
                    // closes the detector.
                    final int count = barcodeDetector.refCount.decrementAndGet();
                    if (count < 0) {
                        throw new IllegalStateException();
                    }
                    if (count == 0) {
                        synchronized (barcodeDetector) {
                            barcodeDetector.resource.release();
                            // released is static, so it is set for all detectors, not just this
                            // one.
                            BarcodeDetector.released = true;
                            final SessionRegistry sessionRegistry = new SessionRegistry();
                            ModelType modelType;
                            // The close event records the thick or thin model type chosen by
                            // useThick, plus model info for the context, and is logged on the
                            // background executor.
                            if (barcodeDetector.useThick) {
                                modelType = ModelType.TYPE_THICK;
                            } else {
                                modelType = ModelType.TYPE_THIN;
                            }
                            final Source source = barcodeDetector.source;
                            sessionRegistry.modelType = modelType;
                            final Builder builder = new Builder();
                            builder.info = ModelUtils.infoFor(barcodeDetector.context);
                            sessionRegistry.options = new Options(builder);
                            final Holder holder = new Holder(sessionRegistry, 0);
                            final EventType eventType = EventType.ON_DEVICE_BARCODE_CLOSE;
                            final String tag = source.tag();
                            BackgroundExecutor.INSTANCE.execute(new LoggingTask(source, holder, eventType, tag, 1));
                        }
                        barcodeDetector.active.set(false);
                    }
                    // Both caches are cleared on every call, even while references remain, and the
                    // caller's task always completes with null.
                    Cache.entries.clear();
                    Registry.items.clear();
                    taskInput.task.setResult(null);
                    return;
                }
                case 15: {
                    synchronized (((SyncPair) this.secondary).lock) {
                        ((ResultCompleter) ((SyncPair) this.secondary).target).setResult(((PendingTask) this.primary).getResultValue());
                    }
                    return;
                }
                case 16: {
                    final TaskListener taskListener = (TaskListener) this.secondary;
                    final PendingTask listenerTask = taskListener.task;
                    PendingTask completed;
                    try {
                        // getResultValue throws if the task did not succeed; a successful list is
                        // copied into a new completed task.
                        final List list = (List) ((PendingTask) this.primary).getResultValue();
                        completed = new PendingTask();
                        completed.setResult(list);
                    } catch (final TaskExecutionException ex) {
                        // An Exception cause goes to the listener's setError; any other cause
                        // fails the listener task with the wrapper itself. A cancellation cancels
                        // the listener.
                        if (ex.getCause() instanceof Exception) {
                            taskListener.setError((Exception) ex.getCause());
                            return;
                        }
                        listenerTask.setError(ex);
                        return;
                    } catch (final CancellationException ex) {
                        taskListener.cancel();
                        return;
                    } catch (final Exception ex) {
                        listenerTask.setError(ex);
                        return;
                    }
                    // Success, failure and cancel listeners are all registered on the main-thread
                    // executor before notifyListeners delivers the result.
                    final MainThreadExecutor executor = CallbackExecutors.MAIN;
                    completed.addSuccessListener(executor, taskListener);
                    completed.addFailureListener(executor, taskListener);
                    completed.listeners.add(new SyncPair((Executor) executor, (CancelListener) taskListener));
                    completed.notifyListeners();
                    return;
                }
                default: {
                    final Tracker tracker = (Tracker) this.primary;
                    final AtomicReference owner = (AtomicReference) tracker.owner;
                    // getAndSet records this thread as owner; a previous non-null owner means
                    // another run is active, and it throws.
                    if ((Thread) owner.getAndSet(Thread.currentThread()) != null) {
                        throw new IllegalStateException();
                    }
                    final Runnable runnable = (Runnable) this.secondary;
                    try {
                        runnable.run();
                    } catch (Throwable t) {
                        // On failure the owner is cleared and the tracker released before
                        // rethrowing; a cleanup failure is attached as suppressed so the original
                        // throwable stays primary.
                        try {
                            owner.set(null);
                            tracker.release();
                        } catch (Throwable cleanupError) {
                            t.addSuppressed(cleanupError);
                        }
                        throw t;
                    }
                    // Normal completion clears the owner and releases the tracker the same way.
                    owner.set(null);
                    tracker.release();
                    return;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, checked or not
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        switch (this.taskId) {
            case 0: {
                // Only case 0 has a custom form: the class name followed by the callback.
                return TaskRunnable.class.getSimpleName() + "," + ((ResultCallback) this.secondary);
            }
            default: {
                return super.toString();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
