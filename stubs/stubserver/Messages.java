/*
 * Stand-in for the app's REST server: methods for scores, electives and school, class, system and bureau messages (J17-J19).
 */
package stubserver;

final class Messages {

    private Messages() {
    }

    static void register(final StubServer server) {
    }
}
