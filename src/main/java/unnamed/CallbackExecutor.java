package unnamed;

import java.util.concurrent.Executor;

/**
 * A callback paired with an {@link Executor}.
 */
public final class CallbackExecutor{
	/**
	 * Both fields are stored as given, with no null checks.
	 */
	public final Executor executor;
	public final ResultCallback callback;
	public CallbackExecutor(Executor executor, ResultCallback callback) {
		this.executor = executor;
		this.callback = callback;
	}
}
