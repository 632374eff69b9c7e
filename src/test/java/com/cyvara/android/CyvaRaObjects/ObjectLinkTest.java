/*
 * Checks how ObjectLink.buildFromJSONObject reads a link: the key its target comes from, the type
 * and viewer enums, the rewriting of URL and phone targets, the icon lookup, and which file kinds
 * it reports. The link helper puts the target under whatever key the test names, so each key path
 * is exercised on its own. An invalid type makes the single builder throw
 * CyvaRaInvalidObjectLinkException, while objectLinkArrayWithJsonArray drops any element that
 * fails.
 */
package com.cyvara.android.CyvaRaObjects;

import static org.junit.Assert.*;

import android.net.Uri;

import com.cyvara.android.CyvaRaObjects.ObjectLink.ObjectLinkType;
import com.cyvara.android.CyvaRaObjects.ObjectLink.ObjectLinkViewer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectLinkTest {

	private static ObjectLink link(String type, String key, Object target) throws Exception {
		return ObjectLink.buildFromJSONObject(new JSONObject().put("type", type).put(key, target).put("title", "A link"));
	}

	@Test
	public void eachTargetKey() throws Exception {
		ObjectLink object = link("CyvaRaObject", "object", "cyvara://poi/201");
		assertEquals("cyvara://poi/201", object.getLinkedObjectAsString());
		assertEquals(ObjectLinkType.ObjectLinkType_CyvaRaObject, object.mObjectLinkType);
		assertEquals(ObjectLinkViewer.ObjectLinkViewer_CyvaRa, object.mObjectLinkViewer);
		assertEquals("A link", object.mTitle);
		assertEquals("http://example.com", link("URL", "url", "example.com").mLinkedObject);
		ObjectLink file = link("File", "localFile", "CommonFiles/calendar.png");
		assertEquals("CommonFiles/calendar.png", file.mLinkedObject);
		// The older type name with a numeric objectId is turned into a category-list object URI
		// and typed as a CyvaRa object.
		ObjectLink legacy = link("Poi Cat", "objectId", 11);
		assertEquals("cyvara://poiList/category/11", legacy.mLinkedObject);
		assertEquals(ObjectLinkType.ObjectLinkType_CyvaRaObject, legacy.mObjectLinkType);
	}

	@Test
	public void unknownTypeRefusedUnknownViewerKept() throws Exception {
		try {
			link("Hologram", "object", "x");
			fail("an unknown type is refused");
		} catch (ObjectLink.CyvaRaInvalidObjectLinkException expected) {
		}
		// An unrecognised viewer name is kept as ObjectLinkViewer_Unknown instead of refusing the
		// link.
		ObjectLink link = ObjectLink.buildFromJSONObject(new JSONObject().put("type", "URL").put("object", "http://a.org").put("viewer", "Kiosk"));
		assertEquals(ObjectLinkViewer.ObjectLinkViewer_Unknown, link.mObjectLinkViewer);
		assertEquals("http://a.org", link.mLinkedObject);
	}

	@Test
	public void urlRewriting() throws Exception {
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode("http://example.com/map.pdf"),
				link("URL", "url", "example.com/map.pdf").mLinkedObject);
		// A tel: target under type URL keeps its text but is retyped as a phone number.
		ObjectLink phone = link("URL", "url", "tel:555-1234");
		assertEquals("tel:555-1234", phone.mLinkedObject);
		assertEquals(ObjectLinkType.ObjectLinkType_PhoneNumber, phone.mObjectLinkType);
		// In the PhoneNumber form, the slashes after tel:, the spaces and the parentheses are
		// removed, while the plus and the dash stay.
		assertEquals("tel:+1555123-4567", link("PhoneNumber", "object", "tel://+1 (555) 123-4567").mLinkedObject);
	}

	@Test
	public void iconFoundInEitherPlaceOrMissing() throws Exception {
		// The same JSONObject is reused, and each put replaces the icon name, so the three builds
		// differ only in that name. An unknown icon leaves mIcon null rather than failing the
		// build.
		JSONObject json = new JSONObject().put("type", "URL").put("object", "http://a.org");
		assertNotNull(ObjectLink.buildFromJSONObject(json.put("icon", "web.png")).mIcon);
		assertNotNull(ObjectLink.buildFromJSONObject(json.put("icon", "phone.png")).mIcon);
		assertNull(ObjectLink.buildFromJSONObject(json.put("icon", "none.png")).mIcon);
	}

	@Test
	public void arraySkipsBadEntries() throws JSONException {
		// The entries dropped are an unknown type, an entry with no target key and a bare number,
		// which leaves only the first.
		JSONArray array = new JSONArray().put(new JSONObject().put("type", "URL").put("object", "http://a.org"))
				.put(new JSONObject().put("type", "Hologram").put("object", "x"))
				.put(new JSONObject().put("type", "URL"))
				.put(5);
		List<ObjectLink> links = ObjectLink.objectLinkArrayWithJsonArray(array);
		assertEquals(1, links.size());
		assertEquals("http://a.org", links.get(0).mLinkedObject);
	}

	@Test
	public void linkedObjectKinds() throws Exception {
		ObjectLink image = link("File", "object", "CommonFiles/globe.png");
		assertTrue(image.linkedObjectIsImage());
		assertNotNull(image.getLinkedObjectAsImage().getImageAsBitmap());
		// A remote image is reported as an image but is not loaded, so getLinkedObjectAsImage
		// gives null.
		assertNull(link("URL", "object", "http://a.org/b.png").getLinkedObjectAsImage());
		assertTrue(link("URL", "object", "http://a.org/b.png").linkedObjectIsImage());
		assertFalse(link("CyvaRaObject", "object", "cyvara://poi/1.png").linkedObjectIsImage());
		// The extension check ignores case, and .wav is not counted as audio.
		assertTrue(link("URL", "object", "http://a.org/song.MP3").linkedObjectIsAudio());
		assertFalse(link("File", "object", "song.wav").linkedObjectIsAudio());
		// Only a File target ending exactly in .html counts as local HTML; .htm and remote pages
		// do not.
		assertTrue(link("File", "object", "page.html").linkedObjectisLocalHTML());
		assertFalse(link("File", "object", "page.htm").linkedObjectisLocalHTML());
		assertFalse(link("URL", "object", "http://a.org/page.html").linkedObjectisLocalHTML());
	}
}
