/*
 * Plain data holder for a feed's videos: a public list of entries, each with its title, date,
 * links, thumbnail, duration in seconds and view count.
 */
package br.veltaren.youtube;

import java.util.List;

/**
 * Videos of a YouTube feed, read by YouTubeHelper.
 */
public class YouTubeVideoInfoList {
	public List<YouTubeVideoInfo> list;

	public static class YouTubeVideoInfo {
		public String title;
		public String date;
		public String url;
		public String urlStreamming;
		public String thumbUrl;
		public int durationSeconds;
		public long viewCount;
	}
}
