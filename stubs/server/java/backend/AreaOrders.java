// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Orders and payments. */
class AreaOrders {

	static void register(BackendServer s) {
	}
}
