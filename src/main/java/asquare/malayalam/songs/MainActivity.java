/*
 * Lists the category titles from a string-array resource and, on a tap, starts Main2Activity with
 * the matching key and title as extras. The titles and keys arrays are matched by position, so
 * they must have the same order and length; a title with no key at its position would throw
 * ArrayIndexOutOfBoundsException on tap.
 */
package asquare.malayalam.songs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: lists the categories and opens the song list of the one tapped.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] titles = getResources().getStringArray(R.array.category_titles);
        final String[] keys = getResources().getStringArray(R.array.category_keys);
        ListView categoryList = findViewById(R.id.categoryList);
        categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent songs = new Intent(MainActivity.this, Main2Activity.class);
                // The extras "category" and "app_title" are the two the song list screen is opened
                // with, as SongListTest's open helper also shows.
                songs.putExtra("category", keys[position]);
                songs.putExtra("app_title", titles[position]);
                startActivity(songs);
            }
        });
    }
}
