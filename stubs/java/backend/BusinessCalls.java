/*
 * Part of the backend stand-in (see BackendStub): not the real server.
 */
package backend;

final class BusinessCalls {
    private BusinessCalls() {
    }

    static void register(BackendStub stub) {
    }
}
