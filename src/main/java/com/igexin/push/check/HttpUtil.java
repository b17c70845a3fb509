/*
 * Performs HTTP requests over HttpURLConnection and returns each response body as raw bytes. A
 * request is assembled in steps: a string map becomes a URL-encoded query (buildQueryString), the
 * query is appended to the URL (buildUrl), and a connection gets its method, timeouts and headers
 * (createConnection). The body is then written as a form, as raw bytes, or as a multipart stream
 * with image parts. Every response goes through readConnection, which returns either the success
 * body or the error body. Checked IO and encoding exceptions are rethrown unchecked through
 * sneakyThrow, and the only public method is postData(String, byte[]).
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	
    public static final String EMPTY_STRING_A = "";
    public static final String EMPTY_STRING_B = "";
    private static final String EMPTY_STRING_C = "";
    private static final String METHOD_GET = "GET";
    private static final String EMPTY_STRING_E = "";
    
    /**
     * Default for both the connect and the read timeout, in milliseconds; every path that passes
     * its own timeouts replaces it right after createConnection.
     */
    private static final int TIMEOUT_MS = 30000;
    
    /**
     * Decodes the whole stream as text in the given charset, 256 chars at a time. The stream is
     * closed in finally even when decoding fails, and an unknown charset name surfaces as an
     * IOException from InputStreamReader.
     */
    private static String readStream(InputStream in, String encoding)
            throws IOException {
        try {
            Reader reader = new BufferedReader(new InputStreamReader(in, encoding));
            Writer writer = new StringWriter();
            
            char[] buf = new char[256];
            int read;
            while ((read = reader.read(buf)) > 0) {
            	writer.write(buf, 0, read);
            }
            return writer.toString();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
    
    /**
     * Scans the Content-Type segments for the first one starting with a codec prefix and returns
     * the trimmed text after its separator. The default is returned when the header is empty, when
     * no segment matches, or when the matched segment has no value; readErrorBody uses the result
     * as the charset.
     */
    private static String parseFieldValue(String contentType) {
    	String encoding = StringCodec._se_v1("").intern();
    	if (!TextUtils.isEmpty(contentType)) {
    		String[] values = contentType.split(StringCodec._se_v1("").intern());
    		for(String value : values) {
    			value = value.trim();
    			if (value.startsWith(StringCodec._se_v1("").intern()))	{
    				// Limit 2 keeps any further separators inside the value.
    				String[] keyValue = value.split(StringCodec._se_v1("").intern(), 2);
    				if (keyValue.length == 2 && !TextUtils.isEmpty(keyValue[1])) {
						return keyValue[1].trim();
					}
					// Stops at the first matching segment even if its value is empty, so later
					// segments are never considered.
					break;
    			}
    		}
    	}
    	return encoding;
    }

    /**
     * Joins the non-empty key/value pairs in the map's iteration order, URL-encoding only the
     * values while keys go in as they are. It returns null for a null or empty map, but an empty
     * string when every entry has an empty key or value.
     */
    private static String buildQueryString(Map<String, String> paramsMap,
            String encoding) {
        if (paramsMap == null || paramsMap.isEmpty()) return null;
        if (TextUtils.isEmpty(encoding))
            encoding = StringCodec._se_v1("").intern();

        StringBuilder paramsString = new StringBuilder();
        // lead turns true after the first pair is emitted, so the separator goes only between
        // emitted pairs and never before the first or after skipped entries.
        boolean lead = false;
        try {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                    continue;
                if (lead)
                    paramsString.append(StringCodec._se_v1("").intern());
                else
                    lead = true;
                paramsString.append(key).append(StringCodec._se_v1("").intern())
                        .append(URLEncoder.encode(value, encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name lands here and is rethrown unchecked.
            throw sneakyThrow(e);
        }
        return paramsString.toString();
    }

    /**
     * Sets the method, input/output flags, 30-second timeouts and three request headers, the last
     * of them built from host and port. Opening does not contact the server; the connection is
     * made when a stream is first requested.
     */
    private static HttpURLConnection createConnection(URL url, String method, String contentType) {
    	int time_out = TIMEOUT_MS;
    	HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(method);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(time_out);
			conn.setReadTimeout(time_out);
			conn.setRequestProperty(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
			conn.setRequestProperty(StringCodec._se_v1("").intern(), contentType);
			// When the URL has no explicit port, getPort returns -1 and the scheme's default is
			// used, e.g. 443 for an https URL without a port.
			conn.setRequestProperty(StringCodec._se_v1("").intern(), url.getHost() + StringCodec._se_v1("").intern() + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort()));
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		
		return conn;
    }
    
    /**
     * Appends query to url with a codec separator, choosing the separator by whether the parsed
     * URL already has a query and skipping it when url already ends with it. A null or empty query
     * returns the parsed URL unchanged, and a malformed url is rethrown unchecked.
     */
    private static URL buildUrl(String url, String query) {
    	URL againUrl = null;
		try {
			againUrl = new URL(url);
			if (TextUtils.isEmpty(query)) {
				return againUrl;
			}

			String result = null;
			if (TextUtils.isEmpty(againUrl.getQuery())) {
				String separator = StringCodec._se_v1("").intern();
				if (url.endsWith(separator)) {
					result = url + query;
				} else {
					result = url + separator + query;
				}
			} else {
				String separator = StringCodec._se_v1("").intern();
				if (url.endsWith(separator)) {
					result = url + query;
				} else {
					result = url + separator + query;
				}
			}
			// Parsed again so the returned URL carries the appended query.
			againUrl = new URL(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		
		return againUrl;
    }
    
    private static URL buildUrlWithParams(String url, Map<String, String> params, String encoding) {
    	return buildUrl(url, buildQueryString(params, encoding));
    }

    /**
     * Copies the stream into memory in 1 KB chunks; the stream is closed in every case, so callers
     * such as readConnection can receive null instead of an exception.
     */
    private static byte[] readAllBytes(InputStream in) {
    	BufferedInputStream cin = null;
    	try {
    		cin = new BufferedInputStream(in); 
    		
    		ByteArrayOutputStream bops = new ByteArrayOutputStream(1024);
    		byte[] data = new byte[1024];
    		int count = -1;
    		while ((count = cin.read(data)) != - 1) {
    			bops.write(data, 0, count);
    		}
    		
    		data = bops.toByteArray();
    		
    		return data;
		} catch (Exception e) {
			// A failed read yields null.
		} finally {
			try {
				if (cin != null) cin.close();
			} catch (IOException e) {}
		}
    	
    	return null;
    }

    /**
     * Wraps fmt between two codec strings, puts the result before content, and encodes everything;
     * an unknown charset throws UnsupportedEncodingException.
     */
    private static byte[] encodeToBytes(String fmt, String content, String encoding) throws UnsupportedEncodingException {
    	String input = StringCodec._se_v1("").intern() + fmt + StringCodec._se_v1("").intern() + content;
    	return input.getBytes(encoding);
    }

    
    /**
     * Writes params as the request body and returns the response read fully through
     * readConnection. The caller's timeouts must be set before getOutputStream, which connects.
     * Closing and disconnecting in finally happen only after the response is already in memory.
     */
    private static byte[] postBytes(String url, String contentType,
			byte[] params, 
			int connTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        
        try {
            try {
            	conn = createConnection(new URL(url), StringCodec._se_v1("").intern(), contentType);
            	conn.setConnectTimeout(connTimeout);
            	conn.setReadTimeout(readTimeout);
            	
            	out = conn.getOutputStream();
            	
            	// params must not be null, since write would throw before anything is sent.
            	out.write(params);

            	byte[] respDatas = readConnection(conn);

            	return respDatas;
            } finally {
                if (out != null) out.close();
                if (conn != null) conn.disconnect();
            }
        } catch (IOException e) {
        	throw sneakyThrow(e);
        }
    }
    
    /**
     * Delegates to postForm with a fixed charset taken from the codec.
     */
    private static byte[] postWithFiles(
            String url,
            Map<String, String> params,
            int connTimeout, int readTimeout)
            throws UnsupportedEncodingException {
    	return postForm(url, params, StringCodec._se_v1("").intern(), connTimeout, readTimeout);
    }

    /**
     * Opens a connection with the query built into the URL, reads the response fully, then
     * disconnects in finally.
     */
    private static byte[] readResponse(String url, Map<String, String> params,
            int connTimeout, int readTimeout, String encoding)
            {
    	
    	HttpURLConnection conn = openConnection(url, params, connTimeout, readTimeout, encoding);
        try {
        	return readConnection(conn);
		} finally {
			if (conn != null) conn.disconnect();
		}
    }

    /**
     * The content type is a codec prefix followed by the charset. A null query, which comes from a
     * null or empty map, becomes a zero-length body rather than null, which postBytes could not
     * write.
     */
    private static byte[] postForm(String url, Map<String, String> params,
            String encoding, 
            int connTimeout, int readTimeout)
            throws UnsupportedEncodingException {
        String ctype = StringCodec._se_v1("").intern() + encoding;
        String query = buildQueryString(params, encoding);
        byte[] content = null;
        
        if (query != null)
            content = query.getBytes(encoding);
        else
            content = new byte[0];
        
        return postBytes(url, ctype, content, connTimeout, readTimeout);
    }

    /**
     * Writes a boundary line and a header-plus-value block for each text param, then for each file
     * a boundary line, a header block and the raw bytes, and finally a closing boundary. params
     * and files must be non-null, and an image without data still gets its header block.
     */
    private static byte[] postMultipartData(String url, Map<String, String> params,
            Map<String, ImageFile> files,
            String encoding, 
            int connTimeout, int readTimeout) throws IOException {
    	
        final String BOUNDARY_SPLIT = StringCodec._se_v1("").intern();
        // The boundary is only the decimal millisecond clock and is also carried in the content
        // type; it is not checked against the body content.
        final String BOUNDARY = "" + System.currentTimeMillis();
        
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
        	StringBuilder builder = new StringBuilder(StringCodec._se_v1("").intern());
        	builder.append(encoding).append(StringCodec._se_v1("").intern()).append(BOUNDARY);

            String ctype = builder.toString();
        	conn = createConnection(new URL(url), StringCodec._se_v1("").intern(), ctype);
        	conn.setConnectTimeout(connTimeout);
        	conn.setReadTimeout(readTimeout);
        	
        	out = conn.getOutputStream();
        	
        	byte[] boundaryLine = new StringBuilder(BOUNDARY_SPLIT).append(BOUNDARY)
        			.append(StringCodec._se_v1("").intern()).toString().getBytes(encoding);
        	String partPrefix = StringCodec._se_v1("").intern();
        	for(Map.Entry<String, String> entry : params.entrySet()) {
        		String key = entry.getKey();
        		String value = entry.getValue();
        		byte[] headers = (partPrefix + key + StringCodec._se_v1("").intern() + value).getBytes(encoding);
        		
        		out.write(boundaryLine);
        		out.write(headers);
        	}
        	
        	for(Map.Entry<String, ImageFile> fileEntry : files.entrySet()) {
        		ImageFile image = fileEntry.getValue();
        		// A missing name is filled from the file only when that file exists. The name is
        		// written back into the ImageFile, so later uploads of the same object reuse it.
        		if (image.name == null && 
        				(image.file != null && image.file.exists()))
        			image.name = image.file.getName();
        		String origanName = image.name;
        		
        		final String imageType_bmp = StringCodec._se_v1("").intern();
                final String imageType_png = StringCodec._se_v1("").intern();
                final String imageType_gif = StringCodec._se_v1("").intern();
                final String imageType_jpeg = StringCodec._se_v1("").intern();
        		
        		String imgMimeType = null;
        		
        		// An imageType set by the caller is used as it is; otherwise the type is detected
        		// once and stored on the ImageFile.
        		if (image.imageType == null) {
        			String type = null;

        			// Detect GIF, PNG, JPEG (JFIF) or BMP from the leading bytes.
        			byte[] tmpdatas = image.getData();
        			// Data that is null or shorter than 10 bytes leaves type null and falls to the
        			// default MIME type. Bytes are signed, but every compared constant is below
        			// 0x80, so sign extension cannot turn a mismatch into a match.
        			if (tmpdatas != null && tmpdatas.length >= 10) {
	        			int is0 = tmpdatas[0];
	        			int is1 = tmpdatas[1];
	        			int is2 = tmpdatas[2];
	        			int is3 = tmpdatas[3];
	        			int is6 = tmpdatas[6];
	        			int is7 = tmpdatas[7];
	        			int is8 = tmpdatas[8];
	        			int is9 = tmpdatas[9];
	        			
	        			// Checks run in order and the first match wins; the PNG test ignores byte
	        			// 0, and the JPEG test looks only at bytes 6 to 9.
	        			if (is0 == 0x47 && (is1 == 0x49
                            && is2 == 0x46)) {
	        				type = imageType_gif;
	        			} else if (is1 == 0x50 && (is2 == 0x4E
                                && is3 == 0x47)) {
	        				type = imageType_png;
	        			} else if (is6 == 0x4A && (is7 == 0x46
                                && is8 == 0x49 && is9 == 0x46)) {
	        				type = imageType_jpeg;
	        			} else if (is0 == 0x42 && is1 == 0x4D) {
	        				type = imageType_bmp;
	        			} else {
	        				type = null;
	        			}
        			}
        			
        			// Calling equals on the constant tolerates a null type, which falls to the
        			// last branch.
        			if (imageType_jpeg.equals(type)) {
        				imgMimeType = StringCodec._se_v1("").intern();
        			} else if (imageType_gif.equals(type)) {
        				imgMimeType = StringCodec._se_v1("").intern();
        			} else if (imageType_png.equals(type)) {
        				imgMimeType = StringCodec._se_v1("").intern();
        			} else if (imageType_bmp.equals(type)) {
        				imgMimeType = StringCodec._se_v1("").intern();
        			} else {
        				imgMimeType = StringCodec._se_v1("").intern();
        			}
        			image.imageType = imgMimeType;
        		} else {
        			imgMimeType = image.imageType;
        		}
        		
        		StringBuilder sb = new StringBuilder();
        		sb.append(partPrefix)
        			.append(StringCodec._se_v1("").intern())
        			.append(StringCodec._se_v1("").intern())
        			.append(TextUtils.isEmpty(origanName) ? StringCodec._se_v1("").intern() : origanName)
        			.append(StringCodec._se_v1("").intern())
        			.append(imgMimeType).append(StringCodec._se_v1("").intern());
        			
        		
        		// Encoded in the request charset, so non-ASCII file names are sent in that
        		// encoding.
        		byte[] bytesDisposition = sb.toString().getBytes(encoding);
        		out.write(boundaryLine);
        		out.write(bytesDisposition);
        		
        		byte[] data = image.getData();
        		if (data != null) {
        			out.write(data);
        		}
        	}
        	
        	// Written after all parts, and the response is read only after it, so the server sees
        	// a complete body.
        	byte[] divider = new StringBuilder(BOUNDARY_SPLIT).append(BOUNDARY)
        			.append(StringCodec._se_v1("").intern()).toString().getBytes(encoding);
        	out.write(divider);
        	
        	byte[] respDatas = readConnection(conn);
        	
        	return respDatas;
		} finally {
			if (out != null)
				out.close();
            if (conn != null) conn.disconnect();
		}
    }

    /**
     * Sends a form post when there are no files and a multipart post otherwise, each with a fixed
     * codec charset.
     */
    private static byte[] postData(String url, Map<String, String> params,
    		Map<String, ImageFile> files,
            int connTimeout, int readTimeout) throws IOException {
        
        if (files == null || files.isEmpty()) {
        	return postForm(url, params, StringCodec._se_v1("").intern(), connTimeout, readTimeout);
        } else {
        	return postMultipartData(url, params, files,
        			StringCodec._se_v1("").intern(), connTimeout, readTimeout);
        }
    }
    
    /**
     * Posts raw bytes with a fixed content type and 10-second connect and read timeouts. Network
     * errors propagate unchecked, while a failed read of the body returns null.
     */
    public static byte[] postData(String url, byte[] sends) {
		return postBytes(url, StringCodec._se_v1("").intern(), sends, 10000, 10000);
    }
    
	/**
	 * A non-null error stream means the server answered with an error status, and that text is
	 * returned. If the connection has not connected yet, getErrorStream returns null and
	 * getInputStream performs the request; an error status then throws from getInputStream
	 * instead.
	 */
	private static byte[] readConnection(HttpURLConnection conn) {
		if (conn.getErrorStream() == null) {
			try {
				return readAllBytes(conn.getInputStream());
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
		
		try {
			// getBytes uses the platform default charset, not the charset used to decode the body.
			return readErrorBody(conn).getBytes();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Decodes the error stream with the charset parsed from the response Content-Type. An empty
	 * body becomes an IOException carrying the status code and message, e.g. 404 joined to its
	 * reason phrase by a codec separator.
	 */
	private static String readErrorBody(HttpURLConnection conn) throws IOException {
		String contentEncoding = parseFieldValue(conn.getContentType());
		String errorBody = readStream(conn.getErrorStream(), contentEncoding);
		
		if (TextUtils.isEmpty(errorBody)) {
			StringBuilder msgBuilder = new StringBuilder();
			msgBuilder.append(conn.getResponseCode())
				.append(StringCodec._se_v1("").intern()).append(conn.getResponseMessage());
			
			throw new IOException(msgBuilder.toString());
		}
		return errorBody;
	}
    
	/**
	 * Puts params into the URL as a query and opens a connection with a codec-prefixed content
	 * type. The caller's timeouts replace the 30-second defaults, and the connection is returned
	 * unconnected.
	 */
	private static HttpURLConnection openConnection(String url, Map<String, String> params,
			int connTimeout, int readTimeout, String encoding) {
		String contentType = StringCodec._se_v1("").intern() + encoding;
		
		URL successfulUrl = buildUrl(url, buildQueryString(params, encoding));
		
		HttpURLConnection conn = createConnection(successfulUrl, StringCodec._se_v1("").intern(), contentType);
    	conn.setConnectTimeout(connTimeout);
    	conn.setReadTimeout(readTimeout);
		return conn;
	}

	/**
	 * Builds a file header block shaped like the file part in postMultipartData, with a codec
	 * default for an empty file name, encoded in the given charset.
	 */
	private static byte[] buildFileDisposition(String fileName, String mimeType, String encoding)
			throws UnsupportedEncodingException {
		return new StringBuilder()
				.append(StringCodec._se_v1("").intern()).append(StringCodec._se_v1("").intern())
				.append(StringCodec._se_v1("").intern())
				.append(TextUtils.isEmpty(fileName) ? StringCodec._se_v1("").intern() : fileName)
				.append(StringCodec._se_v1("").intern()).append(mimeType)
				.append(StringCodec._se_v1("").intern()).toString()
				.getBytes(encoding);
	}

	/**
	 * Reads the response through readResponse, using a fixed codec charset for the query.
	 */
	private static byte[] get(String url, Map<String, String> params, int connTimeout, int readTimeout) {
		return readResponse(url, params, connTimeout, readTimeout, StringCodec._se_v1("").intern());
	}

	/**
	 * Opens the connection with params in the URL, reads the whole response, then disconnects in
	 * finally.
	 */
	private static byte[] fetch(String url, Map<String, String> params, int connTimeout, int readTimeout) {
		HttpURLConnection conn = openConnection(url, params, connTimeout, readTimeout, StringCodec._se_v1("").intern());
		try {
			return readConnection(conn);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original checked exception is thrown unchanged.
		// The RuntimeException return type lets callers write throw sneakyThrow(e) and satisfy the
		// compiler's flow checks.
		throw (T) thrown;
	}
}
