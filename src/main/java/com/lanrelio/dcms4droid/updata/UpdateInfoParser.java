/*
 * Parses a UTF-8 XML update descriptor into an UpdateInfo. It steps onto the root element, then
 * visits each child element, reads its text and stores it when the tag is version, description or
 * url.
 */
package com.lanrelio.dcms4droid.updata;

import android.util.Xml;

import com.lanrelio.dcms4droid.entity.UpdateInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser {

	public static UpdateInfo getUpdateInfo(InputStream is)
			throws XmlPullParserException, IOException {
		UpdateInfo updateInfo = new UpdateInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		parser.nextTag();
		parser.getEventType();
		// Ends at the root's end tag. Other tag names are ignored, and a missing tag leaves its
		// field unset.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			String nextText = parser.nextText();
			int type = parser.getEventType();
			if (type != XmlPullParser.END_TAG)
				parser.nextTag();
			if (name.equals("version")) {
				updateInfo.setVersion(nextText);
			} else if (name.equals("description")) {
				updateInfo.setDescription(nextText);
			} else if (name.equals("url")) {
				updateInfo.setUrl(nextText);
			}
		}
		return updateInfo;
	}
}
