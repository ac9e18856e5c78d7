/*
 * Builds JSON feed URLs for a user's uploads or for a playlist, fetches them through HttpHelper
 * and turns each feed entry into a YouTubeVideoInfo inside a YouTubeVideoInfoList. The two loaders
 * differ only in the URL prefix. Their one-argument forms pass 0, which leaves max-results out of
 * the URL.
 */
package br.veltaren.youtube;

import br.lanvevo.http.HttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Um helper/wrapper para facilitar o uso da API do YouTube.
 */
public class YouTubeHelper {

  public static final String YOUTUBE_GDATA_SERVER = "http://gdata.youtube.com";
  public static final String USER_FEED_PREFIX = YOUTUBE_GDATA_SERVER + "/feeds/api/users/";
  public static final String UPLOADS_FEED_SUFFIX = "/uploads?alt=json";
  public static final String VIDEOS_FEED = YOUTUBE_GDATA_SERVER + "/feeds/api/videos";
  public static final String PLAYLIST_FEED_PREFIX = "http://gdata.youtube.com/feeds/api/playlists/";
  public static final String PLAYLIST_FEED_SUFFIX = "?alt=json";

  public static final YouTubeVideoInfoList loadUploadedVideosList(final String userName) throws JSONException, IOException { return loadUploadedVideosList(userName, 0); }
  /**
   * For example, user "abc" with 10 gives USER_FEED_PREFIX +
   * "abc/uploads?alt=json&format=1&max-results=10&hd=true&v=2".
   */
  public static final YouTubeVideoInfoList loadUploadedVideosList(final String userName, int maxResults) throws JSONException, IOException {
    StringBuffer sb = new StringBuffer();
    sb.append(USER_FEED_PREFIX).append(userName).append(UPLOADS_FEED_SUFFIX).append("&format=1");
    // hd and v are added only together with max-results; with 0 or a negative count the URL ends
    // at format=1.
    if(maxResults>0) {
      sb.append("&max-results=").append(maxResults).append("&hd=true&v=2");
    }
    return getVideos(sb.toString());
  }

  /**
   * Retrieve a list of videos resultantes da uma Playlist Feed URI.
   * @param playlistFeedId feedURI
   * @return uma lista de videos da playlist.
   */
  public static final YouTubeVideoInfoList loadPlaylistVideosList(String playlistFeedId) throws JSONException, IOException { return loadPlaylistVideosList(playlistFeedId, 0); }

  /**
   * For example, id "XYZ" with 0 gives PLAYLIST_FEED_PREFIX + "XYZ?alt=json&format=1".
   */
  public static final YouTubeVideoInfoList loadPlaylistVideosList(String playlistFeedId, int maxResults) throws JSONException, IOException {
    StringBuffer sb = new StringBuffer();
    sb.append(PLAYLIST_FEED_PREFIX).append(playlistFeedId).append(PLAYLIST_FEED_SUFFIX).append("&format=1");
    if(maxResults>0) {
      sb.append("&max-results=").append(maxResults).append("&hd=true&v=2");
    }
    return getVideos(sb.toString());
  }

  /**
   * If the response has no "feed" object or the feed has no "entry" array, get throws before the
   * loop runs, so a feed without entries fails instead of returning an empty list.
   */
  private static YouTubeVideoInfoList getVideos(String url) throws IOException, JSONException {

    HttpHelper h = new HttpHelper();
    h.doGet(url);
    String json = h.getString();

    JSONObject obj = new JSONObject(json);
    JSONObject feed = (JSONObject)obj.get("feed");
    JSONArray entry = (JSONArray)feed.get("entry");
    int size = entry.length();

    // The size is only the starting capacity, because entries without a media group are skipped.
    List<YouTubeVideoInfoList.YouTubeVideoInfo> videos = new ArrayList<YouTubeVideoInfoList.YouTubeVideoInfo>(size);

    for (int i = 0; i < size; i++) {
      // Any exception while reading an entry ends the whole loop. The list keeps the entries added
      // before it, and the later entries are never read.
      try {
        YouTubeVideoInfoList.YouTubeVideoInfo video = new YouTubeVideoInfoList.YouTubeVideoInfo();
        JSONObject item = entry.getJSONObject(i);
        video.title = getKey(item, "title");
        video.date = getKey(item, "published");
        JSONObject group = item.optJSONObject("media$group");
        // Somente entradas com media$group entram na lista
        if( group != null ){
          JSONArray players = group.optJSONArray("media$player");
          if( players != null ){
            // Only the first player and the first thumbnail are used.
            JSONObject player = players.getJSONObject(0);
            video.url = player.getString("url");
          }

          JSONArray content = group.optJSONArray("media$content");
          if( content != null ){
            // Each content item overwrites urlStreamming, so the url of the last item is the one
            // kept.
            for( int j = 0; j < content.length(); j++ ){
              JSONObject s = content.getJSONObject(j);
              video.urlStreamming = s.getString("url");
            }
          }

          JSONArray thumbnails = group.optJSONArray("media$thumbnail");
          if( thumbnails != null ){
            JSONObject thumbnail = thumbnails.getJSONObject(0);
            video.thumbUrl = thumbnail.getString("url");
          }

          JSONObject duration = group.optJSONObject("yt$duration");
          if( duration != null ){
            video.durationSeconds = duration.getInt("seconds");
          }

          // Statistics are read from the entry itself rather than from the media group, but only
          // for entries that have a group.
          JSONObject stats = item.optJSONObject("yt$statistics");
          if( stats != null ){
            video.viewCount = stats.getLong("viewCount");
          }

          videos.add(video);
        }
      }
      catch(Exception e){
        break;
      }
    }

    YouTubeVideoInfoList list = new YouTubeVideoInfoList();
    list.list = videos;
    return list;
  }


  /**
   * Reads the "$t" text node of a child object. For example, {"title":{"$t":"Clip"}} with key
   * "title" gives "Clip".
   */
  private static String getKey(JSONObject entry, String key) throws JSONException {
    JSONObject obj = entry.getJSONObject(key);
    if( obj != null ){
      return obj.getString("$t");
    }
    return null;
  }

}
