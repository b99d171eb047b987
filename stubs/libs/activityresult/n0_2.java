// Stand-in for an obfuscated Facebook SDK helper (com.facebook internals, not public): runs an m0_2 host's work.
package activityresult;

public final class n0_2 {
    private n0_2() {
    }

    public static void a(m0_2 host) {
        host.a();
    }
}
