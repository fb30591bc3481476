// Stands in for the company backend's endpoints of one area: publishing products and uploading pictures.
package vxtstub;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * ADD_PRODUCT, PERSON_PRODUCT_ADD, UPLOAD_PIC, DOWNLOAD_PIC and the two UPDATESTATUS calls.
 * <p>
 * Pictures are kept in {@code store.pictures} under "product/ID/N", "person/ID/N", "find/ID/N"
 * (ID = the row's id in "products", "personProducts", "picProducts"; N = the upload's index) and
 * "icon/USERID". A call that hands out an upload right (ADD_PRODUCT, PERSON_PRODUCT_ADD, and
 * FindApi's ADD_PICPRODUCT) answers {@link #authorize}'s PictureUploadAuthorize; UPLOAD_PIC then
 * takes the files of that pid only with that code (sent Base64-encoded as authorizedCode), from
 * the user it was given to.
 */
final class PublishApi {
	/** the picture kinds, by UPLOAD_PIC's flag and DOWNLOAD_PIC's type */
	static final String PRODUCT = "product", PERSON = "person", FIND = "find";

	static void register(StubServer s, Store store) {
		s.on("ADD_PRODUCT", true, call -> {
			JsonObject user = call.user;
			JsonObject source = user.has("sourceUserVO") && user.get("sourceUserVO").isJsonObject()
					? user.getAsJsonObject("sourceUserVO") : null;
			if (source == null) {
				throw call.fail("您还不是商家，不能发布产品！");
			}
			JsonObject b = call.body;
			JsonObject p = new JsonObject();
			String id = store.nextId();
			p.addProperty("id", id);
			p.addProperty("holder", call.uid());
			p.add("tid", b.get("tid"));
			p.add("bid", b.has("bid") ? b.get("bid") : source.get("bid"));
			p.addProperty("code", id);
			p.add("description", b.get("description"));
			p.add("address", source.has("stall_name") ? source.get("stall_name") : user.get("nickName"));
			p.add("price", b.get("price"));
			p.add("agencyPrice", b.get("agencyPrice"));
			p.add("picture_count", b.get("picture_count"));
			p.addProperty("createdTime", System.currentTimeMillis());
			p.addProperty("state", 0);
			p.add("userType", source.get("userType"));
			p.add("uploadFaled", b.get("uploadFaled"));
			p.add("pprs", Store.props(b.get("pprs"), id));
			store.add("products", p);
			return authorize(store, PRODUCT, id, call.uid());
		});
		s.on("PERSON_PRODUCT_ADD", true, call -> {
			JsonObject b = call.body;
			JsonObject p = new JsonObject();
			String id = store.nextId();
			p.addProperty("id", id);
			p.addProperty("holder", call.uid());
			// the merchant whose shop it is (PersonProductActivity sends it as "fid")
			p.addProperty("parentId", call.uid());
			p.add("tid", b.get("tid"));
			p.addProperty("code", id);
			p.add("description", b.get("description"));
			p.add("address", b.get("address"));
			p.add("price", b.get("price"));
			p.add("pictureCount", b.get("pictureCount"));
			// the share image is personPicturePath + picturePath + "/small.jpg"
			p.addProperty("picturePath", id);
			// 0: the owner's own pictures (1 would be a platform product's, see DOWNLOAD_PIC)
			p.addProperty("source", 0);
			p.addProperty("createdTime", System.currentTimeMillis());
			p.addProperty("state", 0);
			p.add("props", Store.props(b.get("props"), id));
			store.add("personProducts", p);
			return authorize(store, PERSON, id, call.uid());
		});
		s.on("PRODUCT_UPDATESTATUS", true, call -> setState(call, store.table("products")));
		s.on("PERSON_PRODUCT_UPDATESTATUS", true, call -> setState(call, store.table("personProducts")));

		s.on("UPLOAD_PIC", true, call -> {
			byte[] file = call.file();
			if (file == null || file.length == 0) {
				throw call.fail("没有收到图片");
			}
			String pid = call.query.get("pid");
			if ("true".equals(call.query.get("icon_flag"))) {
				if (!call.uid().equals(pid)) {
					throw call.fail("只能修改自己的头像");
				}
				store.pictures.put("icon/" + pid, file);
				call.user.addProperty("iconUrl",
						"http://127.0.0.1/pictures/icon/" + pid + ".jpg?v=" + store.nextId());
				return null;
			}
			JsonObject auth = pid == null ? null : store.table("uploadAuths").get(pid);
			String sent = unbase64(call.query.get("authorizedCode"));
			if (auth == null || !Store.str(auth, "code").equals(sent) || !call.uid().equals(Store.str(auth, "uid"))) {
				throw new StubServer.Failure("U2001", "上传授权无效");
			}
			String name = call.query.get("name");
			if (name == null || name.isEmpty()) {
				throw call.fail("缺少图片名");
			}
			store.pictures.put(Store.str(auth, "kind") + "/" + pid + "/" + name.replaceFirst("\\.jpg$", ""), file);
			return null;
		});

		// type 0: platform product, 1: shop product, 2: picture request; pid is Base64 of the id;
		// name is the picture's index or "small" (the first picture); with watermark_flag=true the
		// picture carries the user's watermark prefix and the product's code.
		s.on("DOWNLOAD_PIC", false, call -> {
			String id = unbase64(call.query.get("pid"));
			String type = call.query.get("type");
			String kind = "0".equals(type) ? PRODUCT : "1".equals(type) ? PERSON : "2".equals(type) ? FIND : null;
			byte[] pic = id == null || kind == null ? null : picture(store, kind, id, call.query.get("name"));
			if (pic == null) {
				throw call.fail("图片不存在");
			}
			if ("true".equals(call.query.get("watermark_flag"))) {
				String prefix = call.user == null ? null : Store.str(call.user, "watermark");
				pic = watermark(pic, (prefix == null || prefix.isEmpty() ? "" : prefix + " ") + call.query.get("code"));
			}
			return StubServer.bytes("image/jpeg", pic);
		});
		// BaseDataVO's productPicturePath / personPicturePath / picPicturePath + CODE + "/small.jpg"
		// (share images), and the uploaded icons: /pictures/icon/USERID.jpg
		s.onPath("/pictures/", false, call -> {
			String[] parts = call.path.substring("/pictures/".length()).split("/");
			String kind = "product".equals(parts[0]) ? PRODUCT : "person".equals(parts[0]) ? PERSON
					: "pic".equals(parts[0]) ? FIND : null;
			byte[] pic = null;
			if ("icon".equals(parts[0]) && parts.length == 2) {
				pic = store.pictures.get("icon/" + parts[1].replaceFirst("\\.jpg$", ""));
			} else if (kind != null && parts.length >= 2) {
				String table = PRODUCT.equals(kind) ? "products" : PERSON.equals(kind) ? "personProducts" : "picProducts";
				for (JsonObject row : store.table(table).values()) {
					if (parts[1].equals(Store.str(row, "code"))) {
						pic = picture(store, kind, Store.str(row, "id"), parts.length > 2 ? parts[2] : "small");
					}
				}
			}
			if (pic == null) {
				throw call.fail("图片不存在");
			}
			return StubServer.bytes("image/jpeg", pic);
		});
	}

	/**
	 * Gives the user the right to upload the pictures of the row {@code pid} of a kind (PRODUCT,
	 * PERSON or FIND); returns the PictureUploadAuthorize {pid, code} to answer.
	 */
	static Map<String, String> authorize(Store store, String kind, String pid, String uid) {
		JsonObject auth = new JsonObject();
		auth.addProperty("id", pid);
		auth.addProperty("kind", kind);
		auth.addProperty("uid", uid);
		auth.addProperty("code", Store.md5(kind + pid + uid + System.nanoTime()).substring(0, 16));
		store.add("uploadAuths", auth);
		Map<String, String> paz = new LinkedHashMap<String, String>();
		paz.put("pid", pid);
		paz.put("code", Store.str(auth, "code"));
		return paz;
	}

	/** A stored picture; a shop product without pictures of its own shows those it was collected from. */
	static byte[] picture(Store store, String kind, String id, String name) {
		String n = name == null ? "small" : name.replaceFirst("\\.jpg$", "");
		n = "small".equals(n) ? "0" : n;
		for (int hops = 0; id != null && hops < 10; hops++) {
			byte[] pic = store.pictures.get(kind + "/" + id + "/" + n);
			if (pic != null || !PERSON.equals(kind)) {
				return pic;
			}
			JsonObject row = store.table("personProducts").get(id);
			if (row == null) {
				return null;
			}
			if (Store.str(row, "productId") != null && store.table("products").containsKey(Store.str(row, "productId"))) {
				kind = PRODUCT;
				id = Store.str(row, "productId");
			} else {
				id = Store.str(row, "pid");
			}
		}
		return null;
	}

	/** The picture with text drawn on its lower left corner, as JPEG; one that can't be read goes as it is. */
	private static byte[] watermark(byte[] pic, String text) throws IOException {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(pic));
		if (img == null) {
			return pic;
		}
		BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, img.getHeight() / 12)));
		g.setColor(Color.BLACK);
		g.drawString(text, 5, img.getHeight() - 5);
		g.setColor(Color.WHITE);
		g.drawString(text, 4, img.getHeight() - 6);
		g.dispose();
		return StubServer.encode(rgb, "jpg");
	}

	/** The text that s holds in Base64, or null when s is null or not Base64. */
	private static String unbase64(String s) {
		try {
			return s == null ? null : new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** {id (one or several, comma-separated), status}: only the owner may change a product's state. */
	private static Object setState(StubServer.Call call, Map<String, JsonObject> table) {
		String ids = call.str("id");
		String status = call.str("status");
		if (ids == null || status == null || !status.matches("[01]")) {
			throw call.fail("参数错误");
		}
		for (String id : ids.split(",")) {
			call.own(table, id.trim());
		}
		for (String id : ids.split(",")) {
			table.get(id.trim()).addProperty("state", Integer.parseInt(status));
		}
		return null;
	}
}
