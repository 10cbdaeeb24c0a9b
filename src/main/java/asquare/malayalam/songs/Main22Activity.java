/*
 * Shows one selected song from intent extras: the app title, the song title, the subtitle and the
 * video thumbnail. Two buttons either open the video or share the app's store link. The video id
 * from the extras builds the thumbnail URL and is also passed to the player. Playback first
 * targets the YouTube app and falls back to the web page when no activity accepts that intent. The
 * toolbar's up arrow closes the screen.
 */
package asquare.malayalam.songs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class Main22Activity extends AppCompatActivity {
    String app_title;
    String title;
    String y_url;
    String movie;
     NetworkImageView imgList;
	private ImageLoader imageLoader;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main22);
		Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		
	   // getExtras is read without a null check, so the screen expects to be started with extras,
	   // as the list screen does. A missing key yields a null string.
	   Bundle extras = getIntent().getExtras();

		app_title = extras.getString("app_title");
		title = extras.getString("title");
		y_url = extras.getString("y_url");
		movie = extras.getString("movie");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(app_title);

		// Set Title
		TextView title_Text = findViewById(R.id.contText);
		title_Text.setText(title);
		
		// Set Movie
		TextView movie_Text = findViewById(R.id.contText2);
		movie_Text.setText(movie);
		
		String pic_url = "https://img.youtube.com/vi/" + y_url + "/default.jpg";
		imgList = findViewById(R.id.imageView1);

		imageLoader = CustomVolleyRequest.getInstance(this).getImageLoader();
		// to change a picture, we need to set the image.
		imageLoader.get(pic_url, ImageLoader.getImageListener(imgList, R.drawable.notice, android.R.drawable.ic_dialog_alert));
		imgList.setImageUrl(pic_url, imageLoader);
		/** Defining Button View with id */
		Button watch_btn = findViewById(R.id.b1_btn);
		Button share_btn = findViewById(R.id.b2_btn);
		watch_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				watchYoutubeVideo(y_url);

			}
		});

		share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareApp();
			}
		});
	}
	
    public void shareApp() {
        // The shared text is the store page for this package, with the app name as the subject.
        String marketPlace = "http://play.google.com/store/apps/details?id=" + getPackageName();
        String shareBody = getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,shareBody+" (Open it in Google Play Store to Download the Application)");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, marketPlace);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
	//  Youtube vIDEO
	public void watchYoutubeVideo(String id){
	    // The vnd.youtube URI targets the YouTube app. If no installed activity handles it,
	    // startActivity throws ActivityNotFoundException and the same id is opened as a web URL
	    // instead.
	    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
	    Intent webIntent = new Intent(Intent.ACTION_VIEW,

	            Uri.parse("http://www.youtube.com/watch?v=" + id));

	    try {

	    	appIntent.putExtra("force_fullscreen",true);
	    	appIntent.putExtra("finish_on_ended", true); 
	    	appIntent.putExtra("force_autoplay",true);

	        startActivity(appIntent);

	    } catch (ActivityNotFoundException ex) {
	    	
	        startActivity(webIntent);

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
	}	

}
