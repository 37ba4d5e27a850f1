package com.solnonia.vtlib.util;

import android.util.Log;

/**
 * Class encapsulating Enum deserialization and parsing operations which
 * are reused multiple times throughout the code base.
 */
public class EnumUtils {
	private static final String DEBUG_TAG = EnumUtils.class.getName();
	
	/**
	 * Deserializes the enum specified by name in the string. If this process
	 * fails, a default is used.
	 * 
	 * @param enumType
	 * 		Class of the enum to deserialize
	 * @param name
	 * 		A string representing the name of the enum
	 * @param defaultValue
	 * 		The default value to be used in case of parse failure
	 * @return
	 * 		Enum representing the String
	 */
	public static <E extends Enum<E>> E getEnum(Class<E> enumType, String name, E defaultValue) {
		// A null name returns the default without calling Enum.valueOf, which would otherwise
		// throw.
		if (name != null) {
			try {
				return Enum.valueOf(enumType, name);
			} catch (IllegalArgumentException | NullPointerException ex) {
				Log.v(DEBUG_TAG, "Error parsing enum from name '" + name + "' using supplied default: '" + defaultValue + "'", ex);
				return defaultValue;
			}	
		} else {
			Log.v(DEBUG_TAG, "Cannot parse null enum. Using supplied default: '" + defaultValue + "'");
			return defaultValue;
		}
	}
}
