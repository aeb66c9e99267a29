// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Activities and tickets (活动). */
class AreaActivities {

	static void register(BackendServer s) {
	}
}
