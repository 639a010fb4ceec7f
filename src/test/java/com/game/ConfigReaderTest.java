package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigReaderTest {
	@Test
	public void readsKeyValueLinesAfterTheEncodingLine() {
		ConfigReader config = new ConfigReader();
		config.load("/config-test.ini");
		// a repeated key keeps the last value, and only the first '=' splits
		assertEquals("second", config.get("name"));
		assertEquals("a=b", config.get("url"));
		// a line without '=', or with '=' first or last, is skipped
		assertNull(config.get("speed"));
		assertNull(config.get("novalue"));
		assertNull(config.get(""));
		// the encoding line is not a key
		assertNull(config.get("UTF-8"));
	}
}
