/*
 * Stand-in for the app's REST server: methods for chat tokens and chat settings (J21).
 */
package stubserver;

final class Chats {

    private Chats() {
    }

    static void register(final StubServer server) {
    }
}
