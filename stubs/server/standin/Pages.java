package standin;

import static standin.State.s;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Web pages the WebViews open, the update download and the stored images of getImageData. */
final class Pages {

	private Pages() {
	}

	/** A small HTML page made from the request: the path, its parameters, and what the state knows about the ids named. */
	static String page(State st, String method, String path, Map<String, String> params) {
		// Every path gets this same generated page listing the path, its parameters and any
		// matched item, rather than the content page the real site serves at that path.
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Soap.esc(path))
				.append("</title></head><body><h1>").append(Soap.esc(path)).append("</h1><p>").append(method).append("</p><ul>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.append("<li>").append(Soap.esc(e.getKey())).append(" = ").append(Soap.esc(e.getValue())).append("</li>");
		}
		b.append("</ul>");
		JsonObject session = st.session(params.get("token"));
		if (params.containsKey("token")) {
			b.append("<p id=\"session\">").append(session == null ? "未登录" : "纳税人 " + Soap.esc(s(st.taxpayer(s(session, "DJXH")), "NSRMC"))).append("</p>");
		}
		String id = params.containsKey("id") ? params.get("id") : params.containsKey("zlbm") ? params.get("zlbm") : "";
		JsonObject item = first(st.find("news", "ID", id), st.find("notices", "GGUUID", id), st.find("zsk", "ZLBM", id));
		if (item != null) {
			b.append("<h2>").append(Soap.esc(first(s(item, "TITLE"), s(item, "GGBT")))).append("</h2><div>")
					.append(Soap.esc(first(s(item, "CONTENT"), s(item, "GGNR"), s(item, "TITLE")))).append("</div>");
		}
		return b.append("</body></html>").toString();
	}

	@SafeVarargs
	private static <T> T first(T... xs) {
		for (T x : xs) {
			if (x != null && !"".equals(x)) return x;
		}
		return null;
	}

	/**
	 * The update download: UPDATE_PATH + "url" answers the address of the current package, UPDATE_PATH + "nmsy-CODE.apk"
	 * the package of that version code (FILE_SIZE bytes), other names nothing.
	 */
	static byte[] update(State st, String path, String host) {
		JsonObject v = st.data.getAsJsonObject("version");
		String name = path.substring(StandInServer.UPDATE_PATH.length());
		if (name.equals("url")) {
			return ("https://" + (host == null ? "app.example:9100" : host) + StandInServer.UPDATE_PATH + "nmsy-" + s(v, "VER_CODE") + ".apk")
					.getBytes(StandardCharsets.UTF_8);
		}
		if (!name.equals("nmsy-" + s(v, "VER_CODE") + ".apk")) return null;
		// The package served here is FILE_SIZE bytes that are zero except for a short text header
		// copied to the start, so its size matches the version record but it is not an installable
		// APK like the one a real update server sends.
		byte[] apk = new byte[(int) State.num(s(v, "FILE_SIZE"))];
		byte[] sig = ("PK nmsy " + s(v, "VER_NAME")).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(sig, 0, apk, 0, Math.min(sig.length, apk.length));
		return apk;
	}

	/**
	 * getImageData (arg0 the folder, arg1 the name) and getSGImageData (arg0 the name): a stored image's Base64, by its id, or a post's first
	 * image by the post id (folder "4"); "" when the state holds none.
	 */
	static String imageData(Soap.Call c) {
		boolean sg = "getSGImageData".equals(c.op);
		List<JsonObject> l = c.st.where("images", !sg && "4".equals(c.a(0)) ? "POST" : "ID", sg ? c.a(0) : c.a(1));
		return l.isEmpty() ? "" : s(l.get(0), "DATA");
	}
}
