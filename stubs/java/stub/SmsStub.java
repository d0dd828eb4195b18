/* Stand-in server routes (skeleton; its area fills it). */
package stub;

public class SmsStub {
	static void register() {
	}
}
