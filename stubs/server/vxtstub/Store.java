// Stands in for the company backend's database: an in-memory store loaded from seed.json.
package vxtstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entities are Gson JsonObjects in tables keyed by id. Every top-level array of the seed becomes
 * a table of the same name ("users", "friendships", "products", ...); "baseData" is the
 * BaseDataVO that BASEDATA_GET answers. What the app writes stays in memory.
 */
public final class Store {
	public final JsonObject baseData;
	/** uploaded pictures, keyed as the endpoints that keep and serve them choose */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<String, Map<String, JsonObject>>();
	private long lastId = 1000;

	private Store(JsonObject seed) {
		baseData = seed.getAsJsonObject("baseData");
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				Map<String, JsonObject> t = table(e.getKey());
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					t.put(row.getAsJsonObject().get("id").getAsString(), row.getAsJsonObject());
				}
			}
		}
	}

	static Store load() throws Exception {
		InputStream in = Store.class.getResourceAsStream("/seed.json");
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs/server/data/seed.json"));
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(r).getAsJsonObject());
		}
	}

	/** The table of that name (made empty when missing), id → row, in insertion order. */
	public synchronized Map<String, JsonObject> table(String name) {
		Map<String, JsonObject> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The rows of a table as a JSON array (the rows themselves, not copies). */
	public JsonArray rows(String name) {
		JsonArray a = new JsonArray();
		for (JsonObject row : table(name).values()) {
			a.add(row);
		}
		return a;
	}

	/** Puts the row into the table, giving it a new id when it has none; returns the row. */
	public synchronized JsonObject add(String tableName, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId());
		}
		table(tableName).put(row.get("id").getAsString(), row);
		return row;
	}

	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	public JsonObject user(String id) {
		return id == null ? null : table("users").get(id);
	}

	public JsonObject userByName(String userName) {
		for (JsonObject u : table("users").values()) {
			if (u.get("userName").getAsString().equals(userName)) {
				return u;
			}
		}
		return null;
	}

	/** A copy of the user for other users' eyes: without the password. */
	public static JsonObject publicUser(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("password");
		return u;
	}

	/** The user's enabled SourceUserVO (a merchant's), or null. */
	public static JsonObject merchant(JsonObject user) {
		JsonElement su = user.get("sourceUserVO");
		return su != null && su.isJsonObject() && "1".equals(str(su.getAsJsonObject(), "state"))
				? su.getAsJsonObject() : null;
	}

	/** The property relations sent for the row {@code pid}: copies of them, each with that pid. */
	public static JsonArray props(JsonElement sent, String pid) {
		JsonArray out = new JsonArray();
		if (sent != null && sent.isJsonArray()) {
			for (JsonElement e : sent.getAsJsonArray()) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				r.addProperty("pid", pid);
				out.add(r);
			}
		}
		return out;
	}

	/** Whether the relations [{prop_id, prop_value_id}] hold every wanted {prop_id: prop_value_id}. */
	public static boolean hasProps(JsonArray relations, JsonObject wanted) {
		for (Map.Entry<String, JsonElement> w : wanted.entrySet()) {
			boolean found = false;
			for (JsonElement r : relations) {
				found |= w.getKey().equals(str(r.getAsJsonObject(), "prop_id"))
						&& w.getValue().getAsString().equals(str(r.getAsJsonObject(), "prop_value_id"));
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** Copies of the rows of page index (from 0), size rows a page. */
	public static JsonArray page(List<JsonObject> rows, int index, int size) {
		JsonArray a = new JsonArray();
		for (int i = index * size; i >= 0 && i < rows.size() && i < (index + 1) * size; i++) {
			a.add(rows.get(i).deepCopy());
		}
		return a;
	}

	/** The member when it is an object, else an empty object. */
	public static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** "name：text" of each property value the relations choose, named as baseData names them. */
	public List<String> propertyTexts(JsonArray relations) {
		List<String> texts = new ArrayList<String>();
		for (JsonElement e : relations) {
			JsonObject prop = obj(baseData.getAsJsonObject("properties"), str(e.getAsJsonObject(), "prop_id"));
			for (JsonElement v : prop.has("values") ? prop.getAsJsonArray("values") : new JsonArray()) {
				if (str(v.getAsJsonObject(), "id").equals(str(e.getAsJsonObject(), "prop_value_id"))) {
					texts.add(str(prop, "name") + "：" + str(v.getAsJsonObject(), "text"));
				}
			}
		}
		return texts;
	}

	/** The name of a product type, "" when there is no such type. */
	public String typeName(String tid) {
		JsonObject type = obj(baseData.getAsJsonObject("productTypes"), tid);
		return type.has("name") ? str(type, "name") : "";
	}

	/** Adds n to the number member key of o (0 when missing). */
	public static void increase(JsonObject o, String key, int n) {
		o.addProperty(key, (o.has(key) ? o.get(key).getAsInt() : 0) + n);
	}

	/** A string member, or null when missing or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** MD5 as lower-case hex, the form the app sends passwords in. */
	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
