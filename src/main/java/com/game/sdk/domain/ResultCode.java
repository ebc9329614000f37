/*
 * ApiClient's parsed reply. Missing number fields stay 0, and proclamations is never null.
 */
package com.game.sdk.domain;

import java.util.List;

/**
 * 服务器的应答
 */
public class ResultCode {
	/** 1 表示成功 */
	public int code;
	public String msg;
	public String sessionId;
	public List<Proclamation> proclamations;
	public int redNoticesCount;
}
