// Part of the server stand-in (stubserver.StubServer): how the store takes a book's orders. A book with
// books/BOOKID/order.properties is ordered through the payment those fields describe (its keys are the
// order reply's Data fields); each order taken gets an id and is kept under orders/ (written).
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.util.Properties;

final class OrderPaymentHandler implements StubServer.Area {
	private int count;

	@Override
	public boolean serve(Call call) throws Exception {
		File settings = call.file("books/" + Call.safeName(call.param("bid")) + "/order.properties");
		if (!call.path.endsWith("/order.php") || !call.param("Act").equals("order") || !settings.isFile()) {
			return false;
		}
		Properties payment = Call.props(settings);
		String orderId;
		synchronized (this) {
			do {
				orderId = Call.safeName(call.param("bid")) + "-" + call.intParam("cp", 0) + "-" + (++count);
			} while (call.file("orders/" + orderId + ".properties").exists());
		}
		JSONObject data = new JSONObject().put("orderId", orderId);
		for (String key : payment.stringPropertyNames()) {
			data.put(key, payment.getProperty(key));
		}
		payment.setProperty("user", call.user());
		Call.saveProps(call.file("orders/" + orderId + ".properties"), payment);
		return call.text(new JSONObject().put("Result", "order").put("Data", data).toString());
	}
}
