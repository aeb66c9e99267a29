// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Makers / creators (创客) and invitations. */
class AreaMakers {

	static void register(BackendServer s) {
	}
}
