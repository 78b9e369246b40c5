// Part of the server stand-in (stubserver.StubServer): the account server (automatic registration, user info with avatar); the wallet sign-in is refused.
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.Properties;

/** Accounts live in accounts/NAME.properties (password, type, nick). */
final class AccountHandler implements StubServer.Area {
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public boolean serve(Call call) throws Exception {
		String act = call.act();
		if (act.equals("autoRegister")) {
			return register(call);
		} else if (act.equals("userInfo")) {
			return userInfo(call);
		} else if (act.equals("alipayLogin")) {
			// The wallet's sign-in service is not rebuilt: no session is ever given.
			return call.text("{\"status\":-1,\"msg\":\"wallet sign-in is not available\"}");
		}
		return false;
	}

	/** A new account under the first free name readerN, with a random password, type 2 and nickname. */
	private synchronized boolean register(Call call) throws Exception {
		int n = 1;
		while (call.file("accounts/reader" + n + ".properties").exists()) {
			n++;
		}
		String name = "reader" + n;
		String password = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
		Properties account = new Properties();
		account.setProperty("password", password);
		account.setProperty("type", "2");
		account.setProperty("nick", "Reader " + n);
		Call.saveProps(call.file("accounts/" + name + ".properties"), account);
		return call.text("<username>" + name + "</username><password>" + password + "</password><Rgt>2</Rgt>");
	}

	/** nick and avatar address of a registered account; both empty for an unknown name. */
	private boolean userInfo(Call call) throws Exception {
		String name = Call.safeName(call.param("userName"));
		File file = call.file("accounts/" + name + ".properties");
		JSONObject info = new JSONObject().put("nick", "").put("avatar", "");
		if (name.length() > 0 && file.isFile()) {
			info.put("nick", Call.props(file).getProperty("nick", name));
			for (String avatar : new String[] { name + ".png", "default.png" }) {
				if (call.file("accounts/" + avatar).isFile()) {
					info.put("avatar", call.address("/files/accounts/" + avatar));
					break;
				}
			}
		}
		return call.text(info.toString());
	}
}
