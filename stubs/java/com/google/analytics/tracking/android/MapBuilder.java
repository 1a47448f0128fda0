// Stand-in for Google Analytics v3's MapBuilder that sends nothing: builds a hit's parameter map in memory.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds only app-view and event hits, unlike the library's MapBuilder, which also has set(),
 * get() and other hit builders.
 */
public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.map.put(Fields.HIT_TYPE, "appview");
		return builder;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.map.put(Fields.HIT_TYPE, "event");
		builder.map.put(Fields.EVENT_CATEGORY, category);
		builder.map.put(Fields.EVENT_ACTION, action);
		builder.map.put(Fields.EVENT_LABEL, label);
		builder.map.put(Fields.EVENT_VALUE, value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
