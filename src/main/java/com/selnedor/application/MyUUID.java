/*
 * Creates a random UUID string and saves it to preferences under the key "UUID" as a device
 * identifier.
 */
package com.selnedor.application;

import com.talvifen.application.QPIApplication;
import com.selnedor.utility.PublicFunction;

import java.util.UUID;

public class MyUUID {


	/** 保存UUID */
	public static void saveUUID() {
		// Each call writes a newly generated value; NoticeApplication calls it only when no UUID
		// is stored yet.
		PublicFunction.setPrefString(QPIApplication.context, "UUID", getDeviceId());
	}

	/**
	 * 函数名称 : getDeviceId 
	 * 功能描述 : 生成随机UUID作为设备标识
	 * @return :String
	 */
	private static String getDeviceId() {
		UUID uuid = UUID.randomUUID();
		System.out.println("MyUUID = " + uuid.toString());
		return uuid.toString();

	}


}
