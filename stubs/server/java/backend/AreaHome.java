// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Home screen (首页). */
class AreaHome {

	static void register(BackendServer s) {
	}
}
