/*
 * OrmLite helper for the community.db SQLite database, which holds a single UserInfoBean table.
 * onCreate builds the table. onUpgrade drops and rebuilds it, so any version bump erases the
 * stored user rows. Both methods cache the checked DAO and the runtime DAO in fields. close resets
 * those fields to null, and the getters then fetch fresh DAOs from OrmLite on next use.
 */
package com.braredex.parntermanager.db.control;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.braredex.parntermanager.db.bean.user.UserInfoBean;

import java.sql.SQLException;

/**
 * 数据库帮助类
 * 
 */
public class AppDbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "community.db";
	/**
	 * Raising this number triggers onUpgrade on existing installs, which discards the contents of
	 * the UserInfoBean table.
	 */
	private static final int DATABASE_VERSION = 16;

	public AppDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets callers choose a different file name, cursor factory or version instead of the
	 * defaults.
	 */
	public AppDbHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, UserInfoBean.class);
			userInfoObjDao = getUserInfoObjDao();
			userInfoObjRuntimeDao = getUserInfoObjDataDao();
		} catch (SQLException e) {
			// Errors are printed and swallowed, so opening the database continues regardless.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVer) {
		try {
			// The true argument makes dropTable ignore errors, so a missing table does not abort
			// the upgrade.
			TableUtils.dropTable(connectionSource, UserInfoBean.class, true);
			TableUtils.createTable(connectionSource, UserInfoBean.class);
			userInfoObjDao = getUserInfoObjDao();
			userInfoObjRuntimeDao = getUserInfoObjDataDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 用户数据信息
	private Dao<UserInfoBean, String> userInfoObjDao = null;
	// 运行中使用
	private RuntimeExceptionDao<UserInfoBean, String> userInfoObjRuntimeDao = null;

	/**
	 * Checked DAO, cached after the first getDao call. Callers must handle SQLException.
	 */
	private Dao<UserInfoBean, String> getUserInfoObjDao()
			throws SQLException {
		if (userInfoObjDao == null) {
			userInfoObjDao = getDao(UserInfoBean.class);
		}
		return userInfoObjDao;
	}

	/**
	 * This variant wraps SQL errors in RuntimeException, so callers need no try/catch. It is
	 * cached the same way as the checked DAO.
	 */
	public RuntimeExceptionDao<UserInfoBean, String> getUserInfoObjDataDao() {
		if (userInfoObjRuntimeDao == null) {
			userInfoObjRuntimeDao = getRuntimeExceptionDao(UserInfoBean.class);
		}
		return userInfoObjRuntimeDao;
	}

	@Override
	public void close() {
		super.close();
		// Clearing both caches after closing makes the next call build new DAOs instead of reusing
		// ones bound to the closed connection.
		userInfoObjDao = null;
		userInfoObjRuntimeDao = null;
	}
}
