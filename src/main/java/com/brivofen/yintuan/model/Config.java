/*
 * Application-wide constants: two integer codes for selection screens, string keys for product
 * kinds and suffixes, keys for user credentials, and one changeable network flag.
 */
package com.brivofen.yintuan.model;

/**
 * 配置项封装类 使用需要计算的配置信息
 * 
 * 
 */
public class Config {

	/**
	 * Result codes of SizeselectActivity and AfterselectActivity, told apart in the quote screens'
	 * onActivityResult.
	 */
	public static final int SELECT_SIZE = 1;
	public static final int AFTER = 2;
	public static final String AREA = "area";
	public static final String PRODUCT = "product";
	public static final String CODE = "code";
	public static final String BAG = "bag";
	public static final String TABLE = "table";
	public static final String ADHESIVE = "adhesive";
	public static final String HEBAN = "heban";
	public static final String MAILER = "mailer";
	public static final String BOOK = "book";
	public static final String CARD = "card";
	public static final String ENVELOPE = "envelope";
	public static final String HBOOK = "hbook";
	public static final String SINGLEPAGE = "singlepage";
	public static final String TAG = "tag";
	public static final String KEY_AFTER = "_after";
	public static final String KEY_PAPER = "_paper";
	public static final String USER_NAME = "username";
	public static final String PASS_WORD = "password";
	public static final String USER_ID = "userid";
	/**
	 * The only field that is not final: a static flag that starts false and that any code in the
	 * process can read or change.
	 */
	public static boolean IsConnectNet = false;
}
