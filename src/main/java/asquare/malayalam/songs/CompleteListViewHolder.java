/*
 * Looks up the four row widgets once per inflated view, so the adapter can rebind a recycled row
 * without searching the view tree again.
 */
package asquare.malayalam.songs;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class CompleteListViewHolder {
	public TextView mlistTitle;
   public TextView mlistCnt;
   public TextView plistCnt;
   public NetworkImageView imgList;


     public CompleteListViewHolder(View v) {
        mlistTitle = v.findViewById(R.id.listTitle);
        mlistCnt = v.findViewById(R.id.listCnt);
        plistCnt = v.findViewById(R.id.listPO);
        imgList = v.findViewById(R.id.imageView1);

     }
}
