/*
 * Converts objects to and from JSON through two static Jackson mappers. toJSON picks the mapper
 * that adds class names or the plain one, while fromJSON always reads with the plain one.
 * ObjectMapper is thread-safe once configured, so the shared instances serve all threads.
 */
package br.lanvevo.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;

/**
 * Jackson, set up like the app's Retrofit mapper: fields of any visibility are read and written,
 * unknown properties are ignored. Errors come out as UncheckedIOException.
 */
public class JSONUtils {

	private static final ObjectMapper mapper = new ObjectMapper()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

	// Adds "@class" to every object whose declared type is not final.
	private static final ObjectMapper mapperClassInfo = mapper.copy()
			.activateDefaultTyping(mapper.getPolymorphicTypeValidator(), ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);

	/**
	 * Returns null for null.
	 */
	public static String toJSON(Object o) {
		return toJSON(o, false);
	}

	public static String toJSON(Object o, boolean addClassInfo) {
		if (o == null) {
			return null;
		}
		try {
			return (addClassInfo ? mapperClassInfo : mapper).writeValueAsString(o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Returns null for null or empty text. type may be a Class or a generic type.
	 */
	public static <T> T fromJSON(String json, Type type) {
		// Blank text such as "  " also gives null, because StringUtils.isEmpty trims.
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Reading uses the plain mapper, so an "@class" property written by toJSON(o, true) is
			// treated as an unknown property and ignored.
			return mapper.readValue(json, mapper.getTypeFactory().constructType(type));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
