package com.game.sdk.util;

/**
 * 提示文字；大写的名字与同义的小写名字共用一份文字
 */
public class MessageStrings {
	public static final String networkError = "网络连接失败，请稍后重试";
	public static final String sendingCode = "正在发送验证码...";
	public static final String codeSent = "验证码已发送";
	public static final String codeSendFailed = "验证码发送失败";
	public static final String emailEmpty = "请输入邮箱";
	public static final String emailInvalid = "邮箱格式不正确";
	public static final String codeEmpty = "请输入验证码";
	public static final String passwordEmpty = "请输入密码";
	public static final String passwordWrong = "密码错误";
	public static final String PHONE_EMPTY = "请输入手机号";

	public static final String DEFAULT_ERROR = networkError;
	public static final String SENDING_SMS = sendingCode;
	public static final String SMS_SENT = codeSent;
	public static final String SMS_FAILED = codeSendFailed;
	public static final String CODE_EMPTY = codeEmpty;
	public static final String PASSWORD_EMPTY = passwordEmpty;
	public static final String PASSWORD_WRONG = passwordWrong;
}
