/*
 * The logged-in player's account fields, held in YXFAppService.userinfo.
 */
package com.game.sdk.domain;

public class UserInfo {
	public String username;
	public String password;
	public String userid;
	public String email;
	public String phone;
}
