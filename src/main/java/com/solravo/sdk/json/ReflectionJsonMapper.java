/*
 * Maps JSON text to and from instances of one class by reflection over its fields that carry
 * JsonField, including inherited ones. The constructor builds the key-to-field table once.
 * getObject creates a fresh instance and fills each annotated field according to its declared
 * type, and toJson reads those fields back out. The elements of list fields go through mappers
 * from MapperRegistry, so nested types are handled recursively and their mappers are cached there.
 * Any exception in either direction gives null instead of a partly filled result.
 */
package com.solravo.sdk.json;

import com.solravo.sdk.json.annotation.JsonField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 识别{@link JsonField}注解并且进行自动进行json对象映射
 * 
 */
public class ReflectionJsonMapper implements JsonMapper {

	protected ReflectionJsonMapper(Class prototypeClass) {
		this.beanClass = prototypeClass;
		this.fieldsByKey = new HashMap<String, Field>();
		Class clz = prototypeClass;
		// Walks up the class chain but stops before Object. If a subclass and a superclass use the
		// same key, the superclass field is visited later and replaces the subclass one.
		while (!clz.equals(Object.class)) {
			Field[] declaredFields = clz.getDeclaredFields();
			for (Field field : declaredFields) {
				JsonField jsonField = field.getAnnotation(JsonField.class);
				if (jsonField != null) {
					fieldsByKey.put(jsonField.key(), field);
				}
			}
			clz = clz.getSuperclass();
		}
	}

	@Override
	public Object getObject(String json) {
		if (json == null) {
			return null;
		}
		Object instance = null;
		try {
			// Needs an accessible no-arg constructor; otherwise newInstance throws and the result
			// is null.
			instance = beanClass.newInstance();
			JSONObject jsonObject = new JSONObject(json);
			for (String key : this.fieldsByKey.keySet()) {
				Field field = this.fieldsByKey.get(key);
				field.setAccessible(true);
				if (field.getType() == String.class) {
					// Missing keys get defaults of an empty string, false or 0, so an absent key
					// and an explicit zero or empty value give the same result.
					field.set(instance, jsonObject.optString(key, ""));
				} else if (field.getType() == boolean.class
						|| field.getType() == Boolean.class) {
					field.set(instance, jsonObject.optBoolean(key, false));
				} else if (field.getType() == int.class
						|| field.getType() == Integer.class) {
					field.set(instance, jsonObject.optInt(key, 0));
				} else if (field.getType() == double.class
						|| field.getType() == Double.class) {
					field.set(instance, jsonObject.optDouble(key, 0));
				} else if (field.getType() == long.class
						|| field.getType() == Long.class) {
					field.set(instance, jsonObject.optLong(key, 0));
				} else if (List.class.isAssignableFrom(field.getType())) {
					JSONArray jsonArray = jsonObject.optJSONArray(key);
					if (jsonArray != null) {
						ParameterizedType type = ((ParameterizedType) field
								.getGenericType());
						// The element type is the field's first generic argument; for example,
						// List<AdvertiseItem> gives AdvertiseItem. A raw List fails this cast, and
						// the whole result becomes null.
						Class clz = ((Class) type.getActualTypeArguments()[0]);
						JsonMapper mapper = MapperRegistry.getInstance()
								.getMapper(clz);
						List list = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element must be a JSON object; a number or string makes
							// getJSONObject throw, and the whole parse fails.
							JSONObject object = jsonArray.getJSONObject(i);
							list.add(mapper.getObject(object.toString()));
						}
						field.set(instance, list);
					}
				}
			}
		} catch (Exception e) {
			instance = null;
		}
		return instance;
	}

	@Override
	public String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			for (String key : this.fieldsByKey.keySet()) {
				Field field = fieldsByKey.get(key);
				field.setAccessible(true);
				Object value = field.get(obj);
				// A list is written as an array of its elements' own json, as getObject reads it.
				if (value instanceof List) {
					JSONArray array = new JSONArray();
					for (Object item : (List) value) {
						// Each element is mapped by its runtime class. A null element throws on
						// getClass, and the whole toJson then returns null.
						array.put(new JSONObject(MapperRegistry.getInstance()
								.getMapper(item.getClass()).toJson(item)));
					}
					value = array;
				}
				// org.json's put removes the key when the value is null, so a null field is left
				// out of the output instead of being written as JSON null.
				jsonObject.put(key, value);
			}
			return jsonObject.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private Class beanClass;
	private Map<String, Field> fieldsByKey;
}
