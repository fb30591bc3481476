// Stands in for the company backend's endpoints of one area: main screen, function hub, self tab (main.md).
package vxtstub;

final class MainApi {
	static void register(StubServer s, Store store) {
	}
}
