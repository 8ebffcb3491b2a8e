/*
 * Account operations against the server: guest registration, name check, turning a guest account
 * into a named one, login, logout and registration. findUser answers with a boolean instead of a
 * reply string.
 */
package com.pelvodex.paymentcenter.dao.dao;

/** 用户帐号的服务器接口，返回服务器应答，无应答时为null */
public interface IUserAccountDao {
	String autoRegist();

	String checkUserName(String mUserNamer);

	String completeUserInfo(String userName, String newName, String oldPwd, String newPwd, String email);

	boolean findUser(String userId, String sid);

	String login(String userName, String passWord);

	String loginOut(String userName);

	String regist(String userName, String passWord, String email);
}
