// Stands in for the company backend's endpoints of one area: picture requests (来图找货) and quotes (find.md).
package vxtstub;

final class FindApi {
	static void register(StubServer s, Store store) {
	}
}
