/*
 * Part of the backend stand-in (see BackendStub): not the real server.
 */
package backend;

final class AccountCalls {
    private AccountCalls() {
    }

    static void register(BackendStub stub) {
    }
}
