/*
 * Fetches a URL over HTTP into a byte array and can write that array to a file. Each failure (bad
 * URL, non-200 status, I/O error or length mismatch) becomes a null array or a false result rather
 * than an exception.
 */
package org.garmevo.bossdetector.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Downloader {

    private static Logger logger = LoggerFactory.getLogger(Downloader.class);
	private static int READING_BUFFER_SIZE = 10*1024;
	private static int OUTPUT_BUFFER_INIT_SIZE = 10*1024;

	public static boolean atomicToFile(String urlString, String filename) {
		return atomicToFile(urlString, filename, false);
	}
	
	public static boolean atomicToFile(String urlString, String filename, boolean verifyLength) {
		byte[] b = atomicToMemory(urlString, verifyLength, new HashMap<String, String>());
		if(null == b) {
			return false;
		}

		try {
			// Overwrites any existing file with the whole body.
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(b);
			fos.close();

			return true;
		} catch (IOException e) {
			logger.error("", e);
		}

		return false;
	}

	public static byte[] atomicToMemory(String urlString) {
		return atomicToMemory(urlString, false, new HashMap<String, String>());
	}
	
	/**
	 * With verifyLength set, the server must send Content-Length and exactly that many bytes must
	 * arrive; without it, any body is accepted.
	 */
	public static byte[] atomicToMemory(String urlString, boolean verifyLength, Map<String, String> add) {
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			return null;
		}

		HttpURLConnection conn = null;
		ByteArrayOutputStream bos = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5*1000);
			conn.setReadTimeout(5*1000);

			if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
				logger.error("response not HTTP_OK! ({} {})", conn.getResponseCode(), conn.getResponseMessage());
				return null;
			}

			// getContentLength is -1 when the header is absent. A known length presizes the
			// buffer; otherwise the buffer starts at 10 KiB and grows.
			int length = conn.getContentLength();
			if (-1 != length)
				bos = new ByteArrayOutputStream(length);
			else if (verifyLength){
				return null;
			}
			else
				bos = new ByteArrayOutputStream(OUTPUT_BUFFER_INIT_SIZE);

			InputStream is = conn.getInputStream();
			byte[] b = new byte[READING_BUFFER_SIZE];
			int read;
			while (-1 != (read = is.read(b))) {
				bos.write(b, 0, read);
			}

			// For example, Content-Length 2048 with a stream that ends after 1000 bytes gives
			// null.
			if (verifyLength && length != bos.size())
				return null;
		} catch (IOException e) {
			logger.error("", e);
			return null;
		} finally {
			// Runs on every exit path, including the early null returns above.
			if (null != conn)
				conn.disconnect();
		}

		return bos.toByteArray();
	}
}
