/*
 * Holds switches for inspection and repair tasks in two forms: static fields for the running
 * process, and persisted values that the singleton's getters read back. initConfiguration resets
 * three switches to true and overwrites them from rows of the system settings table. It then saves
 * them with MySPUtilsName under the same key names the getters read.
 */
package com.talvifen.util;

import android.content.Context;
import android.database.Cursor;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

public class QPIConfiguration {

	public static boolean IS_QPI_TASK_DONT_ASSOCIATE_QPI = true;// 不关联QPI的巡检任务是否需要完成任务才能进行其他操作，true-需要，false-不需要
	public static boolean IS_MAINTAIN_TASK_DISPOSE_ENABLED = true;// 报修任务是否仅限新建任务提交的报修人员进行处理，true-是，false-不是
	public static boolean IS_MAINTAIN_TASK_NEW_ENABLED = true;
	/**
	 * initConfiguration does not set this one, so it stays false unless other code assigns it.
	 */
	public static boolean IS_TASK_LIST_CANT_OPERATION_ENABLE = false;// 巡检任务是否每次完成任务的任务回到列表不能进行巡检任务操作,true-是，false-否
	private static volatile QPIConfiguration instance = null;

	private QPIConfiguration() {
	}

	/**
	 * Double-checked locking on the volatile field creates a single instance. The instance holds
	 * no state; its getters only read stored values.
	 */
	public static QPIConfiguration getInstance() {
		if (null == instance) {
			synchronized (QPIConfiguration.class) {
				if (null == instance) {
					instance = new QPIConfiguration();
				}
			}
		}
		return instance;
	}

	public boolean getIsQPITaskDoneAssociateQPI() {
		return MySPUtilsName.getSP("IS_QPI_TASK_DONT_ASSOCIATE_QPI", true);
	}

	public boolean getIsMaintainTaskDisposeEnabled() {
		return MySPUtilsName.getSP("IS_MAINTAIN_TASK_DISPOSE_ENABLED", true);
	}

	/**
	 * initConfiguration never writes this key, so it reads false unless the key is saved
	 * elsewhere.
	 */
	public boolean getIsMaintainTaskOutOfContract() {
		return MySPUtilsName.getSP("IS_MAINTAIN_TASK_OUTOF_CONTRACT", false);
	}

	public boolean getIsMaintainTaskNewEnabled() {
		return MySPUtilsName.getSP("IS_MAINTAIN_TASK_NEW_ENABLED", true);
	}

	/**
	 * 功能模块配置
	 * 
	 * @param context
	 */
	public static void initConfiguration(final Context context) {
		IS_QPI_TASK_DONT_ASSOCIATE_QPI = true;
		IS_MAINTAIN_TASK_DISPOSE_ENABLED = true;
		IS_MAINTAIN_TASK_NEW_ENABLED = true;
		// Each row pairs settingName with settingState. "1" sets the mapped switch true, "0" sets
		// it false, and an empty or other state keeps the current value. isDestroyTaskByApp maps
		// to IS_MAINTAIN_TASK_DISPOSE_ENABLED and isCreateMaintainTask maps to
		// IS_MAINTAIN_TASK_NEW_ENABLED. When names repeat, the last row wins.
		Cursor c = context.getContentResolver().query(QPIPhoneProvider.SYS_SETTING_TABLE_URI, null, null, null, null);
		if (null != c) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String settingName = c.getString(c.getColumnIndex("settingName"));
				String settingState = c.getString(c.getColumnIndex("settingState"));

				if (!PublicFunctions.isStringNullOrEmpty(settingName)) {
					if ("isQPITaskDontAssociateQPI".equals(settingName)) {
						if (!PublicFunctions.isStringNullOrEmpty(settingState)) {
							if ("1".equals(settingState))
								IS_QPI_TASK_DONT_ASSOCIATE_QPI = true;
							else if ("0".equals(settingState))
								IS_QPI_TASK_DONT_ASSOCIATE_QPI = false;
						}
					} else if ("isDestroyTaskByApp".equals(settingName)) {
						if (!PublicFunctions.isStringNullOrEmpty(settingState)) {
							if ("1".equals(settingState))
								IS_MAINTAIN_TASK_DISPOSE_ENABLED = true;
							else if ("0".equals(settingState))
								IS_MAINTAIN_TASK_DISPOSE_ENABLED = false;
						}
					} else if ("isCreateMaintainTask".equals(settingName)) {
						if (!PublicFunctions.isStringNullOrEmpty(settingState)) {
							if ("1".equals(settingState))
								IS_MAINTAIN_TASK_NEW_ENABLED = true;
							else if ("0".equals(settingState))
								IS_MAINTAIN_TASK_NEW_ENABLED = false;
						}
					}
				}
				c.moveToNext();
			}
			c.close();
		}
		// Saving runs even when the query returns null, so in that case the reset values of true
		// are persisted.
		MySPUtilsName.saveSP("IS_QPI_TASK_DONT_ASSOCIATE_QPI", IS_QPI_TASK_DONT_ASSOCIATE_QPI);
		MySPUtilsName.saveSP("IS_MAINTAIN_TASK_DISPOSE_ENABLED", IS_MAINTAIN_TASK_DISPOSE_ENABLED);
		MySPUtilsName.saveSP("IS_MAINTAIN_TASK_NEW_ENABLED", IS_MAINTAIN_TASK_NEW_ENABLED);
	}
}
