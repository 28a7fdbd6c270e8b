// Stand-in for the shop's ERP server, which cannot be had: its in-memory state (seeded from seed.json)
// and the work of every endpoint. ShopServer calls it one request at a time, holding its lock.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

class Shop {
	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	record Upload(String name, byte[] bytes) {
	}

	static final String CART = "CART", UNPAID = "WAIT_BUYER_PAY", PAID = "WAIT_SELLER_SEND_GOODS";
	static final String[] ADDR = {"receiverName", "receiverMobile", "receiverPhone", "receiverProvince", "receiverCity",
			"receiverDistrict", "receiverAddress", "receiverTown", "receiverZip"};
	static final String[] SIZES = {"weight", "height", "buttocks", "waistline", "chest", "shoulderWidth", "sizecode", "uplength",
			"sleeve", "pantssize", "pantslength", "wavef", "waveb", "pantsfoot", "skirtssize", "skirtslength", "skuirtsC"};
	static final String[] RECEIVER = {"receiverName", "receiverMobile", "receiverPhone", "receiverState", "receiverCity",
			"receiverArea", "receiverAddress", "receiverZip"};

	final JsonObject seed;
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<JsonObject> users = new ArrayList<>(), addrs = new ArrayList<>(), favs = new ArrayList<>(),
			products = new ArrayList<>(), trades = new ArrayList<>();
	final Map<Long, JsonObject> skus = new HashMap<>(), skuProduct = new HashMap<>(), sizes = new HashMap<>();
	final Map<String, String> marketNames = new HashMap<>();
	final JsonObject areas;
	long seq = 1000;
	int visits;
	String rsaKey;

