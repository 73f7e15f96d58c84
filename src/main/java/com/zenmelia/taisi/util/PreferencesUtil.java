/*
 * Java-serializes a value, Base64-encodes the bytes and stores the text as a string in the private
 * preferences file NAME. getPreferences reads the same file and reverses those steps, so a key
 * works only if both sides agree on the value's class.
 */
package com.zenmelia.taisi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's shared preferences, one key each; null clears the key.
 */
public class PreferencesUtil {
	private static final String NAME = "taisi";

	public static void setPreferences(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		// A null value removes the key rather than storing a serialized null.
		if (value == null) {
			editor.remove(key);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(value);
				out.close();
				editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// commit writes synchronously, so a getPreferences call made right after this one sees the
		// new value.
		editor.commit();
	}

	public static Object getPreferences(Context context, String key) {
		String value = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
