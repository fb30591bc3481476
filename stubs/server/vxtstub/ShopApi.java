// Stands in for the company backend's endpoints of one area: personal stores and their products (shops.md).
package vxtstub;

final class ShopApi {
	static void register(StubServer s, Store store) {
	}
}
