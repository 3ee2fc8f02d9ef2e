/*
 * ORMLite entity for the userinfo table. account is the id column that identifies the row;
 * nickname is a plain column. Both are only read through getters.
 */
package com.braredex.parntermanager.db.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的用户信息
 */
@DatabaseTable(tableName = "userinfo")
public class UserInfoBean {
	@DatabaseField(id = true)
	private String account;
	@DatabaseField
	private String nickname;

	public String getAccount() {
		return account;
	}

	public String getNickname() {
		return nickname;
	}
}
