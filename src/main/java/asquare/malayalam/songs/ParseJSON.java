/*
 * Turns the feed JSON into three arrays indexed by entry, read from feed.entry: each entry's
 * title.$t and, twice, its content.$t. The arrays are static, so every instance and caller sees
 * the result of the latest parse.
 */
package asquare.malayalam.songs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {

    public static final String KEY_FEED = "feed";
    public static final String KEY_THUMBNAIL = "media$thumbnail";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    public static String[] titles,links,contents;
    private JSONArray blog_feed = null;

    private String json;

    public ParseJSON(String json){
        this.json = json;

    }
    /**
     * A feed without 'entry' yields three empty arrays. Any JSONException, including a missing
     * 'feed', 'title' or 'content', sets all three arrays to null. The caller detects this through
     * the NullPointerException that follows.
     */
    protected void parseJSON(){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject b_feed = jsonObject.getJSONObject(KEY_FEED);
            if(b_feed.has("entry")){
                blog_feed = b_feed.getJSONArray("entry");
                titles = new String[blog_feed.length()];
                links = new String[blog_feed.length()];
                contents = new String[blog_feed.length()];
                for(int i=0; i<blog_feed.length();i++){
                    JSONObject jo = blog_feed.getJSONObject(i);
                    titles[i] = jo.getJSONObject(KEY_TITLE).getString("$t");
                    links[i] = jo.getJSONObject(KEY_CONTENT).getString("$t");
                    contents[i] = jo.getJSONObject(KEY_CONTENT).getString("$t");
                }
            }else{
                titles = new String[0];
                links = new String[0];
                contents = new String[0];
            }
        } catch (JSONException e) {
            e.printStackTrace();
            titles = links = contents = null;
        }
    }
}
