// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Product mall. */
class AreaProducts {

	static void register(BackendServer s) {
	}
}
