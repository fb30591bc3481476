// Stands in for the company backend's endpoints of one area: platform products, product types, markets, merchants (products.md).
package vxtstub;

final class ProductApi {
	static void register(StubServer s, Store store) {
	}
}
