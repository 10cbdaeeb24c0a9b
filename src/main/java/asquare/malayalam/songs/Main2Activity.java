/*
 * Lists the songs of one category, showing the locally cached rows at once and then refreshing
 * them from a remote JSON feed. Rows live in a SQLite table and are mirrored, newest first, in
 * three parallel lists that back the adapter. On startup they are read from the table. Each feed
 * response is then walked: entries marked 'Y' are inserted or updated, and the rest are deleted by
 * title. The initial post and the pull-to-refresh gesture both call loadData, whose answer reaches
 * showJSON and then stops the spinner. Tapping a row passes its title, video id and subtitle to
 * the detail screen.
 */
package asquare.malayalam.songs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends AppCompatActivity  {
    private ListView listView;
    private List<String> mItems;
  	private List<String> cItems;
  	private List<String> pItems;

    private AdView mAdView;
	private CompleteListAdapter mListAdapter;
    /**
     * Opened by createDatabase in onCreate and closed in onDestroy; every insert, update and
     * delete goes through it.
     */
    private SQLiteDatabase db;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String url,category,app_title;
	NotificationManager notificationManager;
	Notification myNotification;
	/**
	 * Highest row id seen, set from the last row of the startup query (ordered by ascending id)
	 * and by each insert. It stays 0 only when the category had no cached rows and nothing was
	 * inserted, which is how the error handler decides whether to warn.
	 */
	int max_id=0;
	private static final int MY_NOTIFICATION_ID=1;
	/**
	 * Counts the rows inserted during this activity's lifetime.
	 */
	int notif_cnt=0;	
	String[] dataArr = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
		Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

		// Retrieve data passed with the intent
		Bundle extras = getIntent().getExtras();
		category = extras.getString("category");
		app_title = extras.getString("app_title");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(app_title);

        /* Loading Json Data*/
        String feedRssUrl = this.getResources().getString(R.string.url);
        // Passing true has no effect. Only false touches the swipe layout, which is not assigned
        // yet at this point.
        setRefreshActionButtonState(true);

        // Create Database
        createDatabase();

        // Delete all oldhit entries from the table
		String var_qry = "Delete from master_data_one WHERE category= ?";
		SQLiteStatement statement = db.compileStatement(var_qry);
		statement.bindString(1, "oldhit");
		statement.executeUpdateDelete();
		
		// Setting max-results for each categories
        if (category.equals("teaser") || category.equals("trailer")) {
            url = feedRssUrl + "/" + category + "/?alt=json&max-results=15";
        } else {
            url = feedRssUrl + "/" + category + "/?alt=json&max-results=100";
        }        
       
        listView = findViewById(R.id.listView);
        mItems = new ArrayList<String>();
        cItems = new ArrayList<String>();
        pItems = new ArrayList<String>();
		// Rows arrive in ascending id order and each is put at index 0, so ids 1, 2, 3 are
		// displayed as 3, 2, 1, newest first. The link column holds the full delimited content
		// string that the adapter splits.
		Cursor cur = db.rawQuery("SELECT title,content,read_stat,id,link,title2 FROM master_data_one where category=?"
				+ " ORDER BY id ASC", new String[]{category});
		if (cur.moveToFirst()) {
			do {
				max_id = Integer.parseInt(cur.getString(3));
				mItems.add(0, String.valueOf(cur.getString(0)));
				cItems.add(0, String.valueOf(cur.getString(4)));
				pItems.add(0, String.valueOf(cur.getString(5)));
			} while (cur.moveToNext());
		}
		cur.close();
		
		mListAdapter = new CompleteListAdapter(Main2Activity.this, mItems, cItems,pItems);	
		listView.setAdapter(mListAdapter);             
       
      //LisView click-listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The values are read back from the row's widgets. So the id is the first content
				// part, and the subtitle is blank when it was '---'.
				TextView tx_title = view.findViewById(R.id.listTitle);
				
				String str_title = tx_title.getText().toString();
				
				TextView tx_id = view.findViewById(R.id.listCnt);
				String str_id = tx_id.getText().toString();
				
				// Movie
				TextView tx_movie = view.findViewById(R.id.listPO);
				String str_movie = tx_movie.getText().toString();

					// Open the detail screen
					Intent detail = new Intent(Main2Activity.this,Main22Activity.class);
					detail.putExtra("app_title", app_title + "");
					detail.putExtra("title", str_title + "");
					detail.putExtra("y_url", str_id + "");
					detail.putExtra("movie", str_movie + "");
					startActivity(detail);
			}
		});
   
      
		// Swipe Refresh
        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.blue, R.color.red);
		/*
		 * Showing Swipe Refresh animation on activity create As animation won't start on onCreate, post runnable is used
		 */
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
										 loadData(url,category);
                                     }
                                 }
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               loadData(url,category);
            }
        });

    // Ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		

    }

    /**
     * Stops the swipe refresh animation once refreshing is done
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        if (!refreshing) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadData(String url,final String category) {
        // The request is tagged with this activity so onDestroy can cancel it. Both the success
        // path and the error path end by stopping the spinner.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               showJSON(response,category);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setRefreshActionButtonState(false);
						// Only warn when nothing is cached yet
						if(max_id==0){
							Toast.makeText(getApplicationContext(),"Network Connection Error", Toast.LENGTH_LONG).show();
							
						}
                     
                    }
                }
        );
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

	/**
	 * Entries are walked from last to first, and each new one is put at index 0. So a feed [A, B,
	 * C] adds C, then B, then A, and shows A, B, C above the older rows. Each content must split
	 * into at least three parts: video id, status and subtitle.
	 */
	private void showJSON(String json,String category){
		try{
			ParseJSON pj = new ParseJSON(json);
			pj.parseJSON();
			for(int i= pj.titles.length-1; i>=0;i--){
				String[] fields = pj.contents[i].split(":~~:");
				String status = fields[1];
				if(status.equals("Y")){
					insertIntoDB(pj.titles[i],pj.links[i],fields[0], category,fields[2], pj.contents[i]);
				}else{
					deleteFromDB(pj.titles[i], category);
				}
				
			}
			mListAdapter.notifyDataSetChanged();	
			
		}catch (java.lang.NullPointerException e) {
			Toast.makeText(getApplicationContext(),"Network Connection Error", Toast.LENGTH_LONG).show();
			 
        }
        setRefreshActionButtonState(false);
        
	}
	// youtube
	public void watchYoutubeVideo(String id){
	    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
	    Intent webIntent = new Intent(Intent.ACTION_VIEW,
	            Uri.parse("http://www.youtube.com/watch?v=" + id));
	    try {
	    	appIntent.putExtra("force_fullscreen",true);
	        startActivity(appIntent);
	        	
	    } catch (ActivityNotFoundException ex) {
	        startActivity(webIntent);
	    }

	}
	 // Delete Item from database
	 protected void deleteFromDB(String title,
			 String category) {

		 // Removes the row from the table only; the adapter's lists are not touched here.
		 String var_qry = "Delete from master_data_one WHERE title = ? and category= ?";
		 SQLiteStatement statement = db.compileStatement(var_qry);
		 statement.bindString(1, title);
		 statement.bindString(2, category);
		 statement.executeUpdateDelete();
	
	 }

    // Create Table
    protected void createDatabase() {
		// The table is created on first use and reused across launches. All categories share this
		// one table and are told apart by the category column.
		db = openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS master_data_one(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title VARCHAR,title2 VARCHAR,link VARCHAR,content TEXT,read_stat CHAR(1),category VARCHAR);");

	}
    //Insert Values to Database
	protected void insertIntoDB(String title, String content,
			String yourl, String category, String changetitle, String altcontent) {
		// A title counts as present when any row has the same title and category. Titles act as
		// the key, so two feed entries with one title share one row.
		String duplicate_que = "Select count(*) from master_data_one where title = ? and category = ?";
				
		SQLiteStatement statement = db.compileStatement(duplicate_que);
		statement.bindString(1, title);
		statement.bindString(2, category);
		
		long total = statement.simpleQueryForLong();
		if (total <= 0) {
			// Checking whether this entry exists or not. If not exist make an
			// entry into table.
			String var_qry = "INSERT INTO master_data_one (title,link,content,read_stat,category,title2) VALUES (?,?,?,?,?,?)";
			SQLiteStatement statement1 = db.compileStatement(var_qry);
			statement1.bindString(1, title);
			statement1.bindString(2, content);
			statement1.bindString(3, yourl);
			statement1.bindString(4, "N");
			statement1.bindString(5, category);
			statement1.bindString(6, changetitle);

			max_id = (int) statement1.executeInsert();

			mItems.add(0, title);
			cItems.add(0, content);
			pItems.add(0, changetitle);

			 notif_cnt=notif_cnt+1;	
			 
			 
		} else {
			// The lookup relies on the title already being in mItems, which holds for rows read in
			// onCreate for this category or inserted since. The update writes the id to content
			// and the full string to link, just as the insert does.
			int pos = mItems.indexOf(title);
			cItems.set(pos, content);
			pItems.set(pos, changetitle);

			// Modifying Content On Table Based On Title   			
			String var_qry2 = "Update master_data_one SET content = ?,link =?,title2 = ? WHERE title = ? and category = ?";
	    	SQLiteStatement statement2 = db.compileStatement(var_qry2);
	        statement2.bindString(1, yourl);
	        statement2.bindString(2, altcontent);
	        statement2.bindString(3, changetitle);
	        statement2.bindString(4, title);
	        statement2.bindString(5, category);

	        statement2.executeUpdateDelete();
		} 
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
		    finish();
		    return true;
		}

		return super.onOptionsItemSelected(item);
		
	}
	@Override
    public void onDestroy() {
		    super.onDestroy();
 
		    // Cancelled first, so no late answer writes through the closed handle.
		    CustomVolleyRequest.getInstance(this).getRequestQueue().cancelAll(this);
		    db.close();
	}
	
}
