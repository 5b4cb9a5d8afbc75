/*
 * Stand-in for the app's REST server: methods for profile, children, settings, accounts, pay and push (J26-J30, J32).
 */
package stubserver;

final class Settings {

    private Settings() {
    }

    static void register(final StubServer server) {
    }
}
