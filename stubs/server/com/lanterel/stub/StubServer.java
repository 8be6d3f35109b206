/*
 * Replacement for the app's server (http://server.example:11090/TianTianCar/), which cannot be
 * had. One small working program: it keeps posts, forwards, comments, albums, positions and
 * pictures in memory, reads its users from stubs/users.json, and serves every endpoint that the
 * app calls, on 127.0.0.1. Run: StubServer.main([port [users file]]).
 */
package com.lanterel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {
	public static final int PORT = 11090;
	private static final String ROOT = "/TianTianCar/";
	private static final int PAGE_SIZE = 10;
	private static final String[] PUBLIC_FIELDS = { "username", "nickname", "codepath", "sex", "age", "signature" };

	private final HttpServer http;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** Posts and forwards, oldest first. */
	private final List<JSONObject> dynamics = new ArrayList<>();
	private final List<JSONObject> comments = new ArrayList<>();
	/** Each user's album paths, oldest first. */
	private final Map<String, List<String>> albums = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File users = new File(args.length > 1 ? args[1] : "stubs/users.json");
		start(port, users);
		System.out.println("server on 127.0.0.1:" + port + ", users from " + users);
	}

	public static StubServer start(int port, File usersFile) throws IOException {
		return new StubServer(port, usersFile);
	}

	private StubServer(int port, File usersFile) throws IOException {
		JSONArray list = JSON.parseArray(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8));
		long seeded = System.currentTimeMillis() - 3600 * 1000L;
		for (int i = 0; i < list.size(); i++) {
			JSONObject user = list.getJSONObject(i);
			JSONArray posts = (JSONArray) user.remove("posts");
			users.put(user.getString("username"), user);
			for (int p = 0; posts != null && p < posts.size(); p++) {
				JSONObject post = posts.getJSONObject(p);
				seeded += 60 * 1000L;
				addDynamic(user.getString("username"), post.getString("type"), post.getString("content"), null, time(seeded));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			path = path.startsWith(ROOT) ? path.substring(ROOT.length()) : path;
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			JSONObject in = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
			synchronized (this) {
				byte[] file = files.get(path);
				if (file != null) {
					reply = file;
					type = "image/jpeg";
				} else {
					Object out = route(path, q, in);
					if (out == null) {
						code = 404;
						out = status("1");
					}
					reply = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			reply = JSON.toJSONString(status("1")).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private Object route(String path, Map<String, String> q, JSONObject in) {
		switch (path) {
		case "ofUserController/loginUser":
			return login(in.getString("USERNAME"), in.getString("PASSWORD"));
		case "ofUserController/updateUser":
			return updateUser(in);
		case "ofUserController/queryIsSend": {
			JSONObject user = users.get(q.get("userid"));
			return one("issend", user != null && "0".equals(user.getString("issend")) ? "0" : "1");
		}
		case "ofUserController/getCarFriend":
			return one("body", page(publicUsers(u -> true), q));
		case "ofDynamicController/addDynamic":
			return addPost(in);
		case "ofDynamicController/getDynamic": {
			String t = q.get("type");
			return one("body", page(newest(d -> "4".equals(t) || t.equals(d.getString("type")), q), q));
		}
		case "ofDynamicController/getHotDynamic":
			return one("body", page(hot(q), q));
		case "ofDynamicController/getUserDynamic": {
			List<Object> rows = new ArrayList<>();
			for (JSONObject d : page(newest(d -> q.get("type").equals(d.getString("type"))
					&& d.getString("userId").equals(q.get("userid")), q), q)) {
				rows.add(one("dynamic", d));
			}
			return one("body", rows);
		}
		case "ofDynamicController/deleteDynamic":
			return deleteDynamic(q.get("id"), q.get("userid"));
		case "ofDynamicController/search":
			return one("body", search(q.get("type"), q.getOrDefault("keyword", "")));
		case "ofForwardController/addForward":
			return addForward(in);
		case "ofCommentController/submitComment":
			return submitComment(in);
		case "ofCommentController/getComment": {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : comments) {
				if (c.getString("dynamicid").equals(q.get("dynamicid"))) {
					rows.add(0, withAuthor(c));
				}
			}
			return one("body", rows);
		}
		case "fileUploadImage/upload":
			return upload(in);
		case "ofAlbumController/getAlbum": {
			List<JSONObject> rows = new ArrayList<>();
			List<String> album = albums.getOrDefault(q.get("userid"), new ArrayList<>());
			for (int i = album.size() - 1; i >= 0; i--) {
				rows.add(one("path", album.get(i)));
			}
			return one("body", page(rows, q));
		}
		case "ofMapController/updateMapinfo": {
			JSONObject user = users.get(q.get("userid"));
			if (user == null) {
				return status("1");
			}
			user.put("x", Double.parseDouble(q.get("x")));
			user.put("y", Double.parseDouble(q.get("y")));
			return status("2");
		}
		case "ofMapController/getSurround":
			return one("BODY", surround(q));
		default:
			return null;
		}
	}

	private JSONObject login(String username, String password) {
		JSONObject user = users.get(username);
		if (user == null || !user.getString("password").equals(password)) {
			return status("1");
		}
		JSONObject reply = status("2");
		for (String field : new String[] { "username", "nickname", "sex", "age", "constellation", "signature", "logintime", "codepath" }) {
			reply.put(field, user.get(field));
		}
		user.put("logintime", time(System.currentTimeMillis()));
		return reply;
	}

	private JSONObject updateUser(JSONObject in) {
		JSONObject user = users.get(in.getString("userid"));
		if (user == null) {
			return status("1");
		}
		for (String field : new String[] { "nickname", "sex", "age", "constellation", "signature" }) {
			if (in.containsKey(field)) {
				user.put(field, in.getString(field));
			}
		}
		return status("2");
	}

	private JSONObject addPost(JSONObject in) {
		String userId = in.getString("userId");
		JSONObject user = users.get(userId);
		if (user == null || !"0".equals(user.getString("issend"))) {
			return status("1");
		}
		List<String> paths = new ArrayList<>();
		for (String image : in.getString("IMAGE") == null ? new String[0] : in.getString("IMAGE").split(",")) {
			if (!image.isEmpty()) {
				paths.add(savePicture(userId, image));
			}
		}
		addDynamic(userId, in.getString("type"), in.getString("content"), String.join(",", paths),
				time(System.currentTimeMillis()));
		return status("2");
	}

	private JSONObject addDynamic(String userId, String type, String content, String images, String sysdate) {
		JSONObject d = new JSONObject(true);
		d.put("id", String.valueOf(nextId++));
		d.put("userId", userId);
		d.put("content", content);
		d.put("type", type);
		d.put("isPost", "0");
		d.put("images", images);
		d.put("sysdate", sysdate);
		dynamics.add(d);
		return d;
	}

	private JSONObject addForward(JSONObject in) {
		String myid = in.getString("myid");
		if (!users.containsKey(myid) || find(in.getString("soucedynamicid")) == null) {
			return status("1");
		}
		JSONObject d = addDynamic(myid, "4", in.getString("content"), null, time(System.currentTimeMillis()));
		d.put("isPost", "1");
		d.put("fromdynamicid", in.getString("fromdynamicid"));
		d.put("souceuserid", in.getString("souceuserid"));
		d.put("soucedynamicid", in.getString("soucedynamicid"));
		return status("2");
	}

	private JSONObject submitComment(JSONObject in) {
		String content = in.getString("content");
		if (content == null || content.trim().isEmpty() || find(in.getString("dynamicid")) == null
				|| !users.containsKey(in.getString("userId"))) {
			return status("1");
		}
		JSONObject c = new JSONObject(true);
		c.put("id", String.valueOf(nextId++));
		c.put("dynamicid", in.getString("dynamicid"));
		c.put("userId", in.getString("userId"));
		c.put("replyid", in.getString("replyid"));
		c.put("isPost", in.getString("isPost"));
		c.put("content", content);
		c.put("sysdate", time(System.currentTimeMillis()));
		comments.add(c);
		return status("2");
	}

	private JSONObject deleteDynamic(String id, String userid) {
		JSONObject d = find(id);
		if (d == null || !d.getString("userId").equals(userid)) {
			return status("1");
		}
		dynamics.remove(d);
		comments.removeIf(c -> c.getString("dynamicid").equals(id));
		return status("2");
	}

	private JSONObject upload(JSONObject in) {
		JSONObject user = users.get(in.getString("userid"));
		if (user == null || in.getString("IMAGE") == null) {
			return status("1");
		}
		user.put("codepath", savePicture(in.getString("userid"), in.getString("IMAGE")));
		return status("2");
	}

	/** Decodes a Base64 picture into a served file and adds it to the user's album. */
	private String savePicture(String userId, String base64) {
		String path = "upload/" + (nextId++) + ".jpg";
		files.put(path, Base64.getMimeDecoder().decode(base64));
		albums.computeIfAbsent(userId, k -> new ArrayList<>()).add(path);
		return path;
	}

	private List<?> search(String type, String keyword) {
		if ("4".equals(type)) {
			return publicUsers(u -> u.getString("nickname").contains(keyword));
		}
		return newest(d -> type.equals(d.getString("type")) && d.getString("content").contains(keyword),
				new HashMap<>());
	}

	/** Posts of the type, most comments plus forwards first, then the newest. */
	private List<JSONObject> hot(Map<String, String> q) {
		List<JSONObject> rows = newest(d -> q.get("type").equals(d.getString("type")), q);
		Map<String, Integer> score = new HashMap<>();
		for (JSONObject c : comments) {
			score.merge(c.getString("dynamicid"), 1, Integer::sum);
		}
		for (JSONObject d : dynamics) {
			if (d.getString("soucedynamicid") != null) {
				score.merge(d.getString("soucedynamicid"), 1, Integer::sum);
			}
		}
		rows.sort(Comparator.comparing((JSONObject d) -> score.getOrDefault(d.getString("id"), 0)).reversed());
		return rows;
	}

	/** Other users with a position, nearest first, filtered by sex, age range and car owner. */
	private List<JSONObject> surround(Map<String, String> q) {
		double x = Double.parseDouble(q.get("x"));
		double y = Double.parseDouble(q.get("y"));
		String[] ages = q.containsKey("age") ? q.get("age").split("-") : null;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if (u.getString("username").equals(q.get("userid")) || u.get("x") == null || u.get("y") == null
					|| (q.containsKey("sex") && !q.get("sex").equals(u.getString("sex")))
					|| (q.containsKey("iscarz") && !q.get("iscarz").equals(u.getString("iscarz")))
					|| (ages != null && (u.getIntValue("age") < Integer.parseInt(ages[0])
							|| u.getIntValue("age") > Integer.parseInt(ages[1])))) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("userid", u.getString("username"));
			row.put("nickname", u.getString("nickname"));
			row.put("personimg", u.getString("codepath"));
			row.put("x", u.getDouble("x"));
			row.put("y", u.getDouble("y"));
			row.put("sex", u.getString("sex"));
			row.put("age", u.getString("age"));
			row.put("distance", String.format("%.2f", distanceKm(y, x, u.getDouble("y"), u.getDouble("x"))));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject r) -> Double.parseDouble(r.getString("distance"))));
		return rows;
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Dynamics that pass the test, newest first, with their author; only those at or before sysdate. */
	private List<JSONObject> newest(Predicate<JSONObject> test, Map<String, String> q) {
		String sysdate = q.get("sysdate");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject d : dynamics) {
			if (test.test(d) && (sysdate == null || d.getString("sysdate").compareTo(sysdate) <= 0)) {
				rows.add(0, withAuthor(d));
			}
		}
		return rows;
	}

	private List<JSONObject> publicUsers(Predicate<JSONObject> test) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if (test.test(u)) {
				JSONObject row = new JSONObject(true);
				for (String field : PUBLIC_FIELDS) {
					row.put(field, u.get(field));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private JSONObject withAuthor(JSONObject row) {
		JSONObject out = new JSONObject(true);
		out.putAll(row);
		JSONObject user = users.get(row.getString("userId"));
		out.put("nickname", user == null ? null : user.getString("nickname"));
		out.put("codepath", user == null ? null : user.getString("codepath"));
		return out;
	}

	private JSONObject find(String id) {
		for (JSONObject d : dynamics) {
			if (d.getString("id").equals(id)) {
				return d;
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> rows, Map<String, String> q) {
		int from = Integer.parseInt(q.getOrDefault("page", "0")) * PAGE_SIZE;
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!value.isEmpty()) {
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), value);
			}
		}
		return q;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static JSONObject status(String status) {
		return one("status", status);
	}

	private static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}
}
