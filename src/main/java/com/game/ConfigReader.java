/*
 * Loads a classpath resource of key=value lines into a string table and looks values up by key.
 * load reads the first line byte by byte as the name of a character encoding. It then decodes the
 * rest of the stream with that encoding, line by line, and stores every line that splits into a
 * non-empty key and value. If the encoding name is unsupported, nothing is stored. I/O errors are
 * printed, and any pairs read before the error are kept.
 */
package com.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class ConfigReader {
	/**
	 * Hashtable.put replaces an earlier value, so for a duplicate key the last line in the file
	 * wins.
	 */
	private Hashtable properties = new Hashtable();

	public final void load(String path) {
		InputStream stream = this.getClass().getResourceAsStream(path);
		InputStreamReader reader = null;

		// the first line of the file names its character encoding
		String encoding = readFirstLine(stream);
		try {
			// The reader starts at the byte after the newline that readFirstLine consumed, so the
			// encoding line is never parsed as a property.
			reader = new InputStreamReader(stream, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return;
		}

		try {
			String line;
			while ((line = readLine(reader)) != null) {
				String[] pair = splitKeyValue(line);
				if (pair != null) {
					this.properties.put(pair[0], pair[1]);
				}
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String get(String key) {
		return (String) this.properties.get(key);
	}

	/**
	 * Each byte is cast straight to a char, so the name comes out as written only when it uses
	 * single-byte characters. For example, "UTF-8\r\n" yields "UTF-8". On an IOException it
	 * returns whatever it has collected so far.
	 */
	private static String readFirstLine(InputStream stream) {
		StringBuffer buffer = new StringBuffer();
		byte[] single = new byte[1];

		try {
			while (stream.read(single) != -1 && single[0] != '\n') {
				if (single[0] != '\r') {
					buffer.append((char) single[0]);
				}
			}

			return buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return buffer.toString();
		}
	}

	/**
	 * Splits at the first '=' only, so "a=b=c" gives key "a" and value "b=c". Nothing is trimmed,
	 * so "a = b" gives key "a " and value " b".
	 */
	private static String[] splitKeyValue(String line) {
		int separator = -1;
		int length = line.length();

		int i;
		for (i = 0; i < length; ++i) {
			if (line.charAt(i) == '=') {
				separator = i;
				break;
			}
		}

		// Null when there is no '=' at all, when the key is empty ("=x") or when the value is
		// empty ("x="). load skips these lines.
		if (separator == -1 || separator == 0 || separator == length - 1) {
			return null;
		} else {
			return new String[] { line.substring(0, separator), line.substring(separator + 1) };
		}
	}

	/**
	 * A blank line comes back as "", which splitKeyValue rejects. A last line with no trailing
	 * newline is still returned.
	 */
	private static String readLine(InputStreamReader reader) {
		boolean readAny = false;
		StringBuffer buffer = new StringBuffer();

		int ch;
		try {
			while ((ch = reader.read()) != -1) {
				readAny = true;
				if (ch == '\n') {
					break;
				}

				if (ch != '\r') {
					buffer.append((char) ch);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (buffer.length() == 0) {
			// 没有数据,则看看是否已经到达流的末尾了
			if (readAny) {
				return "";
			}
			return null;
		} else {// 有数据,返回
			return buffer.toString();
		}
	}
}
