/*
 * Turns a JSON link description into an ObjectLink. buildFromJSONObject picks the target string
 * from one of several keys. The private constructor then maps the type and viewer strings to
 * enums, rewrites the target into a canonical form for its type, and loads an icon bitmap from app
 * assets. An unknown type aborts construction with CyvaRaInvalidObjectLinkException, which
 * objectLinkArrayWithJsonArray catches so a bad entry is dropped instead of failing the whole
 * array. The public fields hold the normalized result, and the linkedObjectIs helpers classify
 * that final target by link type and file extension.
 */
package com.cyvara.android.CyvaRaObjects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.PreloadedFile;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;
import com.cyvara.android.CyvaRaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectLink extends CyvaRaObject {
	private static String LOG_TAG = "ObjectLink";

	// What kind of a link is this?
	public enum ObjectLinkType {
		ObjectLinkType_Unknown,
		ObjectLinkType_CyvaRaObject,   // CyvaRa object embedded in this VSO
		ObjectLinkType_Url,             // external URL link
		ObjectLinkType_File,            // links to locally-bundled files
		ObjectLinkType_PhoneNumber,     // phone-number string
		ObjectLinkType_Address,         // address string
		ObjectLinkType_CyvaRaScreen,   // pre-defined CyvaRa screen
	}
	
	/**
	 * Matching ignores case. The argument must not be null, because toLowerCase is called on it
	 * first. The seven legacy names are checked before the current names, and all of them map to
	 * CyvaRaObject.
	 */
	public static ObjectLinkType objectLinkTypeFromString(String objectLinkTypeString) {
		ObjectLinkType retVal;
		String objectLinkTypeStr = objectLinkTypeString.toLowerCase();
		// PUT NEW OLTs HERE

		if (objectLinkTypeStr.equalsIgnoreCase("Poi") || objectLinkTypeStr.equalsIgnoreCase("Poi Cat") ||
				objectLinkTypeStr.equalsIgnoreCase("Calendar Event") || objectLinkTypeStr.equalsIgnoreCase("Calendar Event Category") ||
    			objectLinkTypeStr.equalsIgnoreCase("News Item") || objectLinkTypeStr.equalsIgnoreCase("News Item Category") ||
    			objectLinkTypeStr.equalsIgnoreCase("Map") ) {
				// legacy type names are all treated as CyvaRa objects
				if (AppState.LOGGING)
					Log.w(LOG_TAG, "Deprecated link object type: " + objectLinkTypeStr);
    			retVal = ObjectLinkType.ObjectLinkType_CyvaRaObject;
    	} else {
        	if (objectLinkTypeStr.equalsIgnoreCase("CyvaRaObject")) {
    			retVal = ObjectLinkType.ObjectLinkType_CyvaRaObject;
        	} else if (objectLinkTypeStr.equalsIgnoreCase("URL")) {
    			retVal = ObjectLinkType.ObjectLinkType_Url;
        	} else if (objectLinkTypeStr.equalsIgnoreCase("PhoneNumber")) {
    			retVal = ObjectLinkType.ObjectLinkType_PhoneNumber;
    		} else if (objectLinkTypeStr.equalsIgnoreCase("Address")) {
    			retVal = ObjectLinkType.ObjectLinkType_Address;
    		} else if (objectLinkTypeStr.equalsIgnoreCase("CyvaRaScreen")) {
    			retVal = ObjectLinkType.ObjectLinkType_CyvaRaScreen;
    		} else if (objectLinkTypeStr.equalsIgnoreCase("File")) {
    			retVal = ObjectLinkType.ObjectLinkType_File;
    		} else {
    			retVal = ObjectLinkType.ObjectLinkType_Unknown;
    		}
    	}
		
		return retVal;
	}
	
	public enum ObjectLinkViewer {
		ObjectLinkViewer_Unknown,
		ObjectLinkViewer_CyvaRa,
		ObjectLinkViewer_Browser,  
	}
	
	public static ObjectLinkViewer objectLinkViewerFromString(String objectLinkViewerString) {
		ObjectLinkViewer retVal;
		// A missing or empty viewer defaults to CyvaRa, so the "viewer" key can be left out.
		if ( objectLinkViewerString == null || objectLinkViewerString.equals("") || objectLinkViewerString.equalsIgnoreCase("CyvaRa") ) {
			retVal = ObjectLinkViewer.ObjectLinkViewer_CyvaRa;
		} else if (objectLinkViewerString.equalsIgnoreCase("Browser")) {
			retVal = ObjectLinkViewer.ObjectLinkViewer_Browser;
		} else {
			retVal = ObjectLinkViewer.ObjectLinkViewer_Unknown;
		}
		
		return retVal;
	}

	// Title and link-type
	public String mTitle = "";
	/**
	 * Set by the constructor after rewriting, so a URL link whose target begins with "tel:" ends
	 * up as PhoneNumber here.
	 */
	public ObjectLinkType mObjectLinkType;

	// Is this link immediately followed?
	public boolean mImmediateRedirect = false;
	
	// Can this objectLink be clicked in the UI?
	public boolean mClickable = false;
	
	public String mLinkedObject = "";
	/**
	 * May be ObjectLinkViewer_Unknown, since the constructor logs an unknown viewer but does not
	 * reject the link.
	 */
	public ObjectLinkViewer mObjectLinkViewer;
	
	/**
	 * Stays null when the icon cannot be opened from either asset location.
	 */
	public Bitmap mIcon;
	
	/**
	 * Thrown only by the constructor, when the type string maps to ObjectLinkType_Unknown.
	 */
	public class CyvaRaInvalidObjectLinkException extends Exception {
    	public CyvaRaInvalidObjectLinkException(String reason) {
    		super(reason);
    	}
    }
	
    private ObjectLink(String objectString, String linkType, String linkViewerType, String linkTitle, String icon,
    		boolean immediateRedirect, boolean clickable)
    		throws CyvaRaInvalidObjectLinkException {
    	
    	// Check object link type
    	ObjectLinkType objectLinkType = objectLinkTypeFromString(linkType);
    	if ( objectLinkType == ObjectLinkType.ObjectLinkType_Unknown ) {
    		if (AppState.LOGGING)
    			Log.e(LOG_TAG, "Unknown object link type: " + linkType);
    		throw new CyvaRaInvalidObjectLinkException("Unknown object link type. Cannot instantiate Object Link");
    	}
    	
    	// Check object link viewer
    	ObjectLinkViewer objectLinkViewer = objectLinkViewerFromString(linkViewerType);
    	// Unlike an unknown type, an unknown viewer is only logged and the link is still built.
    	if ( objectLinkViewer == ObjectLinkViewer.ObjectLinkViewer_Unknown ) {
    		if (AppState.LOGGING)
    			Log.e(LOG_TAG, "Unknown object link viewer: " + linkViewerType);
    	}
    	
    	// Enforce certain links behave in certain ways
    	if ( objectLinkType == ObjectLinkType.ObjectLinkType_Url ) {
    		if (  !objectString.contains("://") && !objectString.startsWith("tel:")  ) {
    			objectString = "http://" + objectString;
    			if (AppState.LOGGING)
    				Log.w(LOG_TAG, "HACK... prepending URL link with 'http://' to get " + objectString);
    		}
    		// Links for PDF files should instead go through the Google Docs Viewer
    		if (TWUtilities.getExtensionOfFileName(objectString).equalsIgnoreCase("pdf") ) {
    			// The whole URL is percent-encoded with Uri.encode so it travels as a single query
    			// value.
    			objectString = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(objectString);
    		}
    	}
    	
    	// begin hack for type=URL but url starts with "tel:"
    	if ( objectLinkType == ObjectLinkType.ObjectLinkType_Url && objectString.startsWith("tel:") ) {
    		if (AppState.LOGGING)
    			Log.w(LOG_TAG, "DEPRECATED object link... type=URL but url begins with 'tel:'... use type=PhoneNumber instead");
    		objectLinkType = ObjectLinkType.ObjectLinkType_PhoneNumber;
    	}
    	
    	if ( objectLinkType == ObjectLinkType.ObjectLinkType_PhoneNumber ) {
    		String cleanNumber;
    		if (objectString.startsWith("tel://")) {
    			cleanNumber = objectString.substring(6);
    		} else if (objectString.startsWith("tel:")) {
    			cleanNumber = objectString.substring(4);
    		} else {
    			cleanNumber = objectString;
    		}
    		cleanNumber = cleanNumber.replaceAll("[^0-9+\\+\\*#\\-]", "");
    		objectString = "tel:" + cleanNumber;
    	}
    	// end hack
    	
    	// begin hack for old-format links via objectId
    	if ( objectLinkType == ObjectLinkType.ObjectLinkType_CyvaRaObject ) {
    		String legacyPrefix = "";
    		if ( linkType.equalsIgnoreCase("Poi") ) {
    			legacyPrefix = "cyvara://poi/";
    		}
    		if ( linkType.equalsIgnoreCase("Poi Cat") ) {
    			legacyPrefix = "cyvara://poiList/category/";
    		}
    		if ( linkType.equalsIgnoreCase("Calendar Event") ) {
    			legacyPrefix = "cyvara://calendarevent/";
    		}
    		if ( linkType.equalsIgnoreCase("Calendar Event Category") ) {
    			legacyPrefix = "cyvara://calendarEventCategory/";
    		}
    		if ( linkType.equalsIgnoreCase("News Item") ) {
    			legacyPrefix = "cyvara://newsitem/";
    		}
    		if ( linkType.equalsIgnoreCase("News Item Category") ) {
    			legacyPrefix = "cyvara://newsItemCategory/";
    		}
    		if ( linkType.equalsIgnoreCase("Map") ) {
    			legacyPrefix = "cyvara://map/";
    		}
    		if ( !legacyPrefix.equals("") ) {
    			objectString = legacyPrefix + objectString;
    			if (AppState.LOGGING)
    				Log.w(LOG_TAG, "Deprecated object format (objectId) changing object string to " + objectString);
    		}
    	}
    	// end Hack for old format
    	
    	mLinkedObject = objectString;
    	mObjectLinkType = objectLinkType;
    	mObjectLinkViewer = objectLinkViewer;
    	
    	mTitle = linkTitle;
    	
    	mClickable = clickable;
    	
    	// Tries the object-link icon folder in assets first, then the preloaded tab_icons path. An
    	// IOException from the second attempt lands in the outer catch, leaving mIcon null.
    	try {
    		String iconPathString = AppState.objectLinkIconPath + icon;
    		
    		InputStream iconInputStream = null;
    		try {
    			if (AppState.LOGGING)
    				Log.i(LOG_TAG, "Loading object link icon at: " + iconPathString);
    			// A failure here is caught and ignored, so the stream stays null and the fallback
    			// path below runs.
    			iconInputStream = CyvaRaApplication.getContext().getAssets().open(iconPathString);
    		} catch (IOException e) {
            }
    		if (iconInputStream == null) {
    			iconPathString = new PreloadedFile("tab_icons/" + icon).preloadedPath();
	    		if (AppState.LOGGING)
	    			Log.i(LOG_TAG, "Loading object link icon at: " + iconPathString);
	    		iconInputStream = 
	    				CyvaRaApplication.getContext().getAssets().open(iconPathString);
    		}
    		// decodeStream returns null for data it cannot decode, so mIcon can be null even when
    		// the file opened.
    		mIcon = BitmapFactory.decodeStream(iconInputStream);
    		iconInputStream.close();
    	} catch (IOException e) {
    		if (AppState.LOGGING)
    			Log.w(LOG_TAG, String.format("ObjectLink.icon %s not found for object %s titled %s", icon, objectString, linkTitle));    	
    	}

    	mImmediateRedirect = immediateRedirect;
    	if ( immediateRedirect ) {
    		if (AppState.LOGGING)
    			Log.i(LOG_TAG, "immediateRedirect link: " + objectString);
    	}

    }
    
    /**
     * The target is taken from the first key present, in the order localFile, url, objectId,
     * object. A deprecated key that is present but fails to parse leaves the target empty rather
     * than falling through to the next key. Only the object key is read without a catch, so its
     * absence throws JSONException to the caller.
     */
    public static ObjectLink buildFromJSONObject(JSONObject objectLinkJSONObject) throws CyvaRaInvalidObjectLinkException, JSONException {
    	CyvaRaJSONObject twJSON = new CyvaRaJSONObject(objectLinkJSONObject);
    	
    	String linkType = twJSON.getString("type");
    	String linkViewerType = twJSON.getString("viewer");
    	String linkTitle = twJSON.getString("title");
    	String linkIcon = twJSON.getString("icon");
    	boolean immediateRedirect = twJSON.getBoolean("immediateRedirect");
    	boolean clickable = twJSON.getBoolean("clickable");
    	
    	String objectString = "";
    	if ( objectLinkJSONObject.has("localFile") ) {
    		try {
    			objectString = objectLinkJSONObject.getString("localFile");
    		} catch (JSONException e) {
    			if (AppState.LOGGING)
        			Log.w(LOG_TAG, "Failed to parse a localFile param for object link");
    		}
    		if (AppState.LOGGING)
    			Log.w(LOG_TAG, "Deprecated objectLink parameter: localFile");
    	} else if (objectLinkJSONObject.has("url")) {
    		try {
    			objectString = objectLinkJSONObject.getString("url");
    		} catch (JSONException e) {
    			if (AppState.LOGGING)
        			Log.w(LOG_TAG, "Failed to parse a url param for object link");
    		}
    		if (AppState.LOGGING)
    			Log.w(LOG_TAG, "Deprecated objectLink parameter: url");
    	} else if (objectLinkJSONObject.has("objectId")) {
    		try {
    			// The id is read as an int and turned back into text, which the constructor then
    			// prefixes for legacy types.
    			objectString = Integer.toString(objectLinkJSONObject.getInt("objectId"));
    		} catch (JSONException e) {
    			if (AppState.LOGGING)
        			Log.w(LOG_TAG, "Failed to parse an objectId param for object link");
    		}
    		if (AppState.LOGGING)
    			Log.w(LOG_TAG, "Deprecated objectLink parameter: objectId");
    	} else {
    		objectString = objectLinkJSONObject.getString("object");
    	}
    	
    	return new ObjectLink(objectString, linkType, linkViewerType, 
    			linkTitle, linkIcon, immediateRedirect, clickable);
    }
    
    /**
     * Returns only the entries that built successfully. A JSON or invalid-link error on one
     * element is logged and that element is skipped, so the result can be shorter than the input
     * and neither checked exception escapes.
     */
    public static List<ObjectLink> objectLinkArrayWithJsonArray(JSONArray jsonArray) {
    	ArrayList<ObjectLink> objectLinkArray = new ArrayList<ObjectLink>();
    	for (int i = 0; i < jsonArray.length(); i++) {
    		ObjectLink objectLink;
    		try {
    			JSONObject jsonObject = jsonArray.getJSONObject(i);
    			objectLink = ObjectLink.buildFromJSONObject(jsonObject);
    			objectLinkArray.add(objectLink);
    		} catch (JSONException e) {
    			if (AppState.LOGGING)
    				Log.e(LOG_TAG, "JSONObject failed to parse from ObjectLink Array.");
			} catch (CyvaRaInvalidObjectLinkException e) {
    			if (AppState.LOGGING)
    				Log.e(LOG_TAG, "Failed to create ObjectLink in memory: " + e.getLocalizedMessage());
			}
    	}
    	return objectLinkArray;
    }
	
	public String getLinkedObjectAsString() {
		return mLinkedObject;
	}
	
	/**
	 * Returns null unless the link type is File; the target is then passed on as a filename.
	 */
	public TWImage getLinkedObjectAsImage() {
		if ( mObjectLinkType != ObjectLinkType.ObjectLinkType_File )
			return null;
				
		return TWImage.initWithFilename(mLinkedObject, false);
	}
	
	/**
	 * URL links count too, judged only by the extension of the final target string, so a PDF URL
	 * that was rewritten to the viewer address is checked against that address.
	 */
	public boolean linkedObjectIsImage() {
		if ( mObjectLinkType == ObjectLinkType.ObjectLinkType_File || mObjectLinkType == ObjectLinkType.ObjectLinkType_Url ) {
			String filename = getLinkedObjectAsString();
			return TWUtilities.filenameHasImageExtension(filename);
		}
		return false;
	}
	
	/**
	 * Only an "mp3" extension, in any case, counts as audio.
	 */
	public boolean linkedObjectIsAudio() {
		if ( mObjectLinkType == ObjectLinkType.ObjectLinkType_File || mObjectLinkType == ObjectLinkType.ObjectLinkType_Url ) {
			String filename = getLinkedObjectAsString();
			
			String extension = TWUtilities.getExtensionOfFileName(filename);
			if ( extension.equalsIgnoreCase("mp3") )
				return true;
		}
		return false;
	}
	
	/**
	 * Only File links qualify, and only with an "html" extension; "htm" does not match.
	 */
	public boolean linkedObjectisLocalHTML() {
		if ( mObjectLinkType == ObjectLinkType.ObjectLinkType_File ) {
			String filename = getLinkedObjectAsString();
			
			String extension = TWUtilities.getExtensionOfFileName(filename);
			if ( extension.equalsIgnoreCase("html") )
				return true;
		}
		return false;
	}

}
