/*
 * Turns a list of book features and a header describing the book into JSON, URL-encodes it as the
 * form field "parameter" and posts it to the URL given at construction through a new HttpPoster.
 * Results go to a NoOpCallback, so callers never learn the outcome.
 */
package com.torbedor.iReader.statistics;

import com.torbedor.iReader.http.ResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookFeatureUploader {
	private HttpPoster sender;
	private String requestTag;
	
	private String url;
	private ResultCallback callback;

	public BookFeatureUploader(String serverUrl) {
		this.url = serverUrl;
		this.callback = new NoOpCallback(this);
	}
	
	/**
	 * Any exception leaves s null, which makes upload skip the post. Each list element goes into
	 * the array as is, so elements must be values JSONArray accepts; "version" is always 0.
	 */
	private static String buildFeatureJson(ArrayList features, String bookName, long bookSize, int bookType, int chapCount) {
		String s = null;
		
		try {
		
			JSONObject root = new JSONObject();
			JSONObject head = new JSONObject();
			JSONArray arrData = new JSONArray();
			
			head.put("bookname", bookName);
			head.put("booktype", bookType);
			head.put("booksize", bookSize);
			head.put("chapcount", chapCount);
			head.put("version", 0);
			root.put("head", head);
			
			for (int i=0; i<features.size(); ++i) 
				arrData.put(features.get(i));
			root.put("features", arrData);                                            
			
			s = root.toString();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	public final void upload(String tag, ArrayList features, String bookName, long bookSize, int bookType, int chapCount) {
		String json = buildFeatureJson(features, bookName, bookSize, bookType, chapCount);
		
		if (json != null) {
			
			try {
				
				String s1 = "TxtFeature:" + json;
				
				String param = "parameter=" + URLEncoder.encode(json);
				
				// Each call replaces requestTag and sender; the tag travels with the request
				// through HttpPoster to HttpClient2.
				requestTag = tag;
				sender = new HttpPoster(this);
				sender.setup(url, requestTag, callback);
				sender.post(param.getBytes("utf-8"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
