// Stands in for the company backend's endpoints of one area: publishing products and uploading pictures (publish.md).
package vxtstub;

final class PublishApi {
	static void register(StubServer s, Store store) {
	}
}
