/*
 * Downloads an image on the calling thread and decodes it into a Drawable, closing the stream
 * whether or not decoding succeeds.
 */
package com.obnonex.airnow;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image from the web for the map screens. The fetch blocks the calling thread.
 */
public class ImageRetriever {

	/**
	 * Fetches the image at the address
	 * 
	 * @param ctx The screen that shows the image
	 * @param address The image's address
	 * @param fileName The name the image is decoded under
	 * @return The image (a BitmapDrawable for a JPEG or GIF), or null when the fetch fails
	 */
	public Drawable FetchImage(Context ctx, String address, String fileName) {
		try {
			InputStream is = new URL(address).openStream();
			try {
				return Drawable.createFromStream(is, fileName);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// A malformed address or a failed connection or read ends here, with the trace printed
			// and null returned.
			e.printStackTrace();
			return null;
		}
	}
}
