/* Stand-in for a web server the SMS pay package (com.telnelia.vpaysmszf) fetches text from with HttpDownloader (not a real one). */
package stub;

public class SmsStub {
	static void register() {
		// one plain text page; any other path answers 404
		StubServer.route("/vpaysmszf/notice.txt", req -> "短信支付\n测试页");
	}
}
