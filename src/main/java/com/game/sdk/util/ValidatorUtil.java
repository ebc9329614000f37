/*
 * Checks the whole string against Android's built-in email address pattern.
 */
package com.game.sdk.util;

import android.util.Patterns;

public class ValidatorUtil {

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
