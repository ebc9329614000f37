/*
 * Holds the game's session as public static fields, so every caller in the process shares one
 * copy.
 */
package com.game.sdk;

import com.game.sdk.domain.UserInfo;

/**
 * 游戏交给SDK的会话：游戏的编号、登录的玩家和客服联系方式
 */
public class YXFAppService {
	/**
	 * Each string stays null until assigned.
	 */
	public static String appid;
	public static String gameid;
	public static String agentid;
	/** 当前登录的玩家 */
	public static UserInfo userinfo;
	public static String service_qq;
	public static String service_tel;
	public static String wechat;
	/** 1 表示充值有折扣 */
	public static int IsDiscount;
}
