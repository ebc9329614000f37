/*
 * Shared Chinese toast texts. The tests compare shown toasts against these constants, so changing
 * a text here also changes what they expect.
 */
package com.game.sdk.util;

/**
 * 提示文字
 */
public class MessageStrings {
	public static final String DEFAULT_ERROR = "网络连接失败，请稍后重试";
	public static final String SENDING_CODE = "正在发送验证码...";
	public static final String CODE_SENT = "验证码已发送";
	public static final String CODE_SEND_FAILED = "验证码发送失败";
	public static final String EMAIL_EMPTY = "请输入邮箱";
	public static final String EMAIL_INVALID = "邮箱格式不正确";
	public static final String CODE_EMPTY = "请输入验证码";
	public static final String PASSWORD_EMPTY = "请输入密码";
	public static final String PASSWORD_WRONG = "密码错误";
	public static final String PHONE_EMPTY = "请输入手机号";
}
