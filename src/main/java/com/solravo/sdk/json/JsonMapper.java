package com.solravo.sdk.json;

/**
 * 用来对json数据进行映射
 * 
 */
public interface JsonMapper {

	/**
	 * 此接口中的json字符串转换成java对象
	 * 
	 * @param json
	 *            json字符串
	 */
	public Object getObject(String json);

	/**
	 * 将此接口中的java对象转换成json字符串
	 * 
	 * @param obj
	 *            obj为null时返回null
	 */
	public String toJson(Object obj);
}
