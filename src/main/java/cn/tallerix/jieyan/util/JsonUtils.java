/*
 * Builds a flat JSON object from a map of string keys to simple values. Keys and string values go
 * through escape, and any other object, including nested maps, is written as its quoted toString
 * text.
 */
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
		
		// A null or empty map gives "{}", which also ensures the lastIndexOf(",") cut below always
		// finds a comma.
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
		// Numbers and booleans are written bare and null as null, in the map's iteration order.
		// For example, {"date"=1500L, "widht"=710} yields {"date":1500,"widht":710}.
		for (Map.Entry<String, Object> e : map.entrySet())
		{
			json += ("\"" + escape(e.getKey()) + "\":");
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
			else if (value == null)
			{
				json += "null";
			}
			else 
			{
				json += ("\"" + escape(String.valueOf(value)) + "\"");
			}
			
			json += ",";
		}
		
		// The last comma is always the trailing one appended in the loop, so cutting there and
		// adding "}" closes the object.
		json = (json.subSequence(0, json.lastIndexOf(","))).toString() + "}";
		
		return json.trim();
	}

	/**
	 * 转义字符串中的引号、反斜杠和控制字符
	 */
	private static String escape(String text)
	{
		StringBuilder builder = new StringBuilder();
		for (char c : text.toCharArray())
		{
			if (c == '"' || c == '\\')
			{
				builder.append('\\').append(c);
			}
			else if (c < 0x20)
			{
				builder.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
