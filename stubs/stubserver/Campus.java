/*
 * Stand-in for the app's REST server: methods for the campus module: identity, attendance, bulletins and leave (J22-J25).
 */
package stubserver;

final class Campus {

    private Campus() {
    }

    static void register(final StubServer server) {
    }
}
