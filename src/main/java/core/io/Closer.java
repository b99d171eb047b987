package core.io;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AppHelpers;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class Closer {

	public final StatusNotifier lock = new StatusNotifier();
	public final LinkedHashMap stack = new LinkedHashMap<>();
	public final LinkedHashSet resourceStack = new LinkedHashSet<>();
	public volatile boolean closed;

	/**
	 * Closes the given {@code closeable} if non-null. Any exception thrown while closing is
	 * rethrown wrapped in a {@link RuntimeException}.
	 *
	 * @param closeable resource to be closed, may be null
	 */
	public static void closeQuietly(@Nullable AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// Close failures are not swallowed; checked exceptions are rethrown unchecked, so
			// callers need no throws clause.
			AppHelpers.close(closeable);
		} catch (Exception e) {
			// Wrapping keeps the original exception as the cause.
			throw new RuntimeException(e);
		}
	}
}
