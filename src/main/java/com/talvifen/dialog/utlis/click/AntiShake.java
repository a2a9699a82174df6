/*
 * Decides repeat clicks by keying a OneClick record on obj.toString(), or on the caller's method
 * name when obj is null. It reuses a matching record from a LimitQueue of capacity 20, or adds a
 * new one, and returns that record's check().
 */
package com.talvifen.dialog.utlis.click;

/**
 * 防抖处理
 *
 */
public class AntiShake {

	/** 判断重复点击 */
	private static LimitQueue<OneClick> queue = new LimitQueue<>(20);// 顺序队列

	public static boolean check(Object obj) {		
		String flag = "";
		if (obj == null) {
			// 当前所在方法的方法名
			flag = Thread.currentThread().getStackTrace()[2].getMethodName();
		} else {
			flag = obj.toString();
		}
		for (OneClick oneClick : queue.getArrayList()) {
			if (oneClick.getMethodName().equals(flag)) {
				return oneClick.check();
			}
		}

		OneClick click = new OneClick(flag);
		queue.offer(click);
		return click.check();
	}
}
