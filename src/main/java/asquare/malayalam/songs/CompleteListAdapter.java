/*
 * Feeds a ListView from three parallel string lists: a title, a delimited content string and a
 * subtitle for each row. Each row view is inflated once and then reused through a holder kept in
 * its tag. On every bind, the title and subtitle are set in the Manjari font, and the content is
 * split on ':~~:'. Its first part is shown as text and used to fetch a YouTube thumbnail through
 * the shared Volley image loader.
 */
package asquare.malayalam.songs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class CompleteListAdapter extends BaseAdapter {
 
    private Activity mContext;
    private ImageLoader imgLoader;
    private Context ctx;
    private List<String> mList ;
    private List<String> cList ;
    private List<String> pList ;

    private ImageLoader imageLoader;
	private NetworkImageView imageView;
    
    private LayoutInflater mLayoutInflater = null;

    /**
     * The lists are kept by reference and read at the same position, so they must stay the same
     * length. A caller that adds to all three and then calls notifyDataSetChanged sees the new
     * rows.
     */
    public CompleteListAdapter(Activity context, List<String> title,List<String> content,List<String> subtitle) {
    	mContext = context;
    	mList = title;
    	cList = content;
    	pList = subtitle;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    @Override
    public int getCount() {
        return mList.size();
    }
 
    @Override
    public Object getItem(int pos) {
        return mList.get(pos);
    }
 
    @Override
    public long getItemId(int pos) {
        return pos;
    }
    
    @Override
    public View getView(int pos, View v, ViewGroup parent) {
    	CompleteListViewHolder mViewHolder;
    	// Generate ListView Item using Layout Inflater
    	if(v==null){

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		v = inflater.inflate(R.layout.list_layout, null);
    		// set up the ViewHolder

			mViewHolder = new CompleteListViewHolder(v);
    		// store the holder with the view.
    		v.setTag(mViewHolder);
    	} else {
    		// we've just avoided calling findViewById() on resource everytime
			mViewHolder = (CompleteListViewHolder) v.getTag();
    	}
    	// The font is loaded from assets on every bind and applied to both the title and the
    	// subtitle.
    	Typeface language = Typeface.createFromAsset(mViewHolder.mlistTitle.getContext().getAssets(), "Manjari-Regular.ttf");
    	mViewHolder.mlistTitle.setTypeface(language);
        mViewHolder.mlistTitle.setText(mList.get(pos));
        mViewHolder.plistCnt.setTypeface(language);
    	// A subtitle of exactly '---' is shown as an empty line.
    	if(pList.get(pos).equals("---"))
    		mViewHolder.plistCnt.setText("");
    	else
    		mViewHolder.plistCnt.setText(pList.get(pos));
    
     	// Split List    	
    	String base_str = cList.get(pos);
    	base_str = base_str.trim();
    
    	// For a content of 'abc:~~:Y:~~:Film', the first part 'abc' becomes both the visible id
    	// and the thumbnail key. The text set into listCnt here is what the list screen's click
    	// handler reads back as the video id.
    	String[] fields = base_str.split(":~~:");
    	
    	String pic_url = "https://img.youtube.com/vi/"+fields[0]+"/default.jpg";
    	mViewHolder.mlistCnt.setText(fields[0]);
    	imageLoader = CustomVolleyRequest.getInstance(parent.getContext()).getImageLoader();
    	//to change a picture, we need to set the image.
    	imageLoader.get(pic_url, ImageLoader.getImageListener(mViewHolder.imgList,
                R.drawable.notice, android.R.drawable.ic_dialog_alert));
		mViewHolder.imgList.setImageUrl(pic_url, imageLoader);

        return v;
    }

 
}
