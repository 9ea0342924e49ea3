// Stand-in for the restaurant's server (config, data, images, galleries, reservations, orders) on this machine's loopback.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RestoServer {
	public static final int PORT = 8167;
	public static final String RESTO_ID = "167";
	/** Device ids answered 4 (banni) by reservations and orders. */
	public static final Set<String> banned = ConcurrentHashMap.newKeySet();
	/** When true, orders are answered 5 (service clos). */
	public static volatile boolean closed = false;
	/** What the app sent; tests may change status/statut/note_resto as the restaurant would. */
	public static final List<Resa> resas = new CopyOnWriteArrayList<>();
	public static final List<Order> orders = new CopyOnWriteArrayList<>();

	public static class Resa {
		public int id, couverts, status;
		public String device, nom, tel, mail, note, date, token, note_resto = "";
	}

	public static class Order {
		public int id, code, type, statut, multiresto_id;
		public float prix_sup, prix_total;
		public String device, crea_date, note_resto = "";
		public Map<String, String> fields;
		public final List<Line> plats = new ArrayList<>();
	}

	public static class Line {
		public int plat_id, qte;
		public String nom_plat, note;
		public float prix_unitaire;
	}

	private static HttpServer server;
	private static File dir;
	private static String base;
	private static int resaSeq = 0, orderSeq = 0;

	/** Starts on 8167 with stubs/server/data (relative to the current dir); does nothing while running. */
	public static HttpServer start() throws IOException {
		return start(PORT, new File("stubs/server/data"));
	}

	public static synchronized HttpServer start(int port, File dataDir) throws IOException {
		if (server != null) return server;
		dir = dataDir;
		base = "http://localhost:" + port;
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", RestoServer::handle);
		s.start();
		return server = s;
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, new File("stubs/server/data"));
		System.out.println("RestoServer: " + base + "/conf/" + RESTO_ID + " (data " + dir.getAbsolutePath() + ")");
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			if ("POST".equals(ex.getRequestMethod())) {
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(ct == null ? "" : ct);
				// A form body that names no charset is ISO-8859-1, the form default (httpclient's order
				// form); the reservation form names none either but percent-encodes UTF-8 in its code.
				Charset cs = m.find() ? Charset.forName(m.group(1)) : path.equals("/mobile/resa.php") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs));
			}
			if (path.equals("/conf/" + RESTO_ID))
				send(ex, 200, "text/xml; charset=utf-8", read("conf.xml").replace("{URL}", base));
			else if (path.equals("/mobile/getdata.php") && RESTO_ID.equals(p.get("userid")))
				send(ex, 200, "text/xml; charset=utf-8", data());
			else if (path.equals("/mobile/gallery.php"))
				send(ex, 200, "text/xml; charset=utf-8", gallery(p.getOrDefault("rep", "")));
			else if (path.equals("/mobile/resa.php"))
				send(ex, 200, "text/plain; charset=utf-8", resa(p, "POST".equals(ex.getRequestMethod())));
			else if (path.equals("/mobile/commandes/add.php"))
				send(ex, 200, "text/plain; charset=utf-8", "" + addOrder(p));
			else if (path.equals("/mobile/commandes/get_list.php"))
				send(ex, 200, "text/xml; charset=utf-8", listOrders(p));
			else if (path.equals("/mobile/commandes/cancel.php"))
				send(ex, 200, "text/plain; charset=utf-8", cancelOrder(p));
			else {
				File f = new File(dir, "files" + path);
				if (path.contains("..") || !f.isFile()) send(ex, 404, "text/plain", "404");
				else send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "500");
		}
	}

	private static Map<String, String> form(String s, Charset cs) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** data.xml with {J}, {J+n}, {J-n} replaced by today's date plus or minus n days. */
	private static String data() throws IOException {
		Matcher m = Pattern.compile("\\{J([+-]\\d+)?\\}").matcher(read("data.xml"));
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))).toString());
		return m.appendTail(sb).toString();
	}

	private static String gallery(String rep) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<files>\n");
		String[] names = rep.contains("..") ? null : new File(dir, "files/datas/galleries/" + rep + "/normal@2x").list();
		if (names != null) {
			Arrays.sort(names);
			for (String n : names) sb.append("<File name=\"").append(esc(n)).append("\"/>\n");
		}
		return sb.append("</files>\n").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;");
	}

	private static boolean empty(Map<String, String> p, String... keys) {
		for (String k : keys) if (p.get(k) == null || p.get(k).trim().isEmpty()) return true;
		return false;
	}

	/** Codes: 0 stored, 1 one already pending for this device, 2 not storable (date, couverts), 3 field missing, 4 banned. */
	private static String resa(Map<String, String> p, boolean post) {
		String device = p.getOrDefault("device_id", "");
		if (!post && p.containsKey("del")) {
			for (Resa r : resas)
				if (device.equals(r.device) && p.get("del").equals("" + r.id)) {
					resas.remove(r);
					return "0";
				}
			return "1";
		}
		if (!post) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
			for (Resa r : resas)
				if (device.equals(r.device) && RESTO_ID.equals(p.get("resto_id")))
					sb.append(String.format("<resa id=\"%d\" note=\"%s\" couverts=\"%d\" status=\"%d\" note_resto=\"%s\" date=\"%s\"/>\n", r.id, esc(r.note), r.couverts, r.status, esc(r.note_resto), r.date));
			return sb.append("</data>\n").toString();
		}
		if (empty(p, "nom", "tel", "mail", "couverts", "date", "device_id") || !p.containsKey("note") || !RESTO_ID.equals(p.get("resto_id")))
			return "3";
		if (banned.contains(device)) return "4";
		Resa r = new Resa();
		try {
			r.couverts = Integer.parseInt(p.get("couverts"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setLenient(false);
			r.date = f.format(f.parse(p.get("date")));
		} catch (Exception e) {
			return "2";
		}
		if (r.couverts < 1) return "2";
		for (Resa o : resas) if (device.equals(o.device) && o.status == 0) return "1";
		r.id = ++resaSeq;
		r.device = device;
		r.nom = p.get("nom");
		r.tel = p.get("tel");
		r.mail = p.get("mail");
		r.note = p.get("note");
		r.token = p.getOrDefault("device_token", "");
		resas.add(r);
		return "0";
	}

	private static float prix(String s) {
		return Float.parseFloat(s.replace(" ", "").replace("€", "").replace(",", "."));
	}

	private static Element byId(Document d, String tag, String id) {
		NodeList nl = d.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			if (((Element) nl.item(i)).getAttribute("id").equals(id)) return (Element) nl.item(i);
		return null;
	}

	/**
	 * Codes: >= 100 the order code, 2 unknown or not orderable dish or establishment, 3 field missing or wrong
	 * (resto, device, mode, delivery details, empty basket, quantity), 4 banned, 5 closed or mode not offered.
	 */
	private static int addOrder(Map<String, String> p) throws Exception {
		String device = p.getOrDefault("device_id", "");
		if (!RESTO_ID.equals(p.get("resto_id")) || device.isEmpty()) return 3;
		if (banned.contains(device)) return 4;
		int type = "1".equals(p.get("preorder")) ? 1 : "1".equals(p.get("takeaway")) ? 2 : "1".equals(p.get("delivery")) ? 3 : 0;
		int nbModes = ("1".equals(p.get("preorder")) ? 1 : 0) + ("1".equals(p.get("takeaway")) ? 1 : 0) + ("1".equals(p.get("delivery")) ? 1 : 0);
		if (nbModes != 1) return 3;
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(data().getBytes(StandardCharsets.UTF_8)));
		Element infos = (Element) d.getElementsByTagName("Infos").item(0);
		boolean connected = "1".equals(infos.getAttribute("order_connected"));
		boolean offered = type == 1 ? "1".equals(infos.getAttribute("preorder")) : connected && "1".equals(infos.getAttribute(type == 2 ? "takeaway" : "delivery"));
		if (closed || !offered) return 5;
		if (type == 3 && empty(p, "nom", "tel", "rue", "cp", "ville")) return 3;
		Order o = new Order();
		if (type >= 2) {
			String mid = p.getOrDefault("multiresto_id", "0");
			if (!"0".equals(mid) && byId(d, "Multi", mid) == null) return 2;
			o.multiresto_id = Integer.parseInt(mid);
		}
		Pattern key = Pattern.compile("plats\\[(\\d+)(?:\\.(\\d+))?\\]");
		for (Map.Entry<String, String> e : p.entrySet()) {
			Matcher m = key.matcher(e.getKey());
			if (!m.matches()) continue;
			Element plat = byId(d, "Plat", m.group(1));
			if (plat == null || !"1".equals(plat.getAttribute("order_mode"))) return 2;
			Line l = new Line();
			l.plat_id = Integer.parseInt(m.group(1));
			String v = e.getValue();
			int u = v.indexOf('_');
			try {
				l.qte = Integer.parseInt(u < 0 ? v : v.substring(0, u));
			} catch (NumberFormatException ex) {
				return 3;
			}
			if (l.qte < 1) return 3;
			l.note = u < 0 ? "" : v.substring(u + 1);
			l.nom_plat = plat.getAttribute("nom_plat");
			String[] det = plat.getAttribute("price_detail").split("\\|");
			try {
				if (m.group(2) == null && !"°".equals(plat.getAttribute("prix_plat"))) {
					l.prix_unitaire = prix(plat.getAttribute("prix_plat"));
				} else {
					int c = Integer.parseInt(m.group(2));
					l.nom_plat += " (" + det[c * 2] + ")";
					l.prix_unitaire = prix(det[c * 2 + 1]);
				}
			} catch (RuntimeException ex) {
				return 2;
			}
			o.plats.add(l);
			o.prix_total += l.qte * l.prix_unitaire;
		}
		if (o.plats.isEmpty()) return 3;
		o.id = ++orderSeq;
		o.code = 1000 + o.id;
		o.type = type;
		o.device = device;
		o.fields = p;
		o.crea_date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		orders.add(o);
		return o.code;
	}

	private static String listOrders(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (!o.device.equals(p.get("device_id")) || !RESTO_ID.equals(p.get("resto_id"))) continue;
			sb.append(String.format(Locale.ROOT, "<commande id=\"%d\" code=\"%d\" type=\"%d\" statut=\"%d\" crea_date=\"%s\" prix_sup=\"%.2f\" prix_total=\"%.2f\" note_resto=\"%s\"/>\n",
					o.id, o.code, o.type, o.statut, o.crea_date, o.prix_sup, o.prix_total, esc(o.note_resto)));
			for (Line l : o.plats)
				sb.append(String.format(Locale.ROOT, "<plat commande_id=\"%d\" qte=\"%d\" nom_plat=\"%s\" prix_unitaire=\"%.2f\" note=\"%s\"/>\n", o.id, l.qte, esc(l.nom_plat), l.prix_unitaire, esc(l.note)));
		}
		return sb.append("</data>\n").toString();
	}

	/** 0 cancelled (statut 4), 1 no pending order of this device with that id. */
	private static String cancelOrder(Map<String, String> p) {
		for (Order o : orders)
			if (o.device.equals(p.get("device_id")) && ("" + o.id).equals(p.get("commande_id")) && o.statut == 0) {
				o.statut = 4;
				return "0";
			}
		return "1";
	}
}
