package com.cyvara.android.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.cyvara.android.CyvaRaObjects.TWUtilities;

/**
 * A button for a link to a CyvaRa screen or a page: its text and, when given, its icon; a click
 * opens the url.
 */
public class CyvaRaObjectLinkButton extends Button {
	private final String mUrl;

	public CyvaRaObjectLinkButton(final Context context, String text, Bitmap iconBitmap, String url) {
		super(context);
		mUrl = url;
		setText(text);
		if (iconBitmap != null) {
			// The icon goes to the left of the text at its own size.
			setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), iconBitmap), null, null, null);
		}
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The url is parsed on each click, not when the button is built.
				context.startActivity(TWUtilities.getTWIntentForUri(Uri.parse(mUrl)));
			}
		});
	}
}
