/*
 * Deserializes JSON into boxed primitives, strings, arrays or objects by matching the target
 * type's name, and turns empty-looking input into defaults instead of errors. getClassName
 * supplies the type name, isNull tests the element's text, and a chain of name comparisons picks
 * the conversion. Arrays and all other types are handed to a fresh Gson. Any failure is printed
 * and rethrown as a JsonSyntaxException.
 */
package com.sysazo.tools.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public class ResultGsonDeserializer implements JsonDeserializer {

	private static final String TYPE_NAME_PREFIX = "class ";

	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		try {
			Object value = null;
			String typeName = getClassName(type);
			if (TextUtils.isEmpty(typeName)) {
				throw new JsonSyntaxException("type is null");
			}
			// Primitives yield their raw text, so a JSON string "" tests as empty; nulls, arrays
			// and objects yield their JSON text, such as "null" or "[]".
			String content = jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : jsonElement.toString();
			if (TextUtils.equals(typeName, Integer.class.getName())) {
				// Empty, "null" or "[]" input for a numeric or Boolean type becomes zero or false
				// rather than null; for example, "" read as Integer gives 0.
				value = isNull(content) ? 0 : jsonElement.getAsInt();
			} else if (TextUtils.equals(typeName, Short.class.getName())) {
				value = isNull(content) ? 0 : jsonElement.getAsShort();
			} else if (TextUtils.equals(typeName, Long.class.getName())) {
				value = isNull(content) ? 0L : jsonElement.getAsLong();
			} else if (TextUtils.equals(typeName, Byte.class.getName())) {
				value = isNull(content) ? 0 : jsonElement.getAsByte();
			} else if (TextUtils.equals(typeName, Float.class.getName())) {
				value = isNull(content) ? 0.0F : jsonElement.getAsFloat();
			} else if (TextUtils.equals(typeName, Double.class.getName())) {
				value = isNull(content) ? 0.0 : jsonElement.getAsDouble();
			} else if (TextUtils.equals(typeName, Boolean.class.getName())) {
				value = !isNull(content) ? jsonElement.getAsBoolean() : false;
			} else if (TextUtils.equals(typeName, Character.class.getName())) {
				// Character has no default, so empty input leaves value null; String is read
				// directly with no empty check.
				if (!isNull(content)) {
					value = jsonElement.getAsCharacter();
				}
			} else if (TextUtils.equals(typeName, String.class.getName())) {
				value = jsonElement.getAsString();
			} else if (type instanceof GenericArrayType || (type instanceof Class && ((Class<?>) type).isArray())) {
				if (!isNull(content)) {
					value = new Gson().fromJson(jsonElement.getAsJsonArray(), type);
				}
			} else {
				// Converted by a plain Gson, as this deserializer would call itself for the type.
				if (!isNull(content)) {
					value = new Gson().fromJson(jsonElement.getAsJsonObject(), type);
				}
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			// The wrapping also covers the "type is null" case, so callers only ever see
			// JsonSyntaxException from this method.
			throw new JsonSyntaxException(e);
		}
	}

	/**
	 * Exactly three texts count as empty: the empty string, "null" and "[]"; "{}" is not among
	 * them.
	 */
	private boolean isNull(String content) {
		return (TextUtils.equals(content, "") || TextUtils.equals(content, "null") || TextUtils.equals(content, "[]"));
	}

	/**
	 * Class.toString gives "class " plus the name, such as "class java.lang.Integer", so stripping
	 * the prefix yields the Class.getName form the comparisons use. Other types keep their
	 * toString text, and null gives "".
	 */
	public static String getClassName(Type type) {
		String className;
		if (type == null) {
			className = "";
		} else {
			className = type.toString();
			if (className.startsWith(TYPE_NAME_PREFIX)) {
				className = className.substring(TYPE_NAME_PREFIX.length());
			}
		}
		return className;
	}
}
