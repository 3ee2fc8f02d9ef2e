/*
 * Part of the backend stand-in (see BackendStub): not the real server.
 */
package backend;

final class CouponCalls {
    private CouponCalls() {
    }

    static void register(BackendStub stub) {
    }
}
