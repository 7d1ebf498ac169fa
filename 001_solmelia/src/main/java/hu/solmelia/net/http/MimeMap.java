/*
 * Maps a lowercase file extension, without its dot, to a content type; setMainTypes fills the map
 * and getType looks names up through Loading.getExt.
 */
package hu.solmelia.net.http;

import hu.solmelia.base.io.Loading;

import java.util.HashMap;
import java.util.Map;

/**
 * Content types by file extension.
 */
public class MimeMap {
	Map<String,String> types=new HashMap<>();

	/**
	 * Until this runs, the map is empty and every file gets application/octet-stream.
	 */
	public void setMainTypes() {
		types.put("html","text/html");
		types.put("htm","text/html");
		types.put("css","text/css");
		types.put("js","text/javascript");
		types.put("json","application/json");
		types.put("txt","text/plain");
		types.put("xml","text/xml");
		types.put("png","image/png");
		types.put("jpg","image/jpeg");
		types.put("jpeg","image/jpeg");
		types.put("gif","image/gif");
		types.put("svg","image/svg+xml");
		types.put("ico","image/x-icon");
		types.put("pdf","application/pdf");
		types.put("zip","application/zip");
	}

	/**
	 * An unknown extension gives plain bytes.
	 */
	public String getType(String filename) {
		return types.getOrDefault(Loading.getExt(filename),"application/octet-stream");
	}
}
