/*
 * Reads and writes UserInfoBean rows through the runtime DAO of the shared DataCache helper. It
 * locks on that helper object, so calls made through this class run one at a time. insertObj runs
 * createIfNotExists inside a transaction, then posts a message whose handler calls the current
 * OnAddFinishListener. The default listener does nothing.
 */
package com.braredex.parntermanager.db.dao.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.braredex.parntermanager.data.DataCache;
import com.braredex.parntermanager.db.bean.user.UserInfoBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserInfoDao {
	/**
	 * The DAO is captured once, at construction, so DataCache's helper must already be assigned by
	 * then.
	 */
	RuntimeExceptionDao<UserInfoBean, String> mUserInfoObjDAO = DataCache
			.getInstance().helper.getUserInfoObjDataDao();
	Thread thread;

	@SuppressLint("HandlerLeak")
	class FinishHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			onAddFinishListener.finish();
		}
	}

	/**
	 * With no arguments, the Handler binds to the Looper of the constructing thread, and the
	 * listener runs on that thread.
	 */
	Handler handler = new FinishHandler();

	OnAddFinishListener onAddFinishListener = new OnAddFinishListener() {

		@Override
		public void finish() {
			// do nothing
		}
	};

	public void insertObj(final UserInfoBean info) {
		try {
			synchronized (DataCache.getInstance().helper) {
				TransactionManager.callInTransaction(
						DataCache.getInstance().helper
								.getUserInfoObjDataDao().getConnectionSource(),
						new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								// createIfNotExists skips the insert when a row with the same id
								// exists, so a duplicate leaves the stored row unchanged.
								mUserInfoObjDAO.createIfNotExists(info);
								handler.obtainMessage().sendToTarget();
								return null;
							}
						});

			}
		} catch (SQLException e) {
			e.printStackTrace();
			// SQL failures are rethrown unchecked, so callers see a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public UserInfoBean searchInfo() {
		synchronized (DataCache.getInstance().helper) {
			List<UserInfoBean> mUserInfoBeans = mUserInfoObjDAO.queryForAll();
			// Returns the first row of a full-table query, or null when the table is empty.
			return mUserInfoBeans.size() == 0 ? null : mUserInfoBeans
					.get(0) ;
		}
	}

	public interface OnAddFinishListener {
		void finish();
	}

	/**
	 * Replaces the no-op listener. Passing null makes the handler throw when the next insert's
	 * message is delivered.
	 */
	public void setOnAddFinishListener(OnAddFinishListener onAddFinishListener) {
		this.onAddFinishListener = onAddFinishListener;
	}

}
