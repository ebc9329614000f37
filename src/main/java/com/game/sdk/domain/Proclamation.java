/*
 * One notice as ApiClient fills it from a reply list item; every field is kept as text.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 公告
 */
public class Proclamation implements Serializable {
	public String proid;
	public String title;
	public String content;
	/** 发布时间，单位秒 */
	public String createtime;
	public String type;
}
