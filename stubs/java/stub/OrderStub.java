/* Stand-in for the platform server's order list (not the real one): the orders StubState holds, those PayStub records included. */
package stub;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStub {
	/** Status text by StubState.ORDER_* number. */
	static final String[] STATUS_NAMES = {"等待支付", "充值成功", "充值失败", "到账失败"};

	static void register() {
		// the user's orders of one status, newest first, a page at a time
		StubServer.route("/api/common/Pay/OrderList", req -> {
			int status = Integer.parseInt(req.param("status"));
			int index = Integer.parseInt(req.param("pageIndex"));
			int size = Integer.parseInt(req.param("pageSize"));
			List<StubState.Order> orders = StubState.orders(req.param("uid"), status);
			Collections.reverse(orders);
			JSONArray items = new JSONArray();
			for (int i = (index - 1) * size; i < Math.min(index * size, orders.size()); i++) {
				StubState.Order o = orders.get(i);
				items.put(new JSONObject().put("Billno", o.billNo).put("PayTypeName", o.payType)
						.put("OrderStatus", STATUS_NAMES[o.status]).put("CreateDate", o.createDate).put("Amount", o.amount));
			}
			return StubServer.ok(new JSONObject().put("Items", items).put("PageIndex", index).put("PageSize", size)
					.put("TotalItemCount", orders.size()).put("TotalPageCount", (orders.size() + size - 1) / size));
		});
	}
}
