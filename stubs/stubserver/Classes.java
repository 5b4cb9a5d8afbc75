/*
 * Stand-in for the app's REST server: methods for classes, members, schools and contact groups (J7-J12).
 */
package stubserver;

final class Classes {

    private Classes() {
    }

    static void register(final StubServer server) {
    }
}
