/*
 * Declares string-in, string-out native methods backed by a native library; the Java side holds no
 * state or logic.
 */
package cn.bravitor.sdk.jar;

public class ndkcls{ 

	public native String ensign(String str);
	public native String ensign2(String str);
	public native String design(String str);
	public native String deaes(String str);
	public native String sign(String str);
	public native String ba(String str);
	public native String bax(String str);

}
