/*
 * Collects a stream's text, decoded as UTF-8, line by line into one string.
 */
package com.obnonex.airnow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream to its end and returns its text, a line break after each line.
 */
public class StreamToString {

	/**
	 * Reads the stream to its end and closes it
	 * 
	 * @param is The stream to read
	 * @return The stream's text
	 * @throws IOException when the stream cannot be read
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops each line's terminator, so every line, the last included, ends in
				// a single \n: "a\r\nb" comes back as "a\nb\n", and an empty stream gives an empty
				// string.
				sb.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
}
