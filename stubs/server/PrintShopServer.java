package com.brivofen.yintuan.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the print shop's web service, which can't be had here. It answers every action that
 * the app calls (CMYApp and the screens in act/, through the URLs in
 * src/main/res/values/strings.xml) on 127.0.0.1, keeps members, SMS codes and quote logs
 * in memory, reads its catalogue and the demo member's records from data.json beside it, and
 * computes each answer from the request. The SMS gateway is a device this machine lacks: the code
 * made for a mobile is written to this server's log instead.
 *
 * Run from the project root: java stubs/server/PrintShopServer.java [port] (8089 by default).
 */
public class PrintShopServer {

	/** The catalogue and records read from the data file; tests may change them. */
	public final Map<String, Object> data;
	/** Every query string received, so tests can see what travels in URLs. */
	public final List<String> queries = new CopyOnWriteArrayList<String>();
	private final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> quotes = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private final Random random = new Random();
	private int nextQuoteId = 1;
	private HttpServer http;

	public PrintShopServer(String dataFile) throws IOException {
		data = map(new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value());
		for (Object user : list(data.get("members"))) {
			users.add(new LinkedHashMap<String, Object>(map(user)));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new PrintShopServer("stubs/server/data.json").start(port);
		System.out.println("print shop service on http://127.0.0.1:" + port + "/");
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code made for a mobile, as the log shows it. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			queries.add(raw);
		}
		// A POST form body (the app sends passwords there) counts as more of the query.
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, List<String>> q = query(raw == null ? form : raw + "&" + form);
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/img/")) {
				body = image(path.substring(5));
				type = "image/png";
			} else if (path.endsWith(".html")) {
				body = str(map(data.get("pages")).get(path.substring(1, path.length() - 5))).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				Object answer;
				String action = first(q, "action");
				if (path.equals("/user.ashx")) {
					answer = user(action, q, host);
				} else if (path.equals("/getsetting.ashx") && "factorylist".equals(action)) {
					answer = data.get("factories");
				} else if (path.equals("/sms.ashx") && "reg".equals(action)) {
					answer = sms(first(q, "mobile"));
				} else if (path.equals("/set.ashx")) {
					answer = catalogue(action, q);
				} else if (path.equals("/price.ashx")) {
					answer = obj("msg", price(q));
				} else if (path.equals("/ad.ashx") && "advertisingpicturelist".equals(action)) {
					List<Object> ads = new ArrayList<Object>();
					for (Object ad : list(data.get("adverts"))) {
						Map<String, Object> a = map(ad);
						ads.add(obj("picture_title", a.get("title"), "picture_imagesrc", host + "/img/" + a.get("image") + ".png",
								"picture_linkurl", host + "/aboutus.html"));
					}
					answer = obj("data", ads);
				} else {
					answer = null;
				}
				if (answer == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = Json.write(obj("code", "1", "msg", "请求参数错误")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- members

	private synchronized Object user(String action, Map<String, List<String>> q, String host) {
		String username = first(q, "username");
		if ("reg".equals(action)) {
			return register(q);
		}
		if ("getproductlist".equals(action) || "getproductcount".equals(action) || "getproductdetails".equals(action)) {
			return groupBuy(action, q, host);
		}
		Map<String, Object> member = find(username);
		boolean known = member != null && str(member.get("password")).equals(first(q, "password"));
		if ("login".equals(action)) {
			if (!known) {
				return obj("code", "1", "msg", "用户名或密码错误");
			}
			return obj("code", "0", "msg", "登录成功", "area", member.get("area"), "remsg", member.get("id"));
		}
		if (!known) {
			return obj("code", "1", "msg", "changepwd".equals(action) ? "旧密码错误" : "用户名或密码错误");
		}
		if ("changepwd".equals(action)) {
			String newpwd = first(q, "newpwd");
			if (newpwd.length() == 0) {
				return obj("code", "1", "msg", "新密码不能为空");
			}
			member.put("password", newpwd);
			return obj("code", "0", "msg", "密码修改成功");
		}
		if ("getuserinfo".equals(action)) {
			return obj("code", "0", "msg", "成功", "Name", member.get("contact"), "Moblie", member.get("mobile"),
					"Email", member.get("email"), "CompanyName", member.get("company"), "Industry", member.get("industry"),
					"Area", member.get("province") + " " + member.get("city"), "Address", member.get("address"),
					"Phone", member.get("phone"), "Fax", member.get("fax"));
		}
		if ("updateuserinfo".equals(action)) {
			String[][] fields = { { "Mobile", "mobile" }, { "Email", "email" }, { "CompanyName", "company" },
					{ "Industry", "industry" }, { "Province", "province" }, { "City", "city" },
					{ "Address", "address" }, { "CompanyPhone", "phone" }, { "CompanyFax", "fax" } };
			for (String[] f : fields) {
				member.put(f[1], first(q, f[0]));
			}
			return obj("code", "0", "msg", "资料修改成功");
		}
		if ("accountlist".equals(action)) {
			return obj("code", "0", "data", records(member, "accounts"));
		}
		if ("orderlist".equals(action)) {
			List<Object> rows = new ArrayList<Object>();
			for (Object o : records(member, "orders")) {
				Map<String, Object> order = map(o);
				rows.add(obj("id", order.get("id"), "price", order.get("price"), "date", order.get("date"), "state", order.get("state")));
			}
			return obj("code", "0", "data", rows);
		}
		if ("ordershow".equals(action)) {
			for (Object o : records(member, "orders")) {
				if (str(map(o).get("id")).equals(first(q, "oid"))) {
					return obj("code", "0", "data", o);
				}
			}
			return obj("code", "1", "msg", "订单不存在");
		}
		if ("vipquotationloglist".equals(action)) {
			List<Map<String, Object>> log = quotes.getOrDefault(username, new ArrayList<Map<String, Object>>());
			List<Object> newestFirst = new ArrayList<Object>();
			for (int i = log.size() - 1; i >= 0; i--) {
				newestFirst.add(log.get(i));
			}
			return obj("code", "0", "data", page(newestFirst, q));
		}
		return null;
	}

	private List<Object> records(Map<String, Object> member, String kind) {
		Object rows = map(data.get(kind)).get(str(member.get("mobile")));
		return rows == null ? new ArrayList<Object>() : list(rows);
	}

	private Map<String, Object> find(String mobile) {
		for (Map<String, Object> user : users) {
			if (str(user.get("mobile")).equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private Object sms(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return obj("code", "1", "info", "", "msg", "请输入有效的手机号");
		}
		synchronized (this) {
			if (find(mobile) != null) {
				return obj("code", "1", "info", "", "msg", "该手机号已注册");
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": code " + code);
		return obj("code", "0", "info", "验证码已发送至" + mobile);
	}

	private Object register(Map<String, List<String>> q) {
		String mobile = first(q, "username");
		if (!mobile.matches("1\\d{10}")) {
			return obj("code", "1", "msg", "请输入有效的手机号");
		}
		if (find(mobile) != null) {
			return obj("code", "1", "msg", "该手机号已注册");
		}
		String code = smsCodes.get(mobile);
		if (code == null || !code.equals(first(q, "Code"))) {
			return obj("code", "1", "msg", "验证码错误");
		}
		boolean factory = false;
		for (Object f : list(data.get("factories"))) {
			factory |= str(map(f).get("id")).equals(first(q, "area"));
		}
		if (!factory || first(q, "password").length() == 0) {
			return obj("code", "1", "msg", "注册信息不完整");
		}
		smsCodes.remove(mobile);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		int id = 1000;
		for (Map<String, Object> other : users) {
			id = Math.max(id, Integer.parseInt(str(other.get("id"))));
		}
		user.put("id", String.valueOf(id + 1));
		user.put("mobile", mobile);
		user.put("password", first(q, "password"));
		user.put("contact", first(q, "contact"));
		user.put("area", first(q, "area"));
		user.put("province", first(q, "Province"));
		user.put("city", first(q, "City"));
		for (String f : new String[] { "email", "company", "industry", "address", "phone", "fax" }) {
			user.put(f, "");
		}
		users.add(user);
		return obj("code", "0", "msg", "注册成功");
	}

	// ---------------------------------------------------------------- group buy

	private Object groupBuy(String action, Map<String, List<String>> q, String host) {
		List<Object> products = list(data.get("groupbuy"));
		if ("getproductcount".equals(action)) {
			int size = Math.max(1, intOf(first(q, "pagesize"), 10));
			return obj("date", listOf(obj("pagecount", String.valueOf((products.size() + size - 1) / size))));
		}
		if ("getproductlist".equals(action)) {
			List<Object> rows = new ArrayList<Object>();
			for (Object o : page(products, q)) {
				Map<String, Object> p = map(o);
				rows.add(obj("Product_Id", p.get("id"), "Product_Image", host + "/img/tuan" + p.get("id") + ".png",
						"Product_Title", p.get("title"), "Product_Price", p.get("price"), "Product_ZKPrice", p.get("zkprice")));
			}
			return obj("date", rows);
		}
		for (Object o : products) {
			Map<String, Object> p = map(o);
			if (!str(p.get("id")).equals(first(q, "id"))) {
				continue;
			}
			List<Object> fields = new ArrayList<Object>();
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			List<List<String[]>> options = new ArrayList<List<String[]>>();
			for (Object f : list(p.get("fields"))) {
				Map<String, Object> field = map(f);
				fields.add(obj("Field_Id", field.get("id"), "Field_Name", field.get("name")));
				List<Object> vals = new ArrayList<Object>();
				List<String[]> opts = new ArrayList<String[]>();
				for (Object v : list(field.get("options"))) {
					Map<String, Object> opt = map(v);
					vals.add(obj("Extension_Id", opt.get("id"), "Extension_FieldValue", opt.get("value")));
					opts.add(new String[] { str(opt.get("id")), str(opt.get("add")) });
				}
				values.put(str(field.get("name")), vals);
				options.add(opts);
			}
			List<Object> prices = new ArrayList<Object>();
			combine(options, 0, ",", Double.parseDouble(str(p.get("zkprice"))), prices);
			return obj("productM", listOf(obj("Product_Image", host + "/img/tuan" + p.get("id") + ".png", "Product_Title", p.get("title"))),
					"productF", fields, "productD", values, "productPrice", prices);
		}
		return obj("productM", new ArrayList<Object>(), "productF", new ArrayList<Object>(), "productD", obj(),
				"productPrice", new ArrayList<Object>());
	}

	/** One price for each choice of one option per field: the base plus what each option adds. */
	private void combine(List<List<String[]>> options, int field, String fids, double price, List<Object> out) {
		if (field == options.size()) {
			out.add(obj("WebProductPrice_Fids", fids, "WebProductPrice_Price", money(price)));
			return;
		}
		for (String[] opt : options.get(field)) {
			combine(options, field + 1, fids + opt[0] + ",", price + Double.parseDouble(opt[1]), out);
		}
	}

	private List<Object> page(List<Object> rows, Map<String, List<String>> q) {
		int size = Math.max(1, intOf(first(q, "pagesize"), 10));
		int index = Math.max(1, intOf(first(q, "pageindex"), 1));
		int from = Math.min(rows.size(), (index - 1) * size);
		return new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// ---------------------------------------------------------------- catalogue

	private Object catalogue(String action, Map<String, List<String>> q) {
		Map<String, Object> cat = map(data.get("catalogue"));
		String product = first(q, "product");
		if ("gethbtechnics".equals(action) || "gettechnics".equals(action)) {
			List<Object> rows = new ArrayList<Object>();
			for (Object t : list(cat.get("technics"))) {
				Map<String, Object> tech = map(t);
				if (list(tech.get("products")).contains(product)) {
					rows.add(obj("Id", tech.get("id"), "Type", tech.get("type"), "Name", tech.get("name"),
							"Groupingid", tech.get("group"), "Classid", tech.get("class")));
				}
			}
			return rows;
		}
		if ("gettechnicscls".equals(action)) {
			return cat.get("classes");
		}
		if ("getpaper".equals(action)) {
			List<Object> rows = new ArrayList<Object>();
			for (Object p : list(cat.get("papers"))) {
				Map<String, Object> paper = map(p);
				rows.add(obj("Id", paper.get("id"), "Name", paper.get("name"), "Weight", paper.get("weight")));
			}
			return rows;
		}
		if ("getadhesive".equals(action) || "gethbook".equals(action)) {
			Map<String, Object> lists = map(cat.get(action.substring(3)));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : lists.entrySet()) {
				List<Object> items = new ArrayList<Object>();
				for (Object v : list(e.getValue())) {
					items.add(obj(e.getKey(), v));
				}
				answer.put(e.getKey(), items);
			}
			return answer;
		}
		if ("getcard".equals(action) || "getheban".equals(action)) {
			List<Object> groups = new ArrayList<Object>();
			for (Object g : list(cat.get(action.substring(3)))) {
				List<Object> items = new ArrayList<Object>();
				for (Object v : list(g)) {
					items.add(obj("text", v));
				}
				groups.add(items);
			}
			return groups;
		}
		if ("hebansizes".equals(action) || "hebannums".equals(action)) {
			return cat.get(action);
		}
		return null;
	}

	// ---------------------------------------------------------------- price

	/** The price text, or "0" when the request can't be priced. */
	private String price(Map<String, List<String>> q) {
		Map<String, Object> cat = map(data.get("catalogue"));
		String product = first(q, "product");
		Map<String, Object> rule = map(map(cat.get("rules")).get(product));
		if (rule == null) {
			return "0";
		}
		double[] size = dimensions("1".equals(first(q, "ifcustom")) ? first(q, "clong") + "*" + first(q, "cwidth")
				: first(q, "areainfo").length() > 0 ? first(q, "areainfo") : first(q, "size"));
		int nums = intOf(first(q, "nums"), 0);
		if (size == null || nums <= 0) {
			return "0";
		}
		double area = size.length == 3 ? 2 * (size[0] * size[1] + size[0] * size[2] + size[1] * size[2]) / 1e6
				: size[0] * size[1] / 1e6;
		double pieces = nums * Double.parseDouble(str(rule.get("pieces"))) * Math.max(1, intOf(first(q, "times"), 1));
		double sheet;
		if (product.equals("hbook")) {
			Double cover = material(cat, first(q, "fmweight"));
			Double inner = material(cat, first(q, "nyweight"));
			int pages = intOf(first(q, "pages").replaceAll("\\D", ""), 0);
			if (cover == null || inner == null || pages <= 0) {
				return "0";
			}
			sheet = area * (2 * cover + pages / 2.0 * inner);
		} else if (rule.get("byId") != null) {
			Double cover = paper(cat, first(q, "papersid"));
			if (cover == null) {
				return "0";
			}
			sheet = area * cover;
			if (product.equals("book")) {
				sheet *= 2;
				for (String part : new String[] { "cai", "dan" }) {
					int pages = intOf(first(q, part + "pages"), 0);
					if (pages > 0) {
						Double inner = paper(cat, first(q, part + "papersid"));
						if (inner == null || pages % 4 != 0) {
							return "0";
						}
						sheet += area * pages / 2.0 * inner * ("dan".equals(part) && "1".equals(first(q, "danpapers_color")) ? 0.6 : 1);
					}
				}
			}
		} else {
			Double material = material(cat, first(q, "papers"));
			if (material == null) {
				return "0";
			}
			sheet = area * material;
			if (product.equals("adhesive")) {
				Double face = material(cat, first(q, "face"));
				if (face == null) {
					return "0";
				}
				sheet += area * face;
			}
		}
		if ("2".equals(first(q, "face")) && !product.equals("adhesive")) {
			sheet *= 1.6;
		}
		if ("1".equals(first(q, "colors"))) {
			sheet *= 0.6;
		}
		double total = sheet * pieces + Double.parseDouble(str(rule.get("setup")));
		for (String after : q.getOrDefault("after", new ArrayList<String>())) {
			String[] parts = after.split("\\*");
			Map<String, Object> tech = null;
			for (Object t : list(cat.get("technics"))) {
				if (str(map(t).get("id")).equals(parts[0])) {
					tech = map(t);
				}
			}
			if (tech == null || !list(tech.get("products")).contains(product)) {
				return "0";
			}
			double techPrice = Double.parseDouble(str(tech.get("price")));
			if ("4".equals(tech.get("type"))) {
				int l = intOf(first(q, tech.get("name") + "长"), 0);
				int w = intOf(first(q, tech.get("name") + "宽"), 0);
				total += techPrice * (l > 0 && w > 0 ? l * w / 1e6 : area) * pieces;
			} else {
				total += techPrice * pieces / 1000;
			}
		}
		String price = money(total) + "元";
		Map<String, Object> member = find(first(q, "mobile"));
		if (member != null && str(member.get("password")).equals(first(q, "password"))) {
			synchronized (this) {
				String name = str(rule.get("title"));
				List<Map<String, Object>> log = quotes.computeIfAbsent(str(member.get("mobile")), k -> new ArrayList<Map<String, Object>>());
				log.add(obj("id", String.valueOf(nextQuoteId++), "productname", name, "productnumber", first(q, "nums"),
						"productattribute", (first(q, "size") + first(q, "pname") + " " + first(q, "papers") + " " + price).trim()));
			}
		}
		return price;
	}

	private static double[] dimensions(String text) {
		Matcher m = Pattern.compile("(\\d+)\\*(\\d+)(?:\\*(\\d+))?").matcher(text);
		if (!m.find()) {
			return null;
		}
		if (m.group(3) == null) {
			return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
		}
		return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)) };
	}

	private static Double material(Map<String, Object> cat, String name) {
		Object price = map(cat.get("materials")).get(name);
		return price == null ? null : Double.valueOf(str(price));
	}

	private static Double paper(Map<String, Object> cat, String id) {
		for (Object p : list(cat.get("papers"))) {
			if (str(map(p).get("id")).equals(id)) {
				return Double.valueOf(str(map(p).get("price")));
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	/** A plain placeholder picture, one solid colour taken from its name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillRect(0, 0, 240, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() == 0 || eq < 0) {
				continue;
			}
			String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
			q.computeIfAbsent(key, k -> new ArrayList<String>()).add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String first(Map<String, List<String>> q, String key) {
		List<String> values = q.get(key);
		return values == null ? "" : values.get(0).trim();
	}

	private static int intOf(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static List<Object> listOf(Object... items) {
		return new ArrayList<Object>(java.util.Arrays.asList(items));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Just enough JSON for data.json and the answers: objects, arrays, strings and numbers. */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				for (skip(); s.charAt(i) != '}'; skip()) {
					String key = (String) value();
					skip();
					i++; // ':'
					m.put(key, value());
					skip();
					if (s.charAt(i) == ',') {
						i++;
					}
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				for (skip(); s.charAt(i) != ']'; skip()) {
					l.add(value());
					skip();
					if (s.charAt(i) == ',') {
						i++;
					}
				}
				i++;
				return l;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					if (s.charAt(i) == '\\') {
						i++;
					}
					sb.append(s.charAt(i));
				}
				i++;
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",]} \n\r\t".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			return s.substring(start, i);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			if (o instanceof Map) {
				sb.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					sb.append(sb.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
				}
				return sb.append('}').toString();
			}
			if (o instanceof List) {
				sb.append('[');
				for (Object v : (List<?>) o) {
					sb.append(sb.length() > 1 ? "," : "").append(write(v));
				}
				return sb.append(']').toString();
			}
			return "\"" + str(o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
	}
}
