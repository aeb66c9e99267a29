// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** News (资讯). */
class AreaNews {

	static void register(BackendServer s) {
	}
}
