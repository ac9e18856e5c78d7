/*
 * Moves bytes and text between streams. copy is the core: toByteArray and both toString overloads
 * read a whole stream through it into memory, and the write overloads encode text before writing.
 * Charset names default to UTF-8. closeQuietly lets callers release streams in finally blocks
 * without extra try blocks.
 */
package br.lanvevo.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream helpers. None of them closes the streams it is given, except closeQuietly.
 */
public class IOUtils {

	public static String toString(InputStream in) throws IOException {
		return toString(in, "UTF-8");
	}

	public static String toString(InputStream in, String charset) throws IOException {
		// The whole stream is read into memory first and then decoded, so a multi-byte character
		// split across chunks is still decoded correctly.
		return new String(toByteArray(in), charset);
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	public static long copy(InputStream in, OutputStream out) throws IOException {
		// Data is read in 8 KB chunks until read returns -1. The count is the total bytes written,
		// so a 20000-byte stream returns 20000 however the chunks split.
		byte[] buffer = new byte[8192];
		long count = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void write(String s, OutputStream out) throws IOException {
		write(s, out, "UTF-8");
	}

	public static void write(String s, OutputStream out, String charset) throws IOException {
		// The text is encoded with charset before the bytes are written. An unknown charset name
		// throws UnsupportedEncodingException.
		write(s.getBytes(charset), out);
	}

	public static void write(byte[] bytes, OutputStream out) throws IOException {
		out.write(bytes);
	}

	public static List<String> readLines(InputStream in) throws IOException {
		return readLines(in, "UTF-8");
	}

	public static List<String> readLines(InputStream in, String charset) throws IOException {
		// The reader wraps in but is never closed, because closing it would close in. readLine
		// strips the line terminators.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines;
	}

	public static void closeQuietly(Closeable c) {
		try {
			// A null argument is ignored, and an IOException from close is dropped.
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// quietly
		}
	}
}
