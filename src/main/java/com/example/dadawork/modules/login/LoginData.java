/*
 * Holds a user name and password as public fields, used as the login screen's type parameter.
 */
package com.example.dadawork.modules.login;

public class LoginData {

	public String userName;
	public String passWord;
}
