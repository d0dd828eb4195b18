/* Stand-in server state, in memory: the apps, accounts and orders the platform and pay stand-ins share. */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubState {
	public static final int APP_ID = 1001;
	public static final String APP_KEY = "stubkey1001";

	public static final int ORDER_WAIT = 0;
	public static final int ORDER_SUCCESS = 1;
	public static final int ORDER_FAIL = 2;
	public static final int ORDER_REMIT_FAIL = 3;
	/** Every account's agent (代充) balance at first. */
	public static final int AGENT_MONEY = 500;
	/** While set, the server answers every request 503, as one that is down. */
	public static volatile boolean down;

	public static class Account {
		public String user;
		public String password;
		public String uid;
		public String phone = "";
	}

	public static class Order {
		public String billNo;
		public String uid;
		public String appId;
		public int amount;
		public String payType;
		public int status = ORDER_WAIT;
		public String createDate;
		public String token;
		public Map<String, String> extra = new LinkedHashMap<String, String>();
	}

	private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
	private static final List<Order> ORDERS = new ArrayList<Order>();
	private static final Map<String, Integer> AGENT_BALANCES = new LinkedHashMap<String, Integer>();
	private static int nextUid = 10000;

	public static String appKey(String appId) {
		return String.valueOf(APP_ID).equals(appId) ? APP_KEY : null;
	}

	public static synchronized void reset() {
		ACCOUNTS.clear();
		ORDERS.clear();
		AGENT_BALANCES.clear();
	}

	public static synchronized Account addAccount(String user, String password) {
		Account a = new Account();
		a.user = user;
		a.password = password;
		a.uid = String.valueOf(nextUid++);
		ACCOUNTS.put(user, a);
		return a;
	}

	public static synchronized Account account(String user) {
		return user == null ? null : ACCOUNTS.get(user);
	}

	public static synchronized Account accountByUid(String uid) {
		for (Account a : ACCOUNTS.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	public static synchronized Order newOrder(String billNo, String uid, String appId, int amount, String payType) {
		Order o = new Order();
		o.billNo = billNo;
		o.uid = uid;
		o.appId = appId;
		o.amount = amount;
		o.payType = payType;
		o.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		ORDERS.add(o);
		return o;
	}

	public static synchronized Order order(String billNo) {
		for (Order o : ORDERS) {
			if (o.billNo.equals(billNo)) {
				return o;
			}
		}
		return null;
	}

	public static synchronized Order orderByToken(String token) {
		for (Order o : ORDERS) {
			if (token != null && token.equals(o.token)) {
				return o;
			}
		}
		return null;
	}

	public static synchronized List<Order> orders(String uid, int status) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : ORDERS) {
			if (o.uid.equals(uid) && o.status == status) {
				list.add(o);
			}
		}
		return list;
	}

	/** The agent (代充) balance of the account uid. */
	public static synchronized int agentMoney(String uid) {
		Integer left = AGENT_BALANCES.get(uid);
		return left == null ? AGENT_MONEY : left;
	}

	public static synchronized void setAgentMoney(String uid, int money) {
		AGENT_BALANCES.put(uid, money);
	}

	/** Only a test's own call marks an order paid. */
	public static synchronized void markPaid(String billNo) {
		order(billNo).status = ORDER_SUCCESS;
	}
}
