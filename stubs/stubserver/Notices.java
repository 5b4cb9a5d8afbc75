/*
 * Stand-in for the app's REST server: methods for notices, drafts and their attachments (J13-J16).
 */
package stubserver;

final class Notices {

    private Notices() {
    }

    static void register(final StubServer server) {
    }
}
