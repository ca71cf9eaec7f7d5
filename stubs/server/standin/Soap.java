/*
 * Turns one SOAP 1.1 request body into a Call, dispatches it to the Service's Op and wraps the
 * result in a Response envelope or a fault. Arguments are placed by the number in their argN
 * element name, or else by document order. The token comes from the first header element named t.
 * Every parsed operation is logged to soapCalls before dispatch. The parser refuses DOCTYPE
 * declarations.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** SOAP 1.1 plumbing of the stand-in: request parsing, dispatch by operation, reply and fault envelopes. */
final class Soap {

	interface Op {
		String run(Call c);
	}

	/** One SOAP endpoint: its operations, and which of them need no session token. */
	static final class Service {
		final Map<String, Op> ops = new HashMap<>();
		final Set<String> open = new HashSet<>();
		boolean tokenChecked;
	}

	static final class Call {
		String op;
		String ns;
		String token;
		State st;
		final List<String> args = new ArrayList<>();

		/** Argument i as text ("" when absent or nil). */
		String a(int i) {
			String s = i < args.size() ? args.get(i) : null;
			return s == null ? "" : s;
		}

		int n(int i, int dflt) {
			try {
				return Integer.parseInt(a(i).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	static final class Answer {
		final String text;
		final boolean fault;

		Answer(String text, boolean fault) {
			this.text = text;
			this.fault = fault;
		}
	}

	static final class Fault extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fault(String msg) {
			super(msg);
		}
	}

	private Soap() {
	}

	static Answer handle(Service svc, byte[] body, State st) {
		Call c;
		try {
			c = parse(body);
		} catch (Exception e) {
			return new Answer(fault("soap:Client", "bad request: " + e.getMessage()), true);
		}
		c.st = st;
		st.list("soapCalls").add(c.op);
		Op op = svc.ops.get(c.op);
		if (op == null) return new Answer(fault("soap:Client", "Cannot find dispatch method for {" + c.ns + "}" + c.op), true);
		if (svc.tokenChecked && !svc.open.contains(c.op) && st.session(c.token) == null) return new Answer(fault("soap:Server", "会话失效，请重新登录"), true);
		try {
			String text = op.run(c);
			return new Answer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns2:" + c.op + "Response xmlns:ns2=\"" + esc(c.ns) + "\">" + (text == null ? "" : "<return>" + esc(text) + "</return>")
					+ "</ns2:" + c.op + "Response></soap:Body></soap:Envelope>", false);
		} catch (RuntimeException e) {
			return new Answer(fault("soap:Server", e instanceof Fault ? e.getMessage() : "bad arguments for " + c.op + ": " + e), true);
		}
	}

	static Call parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Element env = d.getDocumentElement();
		Element opEl = first(child(env, "Body"));
		if (opEl == null) throw new IllegalArgumentException("empty Body");
		Call c = new Call();
		c.op = local(opEl).trim();
		c.ns = opEl.getNamespaceURI() == null ? "" : opEl.getNamespaceURI();
		for (Node n = opEl.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				String name = local(e);
				int i = name.startsWith("arg") ? Integer.parseInt(name.substring(3)) : c.args.size();
				while (c.args.size() <= i) c.args.add(null);
				boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
				c.args.set(i, nil ? null : e.getTextContent());
			}
		}
		Element header = child(env, "Header");
		if (header != null) {
			NodeList ts = header.getElementsByTagNameNS("*", "t");
			if (ts.getLength() == 0) ts = header.getElementsByTagName("t");
			if (ts.getLength() > 0) c.token = ts.item(0).getTextContent().trim();
		}
		return c;
	}

	static String fault(String code, String msg) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + code + "</faultcode><faultstring>" + esc(msg) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String local(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getTagName().replaceFirst("^.*:", "");
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && local((Element) n).equals(name)) return (Element) n;
		}
		return null;
	}

	private static Element first(Element parent) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) return (Element) n;
		}
		return null;
	}
}
