// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

/** Maker spaces (众创空间). */
class AreaSpaces {

	static void register(BackendServer s) {
	}
}
