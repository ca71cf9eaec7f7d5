package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** In-memory state of the stand-in server: the seed's lists plus sessions, SMS codes and what requests stored. */
public final class State {

	/** The key of the app's DesEncryptor (DES/ECB/PKCS5Padding, Base64), which names and phone numbers travel under. */
	private static final String DES_KEY = "YOUR_DES_KEY";

	/** Seed data and everything the requests added or changed, by list name. */
	public JsonObject data;
	final Map<String, JsonObject> sessions = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	/** Verification tokens handed out with an SMS code: token → the key the code was sent for. */
	final Map<String, String> verify = new HashMap<>();
	/** Keys (phones) whose SMS code was checked and not yet used for a password step. */
	final Set<String> passed = new HashSet<>();
	private final Random random = new SecureRandom();
	private int seq;

	private State() {
	}

	static State load(File seed) {
		State s = new State();
		s.reload(seed);
		return s;
	}

	void reload(File seed) {
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + seed, e);
		}
		sessions.clear();
		sms.clear();
		verify.clear();
		passed.clear();
		for (JsonObject o : all("sessions")) sessions.put(s(o, "token"), o);
	}

	// ---- lists -------------------------------------------------------------------------------

	public JsonArray list(String name) {
		JsonElement e = data.get(name);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			data.add(name, e);
		}
		return e.getAsJsonArray();
	}

	public List<JsonObject> all(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
		return out;
	}

	public List<JsonObject> where(String name, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : all(name)) {
			if (s(o, field).equals(value)) out.add(o);
		}
		return out;
	}

	public JsonObject find(String name, String field, String value) {
		List<JsonObject> l = where(name, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	JsonObject taxpayer(String djxh) {
		return find("taxpayers", "DJXH", djxh);
	}

	/** The first object of the list whose field holds the credential the app sent (plain, DES-encrypted or MD5-hashed). */
	JsonObject byCredential(String name, String field, String sent) {
		for (JsonObject o : all(name)) {
			if (!s(o, field).isEmpty() && matches(sent, s(o, field))) return o;
		}
		return null;
	}

	/**
	 * Whether a credential the app sent stands for the stored one: the same text, a name or number the app's
	 * DesEncryptor encrypted, or a password its Encryptor hashed (MD5, lower-case hex).
	 */
	static boolean matches(String sent, String stored) {
		return sent != null && !stored.isEmpty() && (sent.equals(stored) || plain(sent).equals(stored) || sent.equals(digest("MD5", stored)));
	}

	/** The text the app DES-encrypted, or what it sent when that is not such a text. */
	static String plain(String sent) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			return new String(c.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return sent;
		}
	}

	/** The digest (e.g. MD5, SHA-1) of the text as lower-case hex. */
	static String digest(String algorithm, String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- sessions, SMS codes, ids ------------------------------------------------------------

	JsonObject session(String token) {
		return token == null ? null : sessions.get(token);
	}

	String openSession(String userId, String djxh) {
		String token = "TK" + Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		JsonObject o = new JsonObject();
		o.addProperty("token", token);
		o.addProperty("USERID", userId);
		o.addProperty("DJXH", djxh);
		sessions.put(token, o);
		return token;
	}

	String sendSms(String key) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(key, code);
		return code;
	}

	/** Checks and spends an SMS code sent to this key. */
	boolean checkSms(String key, String code) {
		String sent = sms.get(key);
		if (sent != null && sent.equals(code)) {
			sms.remove(key);
			return true;
		}
		return false;
	}

	String smsFor(String plainKey) {
		synchronized (this) {
			for (Map.Entry<String, String> e : sms.entrySet()) {
				if (matches(e.getKey(), plainKey)) return e.getValue();
			}
			return null;
		}
	}

	String verifyToken(String key) {
		String t = "VT" + next();
		verify.put(t, key);
		return t;
	}

	int next() {
		return ++seq;
	}

	String id(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", next());
	}

	// ---- JSON helpers ------------------------------------------------------------------------

	/** Field k as text: "" when missing or null. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Field k as text, the name matched regardless of case. */
	static String si(JsonObject o, String k) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(k)) return s(o, e.getKey());
		}
		return "";
	}

	static double num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	/** A copy of o holding only the named fields ("" for missing ones). */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) r.addProperty(k, s(o, k));
		return r;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "2024-3-1" → "2024-03-01"; other text unchanged. */
	static String date(String s) {
		String[] p = s.trim().split("-");
		if (p.length == 3 && p[0].matches("\\d{4}") && p[1].matches("\\d{1,2}") && p[2].matches("\\d{1,2}")) {
			return p[0] + "-" + (p[1].length() == 1 ? "0" : "") + p[1] + "-" + (p[2].length() == 1 ? "0" : "") + p[2];
		}
		return s;
	}

	/** Items from+1..from+size of the list (page numbers start at 1). */
	static <T> List<T> page(List<T> l, int page, int size) {
		if (size <= 0) return l;
		int from = Math.max(0, (page - 1) * size);
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o);
		return a;
	}
}
