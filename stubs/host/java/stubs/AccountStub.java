package stubs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for the sign-in service at pay-center.example/user/index.php (the "?m=Person" query
 * arrives as form field m). Accounts live in memory; the form field "a" picks the action: reg,
 * checkup, login, loginout, randreg (a new guest), manage (rename and new password). Answers are
 * JSON: status "1" or "0", msg, and the account's xuid and xname (xpass too for randreg).
 */
class AccountStub {
	private final Map<String, String[]> accounts = new HashMap<>(); // name -> {xuid, name, pass}
	private final Set<String> sessions = new HashSet<>();
	private final Random random = new Random();
	private int lastUid = 1000;

	static void register(StubServer server) {
		AccountStub stub = new AccountStub();
		server.route("https://pay-center.example/user/index.php", form -> {
			JSONObject reply = stub.answer(form);
			return reply == null ? null : reply.toString();
		});
	}

	private synchronized JSONObject answer(Map<String, String> form) throws Exception {
		String action = String.valueOf(form.get("a"));
		String name = form.get("xname");
		String[] account = accounts.get(name);
		switch (action) {
		case "reg":
			return account != null ? refuse("用户名已存在") : accept(create(name, form.get("xpass")), "注册成功");
		case "checkup":
			return account != null ? refuse("用户名已存在") : accept(new String[] { "", name, "" }, "用户名可用");
		case "login":
			if (account == null || !account[2].equals(form.get("xpass"))) {
				return refuse("用户名或密码错误");
			}
			sessions.add(name);
			return accept(account, "登录成功");
		case "loginout":
			return sessions.remove(form.get("xsession")) ? accept(accounts.get(form.get("xsession")), "注销成功") : refuse("未登录");
		case "randreg":
			String[] guest;
			do {
				guest = new String[] { "", "guest" + (100000 + random.nextInt(900000)), String.valueOf(100000 + random.nextInt(900000)) };
			} while (accounts.containsKey(guest[1]));
			return accept(create(guest[1], guest[2]), "注册成功").put("xpass", guest[2]);
		case "manage":
			String[] old = null;
			for (String[] each : accounts.values()) {
				if (each[0].equals(form.get("xuid"))) {
					old = each;
				}
			}
			if (old == null || !old[2].equals(form.get("xoldpass"))) {
				return refuse("原密码错误");
			}
			if (account != null && account != old) {
				return refuse("用户名已存在");
			}
			accounts.remove(old[1]);
			old[1] = name;
			old[2] = form.get("xpass");
			accounts.put(name, old);
			return accept(old, "修改成功");
		default:
			return null;
		}
	}

	private String[] create(String name, String pass) {
		String[] account = { String.valueOf(++lastUid), name, pass };
		accounts.put(name, account);
		return account;
	}

	private static JSONObject accept(String[] account, String msg) throws Exception {
		return new JSONObject().put("status", "1").put("msg", msg).put("xuid", account[0]).put("xname", account[1]);
	}

	private static JSONObject refuse(String msg) throws Exception {
		return new JSONObject().put("status", "0").put("msg", msg);
	}
}
