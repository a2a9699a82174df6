/*
 * Maps every row of a database cursor onto a new bean by reflection, setting each field whose name
 * matches a column through its setter.
 */
package com.talvifen.data;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBUtil {

	public static <T> List<T> getCursorToBean(Cursor cursor,
			Class<T> entityClass) {
		// A null, closed or empty cursor yields null, not an empty list.
		if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
			return null;
		}

		List<String> list = new ArrayList<>();
		List<Field> filedList = Arrays.asList(entityClass.getDeclaredFields());
		List<String> cursorList = Arrays.asList(cursor.getColumnNames());
		for (Field f : filedList) {
			if (cursorList.contains(f.getName())) {
				list.add(f.getName());
			}
		}
		//获取父类的属性
		if (entityClass.getSuperclass()!=null){
			// Only the direct superclass is searched, so fields higher up the hierarchy are never
			// filled.
			Field[] field2 = entityClass.getSuperclass().getDeclaredFields();
			if (field2!=null && field2.length>0) {
				List<Field> filedList2 = Arrays.asList(field2);
				for (Field f : filedList2) {
					if (cursorList.contains(f.getName())) {
						list.add(f.getName());
					}
				}
			}
		}


		List<T> cursorToBean = new ArrayList();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				// Needs an accessible no-argument constructor; a row whose instance cannot be
				// created is skipped.
				T entity = entityClass.newInstance();
				for (String s : list) {
					try {
						Field field;
						try { // 字段放在子类中
							field = entityClass.getDeclaredField(s);
						} catch (NoSuchFieldException e) { // 字段放在父类中
							field = entityClass.getSuperclass().getDeclaredField(s);
						}
						String value = cursor.getString(cursor
								.getColumnIndex(s));
						String methodName;
						// The setter name is set plus the field name with its first letter
						// upper-cased, e.g. userName gives setUserName and x gives setX.
						if (s.length() == 1) {
							methodName = s.toUpperCase();
						} else {
							methodName = s.substring(0, 1).toUpperCase()
									+ s.substring(1);
						}

						try {
							// The setter is looked up by the field's type but always given the
							// column's String value, so a setter taking another type throws and is
							// silently skipped.
							entityClass.getDeclaredMethod(
									"set" + methodName, field.getType())
									.invoke(entity, value);
						} catch (NoSuchMethodException e) {
							if (entityClass.getSuperclass()!=null)
							entityClass.getSuperclass().getDeclaredMethod("set" + methodName, field.getType())
									.invoke(entity, value);
						}

					} catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException
							| IllegalArgumentException
							| InvocationTargetException ignored) {
					}
				}
				cursorToBean.add(entity);
			} catch (InstantiationException | IllegalAccessException ignored) {
			}
			cursor.moveToNext();
		}

		return cursorToBean;

	}
}
