package com.solravo.sdk.json;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link JsonMapper}的缓存
 * 
 */
public class MapperRegistry {
	private static final MapperRegistry instance = new MapperRegistry();

	/**
	 * 返回一个单例;
	 * 
	 * @return 此列返回的实例, 不会为null
	 */
	public static MapperRegistry getInstance() {
		return instance;
	}

	private Map<Class, JsonMapper> mappers;

	private MapperRegistry() {
		this.mappers = new HashMap<Class, JsonMapper>();
	}

	/**
	 * 添加一个从类到mapper的映射
	 * 
	 * @param objectClass
	 *            将要注册或绑定到mapper上的对象
	 * @param mapper
	 *            要注册或绑定的mapper
	 */
	public void register(Class objectClass, JsonMapper mapper) {
		// This replaces any mapper already cached for the class, including one built by getMapper.
		mappers.put(objectClass, mapper);
	}

	/**
	 * 返回给定类的映射。 如果之前没有设置，此方法将会创建并缓存一个非空mapper： 如果给定的类实现了{@link Map}接口，
	 * 将会映射到{@link MapMapper}上，如果没有实现，映射到{@link ReflectionJsonMapper}上，
	 * 
	 * @param objClass
	 *            想要获取mapper的类
	 * @return mapper和类匹配的json类型，或者被给定的或者被隐式地建立不会为null
	 */
	public JsonMapper getMapper(Class objClass) {
		// Missing mappers are built once and cached, so the field scan runs only on the first
		// lookup per class.
		JsonMapper mapper = mappers.get(objClass);
		if (mapper == null) {
			// Any Map type, HashMap or not, gets MapMapper, which always returns a HashMap.
			if (Map.class.isAssignableFrom(objClass)) {
				mapper = new MapMapper();
			} else {
				mapper = new ReflectionJsonMapper(objClass);
			}
			mappers.put(objClass, mapper);
		}
		return mapper;
	}
}
