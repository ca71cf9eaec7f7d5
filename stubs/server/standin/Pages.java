package standin;

import static standin.State.s;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/** Web pages the WebViews open, the update download and the small images of getImageData. */
final class Pages {

	private Pages() {
	}

	/** A small HTML page made from the request: the path, its parameters, and what the state knows about the ids named. */
	static String page(State st, String method, String path, Map<String, String> params) {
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
		byte[] apk = new byte[(int) State.num(s(v, "FILE_SIZE"))];
		byte[] sig = ("PK nmsy " + s(v, "VER_NAME")).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(sig, 0, apk, 0, Math.min(sig.length, apk.length));
		return apk;
	}

	/** getImageData / getSGImageData: a small PNG (Base64) whose colour is derived from the names asked for. */
	static String imageData(Soap.Call c) {
		int rgb = (c.args.toString().hashCode() & 0xFFFFFF) | 0x404040;
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new Soap.Fault(e.toString());
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
