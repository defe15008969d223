package com.bellevex.wywy.adapter.db;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns list beans into table rows (MyDbHelper makes one text column per public field).
 */
public class DBHelp {

	/**
	 * The bean's public instance fields by name: text as it is, anything else (lists, objects) as
	 * JSON. null fields are left out.
	 */
	public static Map<String, String> beanToMap(Object bean) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Gson gson = new Gson();
		for (Field field : bean.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				Object value = field.get(bean);
				if (value != null) {
					map.put(field.getName(), value instanceof String ? (String) value : gson.toJson(value));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
