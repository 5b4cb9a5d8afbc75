/*
 * Stand-in for the app's REST server: methods for the class album and the activity pages (J20, J31).
 */
package stubserver;

final class Albums {

    private Albums() {
    }

    static void register(final StubServer server) {
    }
}
