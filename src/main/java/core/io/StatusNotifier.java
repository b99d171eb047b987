package core.io;

/** The monitor that Closer synchronizes on while it registers and closes its resources. */
public final class StatusNotifier {
}
