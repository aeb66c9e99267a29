// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** One-click demand (一键体验 / 我的需求). */
class AreaDemand {

	static void register(BackendServer s) {
	}
}
