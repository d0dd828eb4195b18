package com.lorvozo.tianxiapay;

/**
 * The merchant's settings for the Tianxia payment that TianxiaActivity sends.
 */
public class MerchantConfig {
	/** Index into the pay SDK's server lists (0: node1, 1: www). */
	public static final int BRAVITOR_MODE = 0;
	/** The banner shown on the pay dialog. */
	public static final String MCH_NAME = "游戏充值";
	/** "1": the pay dialog, "2": the web page. */
	public static String PAY_WAY = "1";
}
