/*
 * Checks that NSDictionary.dictionaryWithInputStream turns an XML property list into nested Java
 * values. It covers dictionaries, arrays, strings, booleans, integers and reals, each read back
 * through objectForKey or the typed getters.
 */
package com.hg.android.CoreTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

public class NSDictionaryTest
{
	/**
	 * The DOCTYPE names an external DTD, so parsing must succeed from this string alone.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
			+ "<plist version=\"1.0\">\n"
			+ "<dict>\n"
			+ "\t<key>frames</key>\n"
			+ "\t<dict>\n"
			+ "\t\t<key>hero.png</key>\n"
			+ "\t\t<dict>\n"
			+ "\t\t\t<key>frame</key><string>{{2,4},{30,40}}</string>\n"
			+ "\t\t\t<key>rotated</key><true/>\n"
			+ "\t\t</dict>\n"
			+ "\t</dict>\n"
			+ "\t<key>levels</key>\n"
			+ "\t<array>\n"
			+ "\t\t<string>first</string>\n"
			+ "\t\t<dict><key>name</key><string>second</string></dict>\n"
			+ "\t</array>\n"
			+ "\t<key>format</key><integer>2</integer>\n"
			+ "\t<key>speed</key><real>1.5</real>\n"
			+ "\t<key>hidden</key><false/>\n"
			+ "</dict>\n"
			+ "</plist>\n";

	@Test
	public void readsEveryValueKindOfAPlistWithoutFetchingItsDtd()
	{
		// The first argument is null here; all the content comes from the byte stream.
		NSDictionary dict = NSDictionary.dictionaryWithInputStream(null,
				new ByteArrayInputStream(PLIST.getBytes(StandardCharsets.UTF_8)));

		assertNotNull(dict);
		// The typed objectForKey overload lets nested dictionaries be walked without casts.
		NSDictionary frame = dict.objectForKey(NSDictionary.class, "frames").objectForKey(NSDictionary.class, "hero.png");
		assertEquals("{{2,4},{30,40}}", frame.getStringValue("frame"));
		// The empty true and false elements come back as Boolean objects, not strings.
		assertEquals(Boolean.TRUE, frame.objectForKey("rotated"));

		// Array entries keep their own kinds, so one list can hold a String and an NSDictionary.
		ArrayList<?> levels = dict.objectForKey(ArrayList.class, "levels");
		assertEquals(2, levels.size());
		assertEquals("first", levels.get(0));
		assertEquals("second", ((NSDictionary) levels.get(1)).getStringValue("name"));

		assertEquals(Integer.valueOf(2), dict.objectForKey("format"));
		// A real element must come back as a Float; a Double would fail this equality.
		assertEquals(Float.valueOf(1.5f), dict.objectForKey("speed"));
		assertEquals(Boolean.FALSE, dict.objectForKey("hidden"));
	}
}
