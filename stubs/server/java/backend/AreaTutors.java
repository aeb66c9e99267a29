// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Tutors (导师) and lessons. */
class AreaTutors {

	static void register(BackendServer s) {
	}
}
