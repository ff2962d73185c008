package cn.tallerix.jieyan.util;

import java.util.HashMap;
import java.util.Map;

/**
 * json转化工具类
 * 
 *
 */
public final class JsonUtils
{
	/**
	 * 将map转化为json格式
	 * @param map
	 * @return
	 */
	public static String toJson(Map<String, Object> map) 
	{
		String json = "";
		
		if (map == null)
		{
			return "{}";
		}
		
		if (map.size() == 0)
		{
			return "{}";
		}
		
		// 数值类型
		Object value = null;
		
		json = "{";
		for (Map.Entry<String, Object> e : map.entrySet())
		{
			json += ("\"" + e.getKey() + "\":");
			value = e.getValue();
			
			// 判断是那种数值类型
			if (value instanceof Integer)
			{
				json += (String.valueOf(value));
			}
			else if (value instanceof Long)
			{
				json += (String.valueOf(value));
			}
			else if (value instanceof Double)
			{
				json += (String.valueOf(value));
			}
			else if (value instanceof Float)
			{
				json += (String.valueOf(value));
			}
			else if (value instanceof Boolean)
			{
				json += (String.valueOf(value));
			}
			else 
			{
				json += ("\"" + value + "\"");
			}
			
			json += ",";
		}
		
		json = (json.subSequence(0, json.lastIndexOf(","))).toString() + "}";
		
		return json.trim();
	}
}
