/*
 * Contract for the locally kept list of users, passed around as raw Lists of LoginUser. The
 * selection, selectionArgs, groupBy, having and orderBy parameters mirror the parameter names of
 * Android's SQLiteDatabase.query.
 */
package com.pelvodex.paymentcenter.dao.dao;

import com.pelvodex.paymentcenter.entity.LoginUser;

import java.util.List;

/** 本地保存的登录用户 */
public interface IUserDao {
	boolean addUser(List list);

	boolean deleteAllUser();

	boolean deleteUser(LoginUser user);

	List queryAllUser();

	LoginUser queryUser(String name, String[] userIds);

	List queryUserListByCondition(String selection, String[] selectionArgs);

	boolean updateUser(LoginUser oldUser);

	List queryUserListByCondition(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
}