	Shop(InputStream seedFile) {
		seed = JsonParser.parseReader(new InputStreamReader(seedFile, UTF_8)).getAsJsonObject();
		for (JsonElement u : seed.getAsJsonArray("users")) users.add(u.getAsJsonObject().deepCopy());
		for (JsonElement m : seed.getAsJsonArray("markets")) marketNames.put(s(m, "id"), s(m, "name"));
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject in = e.getAsJsonObject();
			long id = l(in, "id");
			String pic = "/" + id + "//main.jpg", created = s(in, "created");
			JsonObject p = obj("id", id, "proname", s(in, "name"), "procode", "JPH" + id, "price", d(in, "price"),
					"tagprice", d(in, "tag"), "mainPic", pic, "created", created, "markets", in.get("markets"));
			JsonArray pics = new JsonArray(), skuinfos = new JsonArray();
			for (int k = 0; k < 3; k++)
				pics.add(obj("created", created, "id", id * 100 + k, "inexno", k, "isMain", k == 0 ? "Y" : "N",
						"picurl", k == 0 ? pic : "/" + id + "//" + k + ".jpg", "productId", id));
			for (JsonElement row : in.getAsJsonArray("skus")) {
				JsonArray r = row.getAsJsonArray();
				String color = r.get(1).getAsString(), colorname = r.get(2).getAsString(), size = r.get(3).getAsString();
				JsonObject sku = obj("active", true, "colorcode", color, "cteated", created, "id", r.get(0).getAsLong(),
						"leftcount", r.get(4).getAsLong(), "lockcount", 0, "ruledes", "", "sizecode", size,
						"skucode", "JPH" + id + "-" + color + "-" + size, "skucount", r.get(4).getAsLong(),
						"skuname", colorname + "/" + size, "skupic", pic, "colorname", colorname, "sizename", size);
				skuinfos.add(sku);
				skus.put(l(sku, "id"), sku);
				skuProduct.put(l(sku, "id"), p);
			}
			p.add("goodspics", pics);
			p.add("skuinfos", skuinfos);
			products.add(p);
		}
		areas = seed.getAsJsonObject("areas").deepCopy();
		fillAreas(areas, 0, "", new int[1]);
	}

	/** Answers the reply data of a /erp/rest/ endpoint (String, Number or JSON), or null when there is no such endpoint. */
	Object call(String name, JsonObject b, String base, Upload up) {
		return switch (name) {
			case "userservice/createSmsNo.do" -> createSmsNo(b);
			case "userservice/regist.do" -> regist(b);
			case "userservice/validUser.do" -> validUser(b);
			case "userservice/changePassword.do" -> setPassword(b, "密码修改成功");
			case "userservice/setPassword.do" -> setPassword(b, "密码设置成功");
			case "userservice/editUser.do" -> editUser(b);
			case "userservice/upheadPic.do" -> upheadPic(b, up);
			case "userservice/listUdata.do" -> sizeData(user(b, "userid"));
			case "userservice/editUserdata.do" -> editUserdata(b);
			case "userservice/listAddr.do" -> array(mine(addrs, user(b, "userid")));
			case "userservice/addAddr.do" -> saveAddr(b, null);
			case "userservice/editAddr.do" -> saveAddr(b, find(mine(addrs, user(b, "userid")), l(b, "id"), "地址不存在"));
			case "userservice/delAddr.do" -> delAddr(b);
			case "userservice/area.do" -> area(b);
			case "userservice/listMypros.do" -> page(mine(favs, user(b, "userid")), b);
			case "userservice/collectPro.do" -> collectPro(b);
			case "userservice/delMypros.do" -> delMypros(b);
			case "userservice/listUcounpon.do" -> coupons(user(b, "userid"));
			case "userservice/checkVersion.do" -> version(base);
			case "userservice/leavenow.do" -> ++visits;
			case "proinfo/getProduct.do" -> product(l(b, "id"));
			case "trade/myShoppingCart.do" -> total(cart(user(b, "userid")));
			case "trade/countMyOrder.do" -> l(total(cart(user(b, "id"))), "num");
			case "trade/addShoppingCart.do" -> addShoppingCart(b);
			case "trade/editCartItem.do" -> editCartItem(b);
			case "trade/delCartItem.do" -> delCartItem(b);
			case "trade/editCartAdress.do" -> editCartAdress(b);
			case "trade/beforePay.do" -> beforePay(b);
			case "trade/myOrder.do" -> myOrder(b);
			case "trade/applyRefund.do" -> applyRefund(b);
			case "actsrvice/listAct.do" -> listAct(s(b, "pagecode"));
			case "actsrvice/listActPros.do" -> listActPros(s(b, "id"));
			case "actsrvice/getDiscount.do" -> find(list(seed.getAsJsonArray("discounts")), l(b, "id"), "活动不存在");
			default -> null;
		};
	}

	// ---- users

	String createSmsNo(JsonObject b) {
		String m = s(b, "mobileno");
		if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		if (byMobile(m) != null) throw new Fail("该手机号已注册");
		String code = String.format("%06d", new Random().nextInt(1000000));
		codes.put(m, code);
		System.out.println("[ShopServer] SMS code for " + m + ": " + code);
		return "验证码已发送,请注意查收";
	}

	JsonObject regist(JsonObject b) {
		String m = s(b, "mobileno"), code = s(b, "username"); // the app sends the SMS code as username
		if (byMobile(m) != null) throw new Fail("该手机号已注册");
		if (code.isEmpty() || !code.equals(codes.get(m))) throw new Fail("验证码错误");
		codes.remove(m);
		// no "sex" until the user sets one
		JsonObject u = obj("id", next(), "mobileno", m, "pwd", "", "username", "用户" + m.substring(m.length() - 4),
				"scores", 0, "ulevel", "普通会员", "headerpic", "");
		users.add(u);
		return shown(u);
	}

	JsonObject validUser(JsonObject b) {
		JsonObject u = byMobile(s(b, "mobileno"));
		if (u == null || s(u, "pwd").isEmpty() || !s(u, "pwd").equalsIgnoreCase(s(b, "pwd"))) throw new Fail("手机号或密码错误");
		return shown(u);
	}

	String setPassword(JsonObject b, String done) {
		JsonObject u = user(b, "id");
		if (s(b, "newpwd").isEmpty()) throw new Fail("密码不能为空");
		if (!s(b, "pwd").equals(s(b, "newpwd"))) throw new Fail("两次输入的密码不一致");
		u.addProperty("pwd", s(b, "newpwd").toUpperCase());
		return done;
	}

	String editUser(JsonObject b) {
		JsonObject u = user(b, "id");
		if (s(b, "username").isEmpty()) throw new Fail("昵称不能为空");
		u.addProperty("username", s(b, "username"));
		u.addProperty("sex", s(b, "sex"));
		return "修改成功";
	}

	JsonObject upheadPic(JsonObject b, Upload up) {
		JsonObject u = user(b, "id");
		if (up == null || up.bytes() == null || up.bytes().length == 0) throw new Fail("请选择头像图片");
		String ext = up.name().contains(".") ? up.name().substring(up.name().lastIndexOf('.')) : ".jpg";
		String name = "/head/" + l(u, "id") + "_" + next() + ext;
		files.put(name, up.bytes());
		u.addProperty("headerpic", name);
		return obj("headerpic", name);
	}

	JsonObject sizeData(JsonObject u) {
		JsonObject d = sizes.get(l(u, "id"));
		if (d != null) return d;
		d = obj("id", 0, "userid", l(u, "id")); // nothing saved yet: zeros, id 0
		for (String k : SIZES) d.addProperty(k, 0);
		return d;
	}

	String editUserdata(JsonObject b) {
		JsonObject u = user(b, "userid");
		JsonObject d = sizes.computeIfAbsent(l(u, "id"), k -> obj("id", next(), "userid", k));
		for (String k : SIZES)
			if (k.equals("sizecode")) d.addProperty(k, s(b, k)); // a size code is text (M, L, ...)
			else d.addProperty(k, l(b, k));
		return "保存成功";
	}

	JsonArray coupons(JsonObject u) {
		JsonArray a = new JsonArray();
		for (JsonElement c : seed.getAsJsonArray("coupons"))
			if (l(c, "userid") == l(u, "id")) {
				JsonObject o = c.getAsJsonObject().deepCopy();
				o.addProperty("mobileno", s(u, "mobileno"));
				o.addProperty("orderdate", s(o, "orderdate"));
				a.add(o);
			}
		return a;
	}

	JsonObject version(String base) {
		JsonObject v = seed.getAsJsonObject("version");
		return obj("verName", s(v, "verName"), "verCode", l(v, "verCode"), "url", base + "/erp/jianpinhui.apk");
	}

	// ---- addresses, favourites, areas

	String saveAddr(JsonObject b, JsonObject a) {
		JsonObject u = user(b, "userid");
		for (String k : new String[]{"receiverName", "receiverMobile", "receiverProvince", "receiverCity", "receiverDistrict", "receiverAddress"})
			if (s(b, k).isEmpty()) throw new Fail("请填写完整的收货信息");
		boolean add = a == null;
		if (add) addrs.add(a = obj("id", next(), "userid", l(u, "id")));
		for (String k : ADDR)
			if (add || b.has(k)) a.addProperty(k, s(b, k));
		a.addProperty("flag", "Y".equals(s(b, "flag")) ? "Y" : "N");
		oneDefault(u, a);
		return add ? "添加成功" : "修改成功";
	}

	String delAddr(JsonObject b) {
		JsonObject u = user(b, "userid");
		addrs.remove(find(mine(addrs, u), l(b, "id"), "地址不存在"));
		oneDefault(u, null);
		return "删除成功";
	}

	/** Keeps exactly one default address per user: the one just set to Y, else the first. */
	void oneDefault(JsonObject u, JsonObject changed) {
		List<JsonObject> mine = mine(addrs, u);
		boolean changedIsDefault = changed != null && "Y".equals(s(changed, "flag"));
		for (JsonObject a : mine)
			if (changedIsDefault && a != changed) a.addProperty("flag", "N");
		if (!mine.isEmpty() && mine.stream().noneMatch(a -> "Y".equals(s(a, "flag")))) mine.get(0).addProperty("flag", "Y");
	}

	String collectPro(JsonObject b) {
		JsonObject u = user(b, "userid"), p = product(l(b, "proid"));
		if (mine(favs, u).stream().anyMatch(f -> l(f, "proid") == l(p, "id"))) throw new Fail("您已收藏过该商品");
		favs.add(0, obj("id", next(), "userid", l(u, "id"), "proid", l(p, "id"), "proname", s(p, "proname"),
				"propic", s(p, "mainPic"), "created", now()));
		return "收藏成功";
	}

	String delMypros(JsonObject b) {
		favs.remove(find(mine(favs, user(b, "userid")), l(b, "id"), "收藏记录不存在"));
		return "已取消收藏";
	}

	/** The whole tree for {"":""}; with parentId, the node of that code with its children one level deep. */
	JsonObject area(JsonObject b) {
		String parent = s(b, "parentId");
		if (parent.isEmpty()) return areas;
		JsonObject node = findArea(areas, parent);
		if (node == null) throw new Fail("地区不存在");
		JsonObject o = node.deepCopy();
		for (JsonElement c : o.getAsJsonArray("areas")) c.getAsJsonObject().remove("areas");
		return o;
	}

	void fillAreas(JsonObject node, int level, String parentCode, int[] ids) {
		node.addProperty("id", ids[0]++);
		node.addProperty("level", level);
		node.addProperty("parentId", parentCode);
		node.addProperty("checked", false);
		if (level < 3 && !node.has("areas")) node.add("areas", new JsonArray());
		if (node.has("areas"))
			for (JsonElement c : node.getAsJsonArray("areas")) fillAreas(c.getAsJsonObject(), level + 1, s(node, "code"), ids);
	}

	JsonObject findArea(JsonObject node, String code) {
		if (code.equals(s(node, "code"))) return node;
		if (node.has("areas"))
			for (JsonElement c : node.getAsJsonArray("areas")) {
				JsonObject f = findArea(c.getAsJsonObject(), code);
				if (f != null) return f;
			}
		return null;
	}

	// ---- activities and products

	JsonArray listAct(String pagecode) {
		JsonArray a = new JsonArray();
		int i = 0;
		for (JsonElement e : seed.getAsJsonArray("activities")) {
			JsonObject in = e.getAsJsonObject();
			String market = s(in, "marketId");
			i++;
			if (!pagecode.isEmpty() && !pagecode.equals(s(in, "pagecode"))) continue;
			long count = products.stream().filter(p -> inMarket(p, market)).count();
			a.add(obj("id", l(in, "id"), "pagecode", s(in, "pagecode"), "name", s(in, "name"), "topic", s(in, "name"),
					"mainpic", "act/" + l(in, "id") + ".jpg", "marketId", market, "marketname", marketNames.getOrDefault(market, ""),
					"desc_", s(in, "desc_"), "begindate", s(in, "begindate"), "enddate", s(in, "enddate"),
					"created", s(in, "begindate"), "cpcount", count, "vcount", 0, "idexno", i, "position", i,
					"optname", "系统", "status", market.isEmpty() ? "WAIT" : "ON", "type", "MARKET"));
		}
		return a;
	}

	/** The products of market `id` in seed order; without id every product, newest first. */
	JsonArray listActPros(String market) {
		List<JsonObject> ps = new ArrayList<>(products);
		if (market.isEmpty()) ps.sort(Comparator.comparing((JsonObject p) -> s(p, "created")).reversed());
		else if (!marketNames.containsKey(market)) throw new Fail("专场不存在");
		else ps.removeIf(p -> !inMarket(p, market));
		JsonArray a = new JsonArray();
		int i = 0;
		for (JsonObject p : ps) {
			String m = market.isEmpty() ? p.getAsJsonArray("markets").get(0).getAsString() : market;
			a.add(obj("id", l(p, "id"), "actmarketid", Long.parseLong(m), "productId", l(p, "id"), "indexno", ++i,
					"price", d(p, "price"), "tagprice", d(p, "tagprice"), "actprice", d(p, "price"), "title", marketNames.get(m),
					"created", s(p, "created"), "procode", s(p, "procode"), "proname", s(p, "proname"), "mainPic", s(p, "mainPic")));
		}
		return a;
	}

	boolean inMarket(JsonObject p, String market) {
		return p.getAsJsonArray("markets").contains(new JsonPrimitive(market));
	}

	JsonObject product(long id) {
		return find(products, id, "商品不存在");
	}

	// ---- cart and orders

	JsonObject cart(JsonObject u) {
		for (JsonObject t : mine(trades, u))
			if (CART.equals(s(t, "status"))) return t;
		long id = next();
		JsonObject t = obj("id", id, "userid", l(u, "id"), "status", CART, "created", now(), "modified", now(),
				"tradecode", "JP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "tempitems", new JsonArray(),
				"counpon", 0, "scores", 0, "fee", 0.0, "postfee", 0.0, "plusStock", false, "payDate", "", "paytype", "", "tradepayno", "");
		for (String k : RECEIVER) t.addProperty(k, "");
		trades.add(t);
		return t;
	}

	/** Computes the item and trade totals from the items: price is the tag price, realPrice what is paid. */
	JsonObject total(JsonObject t) {
		long num = 0;
		double ammount = 0, payment = 0;
		for (JsonObject it : items(t)) {
			long n = l(it, "num");
			double real = round(d(it, "realPrice") * n);
			it.addProperty("realAmmount", real);
			it.addProperty("payment", real);
			num += n;
			ammount += d(it, "price") * n;
			payment += real;
		}
		t.addProperty("num", num);
		t.addProperty("ammount", round(ammount));
		t.addProperty("payment", round(payment + d(t, "postfee") - l(t, "counpon")));
		return t;
	}

	String addShoppingCart(JsonObject b) {
		JsonObject cart = cart(user(b, "userid")), sku = skus.get(l(b, "skuid"));
		if (sku == null) throw new Fail("商品规格不存在");
		long n = Math.max(1, l(b, "num"));
		JsonObject it = items(cart).stream().filter(i -> l(i, "skuid") == l(sku, "id")).findFirst().orElse(null);
		long want = n + (it == null ? 0 : l(it, "num"));
		checkStock(sku, want, 0);
		if (it == null) {
			JsonObject p = skuProduct.get(l(sku, "id"));
			String m = p.getAsJsonArray("markets").get(0).getAsString();
			it = obj("id", next(), "proid", l(p, "id"), "proname", s(p, "proname"), "propic", s(p, "mainPic"),
					"procode", s(p, "procode"), "skuid", l(sku, "id"), "skuname", s(sku, "skuname"), "skuoid", s(sku, "skucode"),
					"colorname", s(sku, "colorname"), "colorcode", s(sku, "colorcode"), "sizecode", s(sku, "sizecode"),
					"price", d(p, "tagprice"), "realPrice", d(p, "price"), "discount", Math.round(d(p, "price") * 100 / d(p, "tagprice")),
					"marketID", Long.parseLong(m), "marketTitle", marketNames.get(m), "created", now(),
					"tradecode", s(cart, "tradecode"), "status", CART);
			cart.getAsJsonArray("tempitems").add(it);
		}
		it.addProperty("num", want);
		cart.addProperty("modified", now());
		return "已加入购物车";
	}

	/** Sets item quantities (0 removes the item); an unpaid order holds its stock, so its own quantity counts as available. */
	JsonObject editCartItem(JsonObject b) {
		JsonObject t = trade(b);
		boolean order = UNPAID.equals(s(t, "status"));
		Map<JsonObject, Long> change = new IdentityHashMap<>();
		for (JsonElement e : b.getAsJsonArray("tempitems")) {
			JsonObject it = item(t, l(e, "id"));
			if (!e.getAsJsonObject().has("num")) continue;
			long n = Math.max(0, l(e, "num"));
			checkStock(skus.get(l(it, "skuid")), n, order ? l(it, "num") : 0);
			change.put(it, n);
		}
		change.forEach((it, n) -> {
			if (order) hold(it, n - l(it, "num"));
			if (n == 0) t.getAsJsonArray("tempitems").remove(it);
			else it.addProperty("num", n);
		});
		t.addProperty("modified", now());
		return total(t);
	}

	Object delCartItem(JsonObject b) {
		JsonObject t = trade(b);
		boolean order = UNPAID.equals(s(t, "status"));
		for (JsonElement e : b.getAsJsonArray("tempitems")) {
			JsonObject it = item(t, l(e, "id"));
			if (order) hold(it, -l(it, "num"));
			t.getAsJsonArray("tempitems").remove(it);
		}
		t.addProperty("modified", now());
		if (!order) return total(t);
		if (items(t).isEmpty()) trades.remove(t);
		return "删除成功";
	}

	JsonObject editCartAdress(JsonObject b) {
		JsonObject t = trade(b);
		if (s(b, "receiverName").isEmpty() || s(b, "receiverMobile").isEmpty() || s(b, "receiverAddress").isEmpty())
			throw new Fail("请填写完整的收货信息");
		for (String k : RECEIVER) t.addProperty(k, s(b, k));
		t.addProperty("receiverPhone", s(b, "receiverMobile"));
		t.addProperty("modified", now());
		return total(t);
	}

	/** Turns the cart into an unpaid order holding its stock (an unpaid order just answers again), and answers the pay fields. */
	JsonObject beforePay(JsonObject b) {
		JsonObject t = total(trade(b));
		List<JsonObject> items = items(t);
		if (items.isEmpty()) throw new Fail("订单内没有商品");
		if (CART.equals(s(t, "status"))) {
			if (s(t, "receiverMobile").isEmpty() && s(t, "receiverAddress").isEmpty()) throw new Fail("请先选择收货地址");
			for (JsonObject it : items) checkStock(skus.get(l(it, "skuid")), l(it, "num"), 0);
			for (JsonObject it : items) {
				hold(it, l(it, "num"));
				it.addProperty("status", UNPAID);
			}
			t.addProperty("status", UNPAID);
			t.addProperty("paytype", s(b, "paytype"));
			t.addProperty("tradepayno", "P" + s(t, "tradecode"));
			t.addProperty("modified", now());
		}
		JsonObject pay = seed.getAsJsonObject("alipay");
		String subject = s(items.get(0), "proname") + (items.size() > 1 ? "等" + items.size() + "件商品" : "");
		return obj("appid", s(pay, "appid"), "partner", s(pay, "partner"), "seller_id", s(pay, "seller_id"), "secret", rsaKey(),
				"total_fee", d(t, "payment"), "tradepayno", s(t, "tradepayno"), "subject", subject,
				"body", items.stream().map(it -> s(it, "proname") + " " + s(it, "skuname") + " x" + l(it, "num")).collect(Collectors.joining(",")));
	}

	/** The payment service's notice: a paid order waits for the seller to send the goods; its held stock is sold. */
	String notifyPaid(String tradepayno, String status) {
		if (tradepayno.isEmpty() || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) return "fail";
		for (JsonObject t : trades)
			if (tradepayno.equals(s(t, "tradepayno"))) {
				if (UNPAID.equals(s(t, "status"))) {
					for (JsonObject it : items(t)) {
						JsonObject sku = skus.get(l(it, "skuid"));
						sku.addProperty("lockcount", l(sku, "lockcount") - l(it, "num"));
						it.addProperty("status", PAID);
					}
					t.addProperty("status", PAID);
					t.addProperty("payDate", now());
					t.addProperty("modified", now());
				}
				return "success";
			}
		return "fail";
	}

	JsonObject myOrder(JsonObject b) {
		List<JsonObject> orders = mine(trades, user(b, "userid"));
		orders.removeIf(t -> CART.equals(s(t, "status")));
		orders.sort(Comparator.comparing((JsonObject t) -> l(t, "id")).reversed());
		orders.forEach(this::total);
		return page(orders, b);
	}

	String applyRefund(JsonObject b) {
		JsonObject u = user(b, "userid"), t = find(mine(trades, u), l(b, "tid"), "订单不存在"), it = item(t, l(b, "orderId"));
		if (!PAID.equals(s(it, "status"))) throw new Fail("该商品不能申请退款");
		it.addProperty("status", "APPLY_RETURN");
		if (b.has("expresscode")) it.addProperty("expresscode", s(b, "expresscode"));
		if (b.has("postcode")) it.addProperty("postcode", s(b, "postcode"));
		t.addProperty("modified", now());
		return "退款申请已提交";
	}

	/** The user's cart or unpaid order named by body id. */
	JsonObject trade(JsonObject b) {
		JsonObject t = find(mine(trades, user(b, "userid")), l(b, "id"), "订单不存在");
		if (!CART.equals(s(t, "status")) && !UNPAID.equals(s(t, "status"))) throw new Fail("订单已付款,不能修改");
		return t;
	}

	JsonObject item(JsonObject t, long id) {
		return find(items(t), id, "商品不在订单中");
	}

	void checkStock(JsonObject sku, long want, long held) {
		long left = l(sku, "leftcount") + held;
		if (want > left) throw new Fail("库存不足,剩余:" + left);
	}

	/** Moves n of the item's SKU from left to locked stock (negative n gives it back). */
	void hold(JsonObject it, long n) {
		JsonObject sku = skus.get(l(it, "skuid"));
		sku.addProperty("leftcount", l(sku, "leftcount") - n);
		sku.addProperty("lockcount", l(sku, "lockcount") + n);
	}

	// ---- helpers

	JsonObject page(List<JsonObject> all, JsonObject b) {
		long limit = l(b, "limit") > 0 ? l(b, "limit") : 30, page = Math.max(1, l(b, "page"));
		long pages = (all.size() + limit - 1) / limit, from = Math.min(all.size(), (page - 1) * limit);
		JsonArray result = array(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
		return obj("nextPage", page < pages ? page + 1 : page, "prePage", page > 1 ? page - 1 : page, "offset", from,
				"totalItems", all.size(), "totalPages", pages, "orderBySetted", false, "orderSortString", "", "result", result);
	}

	JsonObject user(JsonObject b, String key) {
		String id = s(b, key);
		if (id.isEmpty()) throw new Fail("请先登录");
		return find(users, l(b, key), "用户不存在");
	}

	JsonObject byMobile(String m) {
		return users.stream().filter(u -> s(u, "mobileno").equals(m)).findFirst().orElse(null);
	}

	static JsonObject shown(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("pwd");
		return o;
	}

	static List<JsonObject> mine(List<JsonObject> all, JsonObject u) {
		return all.stream().filter(o -> l(o, "userid") == l(u, "id")).collect(Collectors.toList());
	}

	static JsonObject find(List<JsonObject> all, long id, String missing) {
		return all.stream().filter(o -> l(o, "id") == id).findFirst().orElseThrow(() -> new Fail(missing));
	}

	static List<JsonObject> items(JsonObject t) {
		return list(t.getAsJsonArray("tempitems"));
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	String rsaKey() {
		try {
			if (rsaKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				rsaKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded()); // PKCS#8
			}
			return rsaKey;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	long next() {
		return ++seq;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}

	static String s(JsonElement o, String k) {
		JsonElement e = o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long l(JsonElement o, String k) {
		String v = s(o, k).trim();
		try {
			return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Fail(k + "不是数字:" + v);
		}
	}

	static double d(JsonElement o, String k) {
		String v = s(o, k).trim();
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}
}
