// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Investors (投资方). */
class AreaInvestors {

	static void register(BackendServer s) {
	}
}
