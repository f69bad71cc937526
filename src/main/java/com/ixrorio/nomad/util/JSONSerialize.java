package com.ixrorio.nomad.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Turns beans into JSON: one object per bean, one key per getter ("getPhotoURL" gives "photoURL").
 */
public class JSONSerialize {

	public static JSONArray marshallArray(Object[] beans) throws JSONException {
		JSONArray array = new JSONArray();
		for (Object bean : beans) {
			array.put(marshall(bean));
		}
		return array;
	}

	private static JSONObject marshall(Object bean) throws JSONException {
		JSONObject object = new JSONObject();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
					&& method.getDeclaringClass() != Object.class) {
				String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
				try {
					object.put(key, method.invoke(bean));
				} catch (Exception e) {
					throw new JSONException(e.toString());
				}
			}
		}
		return object;
	}
}
