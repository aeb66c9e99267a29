// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Sign-up, login, passwords, SMS codes. */
class AreaAccount {

	static void register(BackendServer s) {
	}
}
