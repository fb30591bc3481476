// Stands in for the company backend's endpoints of one area: users, friends, friend applications (people.md).
package vxtstub;

final class PeopleApi {
	static void register(StubServer s, Store store) {
	}
}
