/*
 * Splits a URL into the part before the first '?' and an insertion-ordered map of its query
 * parameters.
 */
package br.lanvevo.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class UrlExtractor {
	
	private String urlOriginal;
	private String url;
	private Map<String,String> params = new LinkedHashMap<String, String>();
	
	public UrlExtractor(String url) {
		this.urlOriginal = url;
		build(url);
	}
	
	private void build(String string) {
		StringTokenizer tokenizer = new StringTokenizer(string);
		url = tokenizer.nextToken("?");
		try {
			while(true){
					// With '&' as the delimiter, the '?' stays at the start of the first parameter
					// and is stripped below. The loop ends when nextToken throws
					// NoSuchElementException. "h/p?a=1&b=&c" yields url "h/p" and {a=1, b=""},
					// with "c" dropped for lacking '='.
					String token = tokenizer.nextToken("&");
					if(token == null){
						break;
					}
					
					if(token.contains("=")){
						if(token.startsWith("?")){
							token = token.substring(1);
						}
						String[] arr = token.split("=");
						String key = arr[0];
						// a parameter like "key=" has no value part after split
						String val = arr.length > 1 ? arr[1] : "";
						params.put(key, val);
					}
			}
		} catch (NoSuchElementException e) {
		}
	}
	
	public String getUrl() {
		return url;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public String getUrlOriginal() {
		return urlOriginal;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
