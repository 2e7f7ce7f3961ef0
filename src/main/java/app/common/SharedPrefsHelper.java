/*
 * Wraps a SharedPreferences opened by name from the application. Instances are cached in a static
 * map of soft references, so repeated opens reuse the object until the collector clears it.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.activity.ActivityStack;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SharedPrefsHelper {
	public static Map<String, SoftReference<SharedPreferences>> cache = new HashMap<>();
	public SharedPreferences preferences;
	
	public SharedPrefsHelper(SharedPreferences preferences) {
		this.preferences = preferences;
	}
	
	public static SharedPrefsHelper open(String name) {
		SharedPreferences sp = null;
		// A cleared soft reference yields null here, which makes the next branch reopen the
		// preferences and replace the cache entry.
		if (cache.containsKey(name))
			sp = cache.get(name).get();
		if (sp == null) {
			sp = ActivityStack.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
			cache.put(name, new SoftReference<>(sp));
		}
		return new SharedPrefsHelper(sp);
	}
	
	public SharedPreferences.Editor edit() {
		return preferences.edit();
	}
	
	public long readLong(String key) {
		// -1 is returned for a missing key, so callers cannot tell it apart from a stored -1.
		return preferences.getLong(key, -1L);
	}
}
