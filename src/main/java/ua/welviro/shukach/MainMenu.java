/*
 * Builds the app's home screen: a ten-cell icon grid that opens the map, web pages, settings,
 * info, XML creation, the video channel and the journal. On creation it picks a storage root,
 * records it in the shared MYPATH field and makes a fixed tree of Shukach folders there, then
 * copies bundled assets into the WPT folder. If a card is present but neither root has a Shukach
 * folder, the user chooses the root in a dialog, whose handler repeats the folder setup and saves
 * the choice. MenuAdapter and onItemClickListener both key on the same position constants, so cell
 * order is fixed by those values. The back key asks before closing.
 */
package ua.welviro.shukach;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class MainMenu extends ShukachActivity{
	ImageButton  googleMap, yandexMap, forum, blog, news, search, info, settings, create;
	TextView googletxt, searchtxt, yandexMaptxt, forumtxt, blogtxt, newstxt, infotxt, reporttxt, papertxt, settingstxt,osmandtxt,createtxt ;
	/**
	 * Root of primary external storage, read once when the class loads; it is the "phone" choice
	 * in the directory dialog.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * Stays empty until createDirectories finds a known card mount point.
	 */
	public static String EXTSDPATH = "";
	
	/**
	 * Grid cell indexes shared by MenuAdapter.getView and onItemClickListener; they must stay 0 to
	 * 9 to match getCount, which returns 10.
	 */
	public static final int GOOGLE_MAP_POSITION = 0;
	public static final int NEWS_POSITION = 1;
	public static final int FORUM_POSITION = 2;
	public static final int BLOG_POSITION = 3;
	public static final int LOCATION_POSITION = 4;
	public static final int SETTINGS_POSITION = 5;
	public static final int INFO_POSITION = 6;
	public static final int CREATE_POSITION = 7;
	public static final int YOUTUBE_POSITION = 8;
	public static final int JOURNAL_POSITION = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		
		// Runs before the grid is built, so MYPATH is normally set before any cell can be tapped;
		// the dialog case is guarded by isDirectorySelected.
		createDirectories();
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new MenuAdapter(this));

        gridview.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void  onResume(){
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
    
	/**
	 * The back key is consumed (returns true) and opens a confirm dialog instead of closing at
	 * once; every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = true;
	    if( keyCode == KeyEvent.KEYCODE_BACK )   {
	    	if( keyCode == KeyEvent.KEYCODE_BACK ){
	    	  final Dialog dialog = new Dialog(this);
	    	  dialog.setCancelable(true);
	    	  dialog.setCanceledOnTouchOutside(true);
	    	  dialog.setContentView(R.layout.exit_dialog);
	    	  dialog.setTitle(" Выйти?");
	    	  
	    	  Button exit = (Button) dialog.findViewById(R.id.exit_dialog);
	    	  exit.setOnClickListener(new android.view.View.OnClickListener() {	
	    	  @Override
	    	  public void onClick(View v) {
	    	     // Only the Exit button finishes the activity; Cancel, a tap outside or back
	    	     // inside the dialog just closes the dialog.
	    	     MainMenu.this.finish();
	    	  }
    		});
	    	  Button cancel = (Button) dialog.findViewById(R.id.cancel_dialog);
	    	  cancel.setOnClickListener(new android.view.View.OnClickListener() {	
	    	  @Override
	    	  public void onClick(View v) {
	    	     dialog.dismiss();
	    	  }
    	     });
	    	     
	    	  dialog.show();
	      }   
	    	    
	    }
	    else {
	        result = super.onKeyDown(keyCode, event);
	    } 
	
	    return result;
	}
	
	private void createDirectories(){
		// The four mount-point checks run in this order and each match overwrites the last, so the
		// last match wins: with both /mnt/extSdCard and ex_sdcard under primary storage present,
		// EXTSDPATH ends as the ex_sdcard path.
		if (new File(Environment.getExternalStorageDirectory().toString()+"/external_sd").isDirectory()){
   		 EXTSDPATH = Environment.getExternalStorageDirectory().toString()+"/external_sd";
   	 }
		
		 if (new File("/mnt/extSdCard").isDirectory()){
    		 EXTSDPATH = "/mnt/extSdCard";
    	 }
    	 
		 if (new File("/storage/extSdCard").isDirectory()){
    		 EXTSDPATH = "/storage/extSdCard";
    	 }
    	 
    	 if (new File(Environment.getExternalStorageDirectory().toString()+"/ex_sdcard").isDirectory()){
       		 EXTSDPATH = Environment.getExternalStorageDirectory().toString()+"/ex_sdcard";
       	 }
    	 
    	// With a card present, an existing Shukach folder on the card is preferred, then one on
    	// the phone. Only if neither exists is the user asked, and that dialog returns at once,
    	// leaving MYPATH and isDirectorySelected unchanged until a choice is made.
    	if (new File(EXTSDPATH).isDirectory()){
    		if (new File(EXTSDPATH+"/Shukach").isDirectory()){
    			MYPATH = EXTSDPATH;
        		isDirectorySelected = true;
    	    } else if (new File(SDPATH+"/Shukach").isDirectory()){
    		  MYPATH = SDPATH;
    		  isDirectorySelected = true;
    	    } else {
    		    showDirectoryDialog(MainMenu.this);
    	    }
		}  else {
			// No card folder found, so phone storage is used without asking.
			MYPATH = SDPATH;
			isDirectorySelected = true;
		}
    
		// When MYPATH is still null here, as it can be while the dialog waits, no folders are made
		// now; the dialog handler makes them after a choice.
		if (MYPATH != null){
			// The parent must exist first, since mkdir creates only one level and fails if the
			// parent is missing.
			File directory = new File(MYPATH+"/Shukach");
	  		 if (!directory.isDirectory()){
	  			directory.mkdir();
	  		 }
	  		 
	  		 final File hide = new File(MYPATH+"/Shukach/Тайники");
	    	 if (!hide.isDirectory()) {
	    		 hide.mkdir();
	    	 }
	    	 
	    	 final File places = new File(MYPATH+"/Shukach/Достопримечательности");
	    	 if (!places.isDirectory()) {
	    		 places.mkdir();
	    	 }
	    	 
	    	 final File caseDirectory = new File(MYPATH+"/Shukach/Ларцы");
				 if (!caseDirectory.isDirectory()){
					 caseDirectory.mkdir();
				 }
	    	 
	    	 final File attractions = new File(MYPATH+"/Shukach/Клады");
	    	 if (!attractions.isDirectory()) {
	    		 attractions.mkdir();
	    	 }
	    	 
	    	 final File points = new File(MYPATH+"/Shukach/Точки");
	    	 if (!points.isDirectory()) {
	    		 points.mkdir();
	    	 }
	    	 
	    	 final File quests = new File(MYPATH+"/Shukach/Квесты");
	    	 if (!quests.isDirectory()) {
	    		 quests.mkdir();
	    	 }
	    	 
	    	 final File crossings = new File(MYPATH+"/Shukach/Пересечения");
	    	 if (!crossings.isDirectory()) {
	    		 crossings.mkdir();
	    	 }
	    	 
	    	 final File events = new File(MYPATH+"/Shukach/События");
	    	 if (!events.isDirectory()) {
	    		 events.mkdir();
	    	 }
	    	 
	    	 final File meetings = new File(MYPATH+"/Shukach/Встречи");
	    	 if (!meetings.isDirectory()) {
	    		 meetings.mkdir();
	    	 }
	    	 
	    	 final File journeys = new File(MYPATH+"/Shukach/Путешествия");
	    	 if (!journeys.isDirectory()) {
	    		 journeys.mkdir();
	    	 }
	    	 
	    	 final File geo = new File(MYPATH+"/Shukach/Геодезия");
	    	 if (!geo.isDirectory()) {
	    		 geo.mkdir();
	    	 }
	    	 
	    	 // File.delete removes a file or an empty directory only; a non-empty folder of this
	    	 // name is left as it is, and the result is not checked.
	    	 final File gpx = new File(MYPATH+"/Shukach/Доп.GPX");
	    	 gpx.delete();
	    	 
	    	 final File xml = new File(MYPATH+"/Shukach/Сохраненные XML");
	    	if (!xml.isDirectory()) {
	    		 xml.mkdir();
	    	 }
	    	
	    	 final File gpx2 = new File(MYPATH+"/Shukach/Мои GPX");
	    	 // Same delete rule as above: only a file or empty directory named this way goes.
	    	 gpx2.delete();
	    	 
	    	 final File wpt = new File(MYPATH+"/Shukach/WPT файлы");
	    	 if (!wpt.isDirectory()) {
	    		 wpt.mkdir();
	    	 }
	    	 
	    	 final File journal = new File(MYPATH+"/Shukach/Журнал PDF");
	    	 if (!journal.isDirectory()) {
	    		 journal.mkdir();
	    	 }
	    	 
	    	 final File camera = new File(MYPATH+"/Shukach/Фото для отчета");
	    	 if (!camera.isDirectory()) {
	    		 camera.mkdir();
	    	 }
	    	 
	    	 final File oldCamera = new File(MYPATH+"/Shukach/Фото шукач");
	    	 // Same delete rule: an old folder that still holds photos is kept.
	    	 oldCamera.delete();
	    	 
	    	 // Needs the report photo folder made just above, as mkdir does not create parents.
	    	 final File resized = new File(MYPATH+"/Shukach/Фото для отчета/Сжатые фото");
	    	 if (!resized.isDirectory()) {
	    		 resized.mkdir();
	    	 }
	    	 
	    	 // A .nomedia file keeps Android's media scanner and galleries from indexing
	    	 // everything under the Shukach folder.
	    	 File noMedia = new File(MYPATH+"/Shukach/.nomedia");
		     if (!noMedia.isFile()){
		       try {   	
				   noMedia.createNewFile();
			   } catch (IOException e) {
				    e.printStackTrace();
				    // Crouton shows an alert banner inside this activity; the dialog path reports
				    // the same failure with a Toast.
				    Crouton.makeText(this, "Ошибка при создании файла .nomedia", Style.ALERT).show();
			   }
		    }
		     
	    	 // Called only after the WPT folder exists, because copyFile writes every asset into
	    	 // it.
	    	 copyAssets();
		}
		
		// Runs while a directory dialog may still be open, so the saved value is MYPATH as it
		// stands now. The dialog handler saves the chosen one.
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
	
		ed.putString("MYPATH", MYPATH);
	    // commit writes synchronously, so the value is on disk before onCreate goes on.
	    ed.commit();
	}
	
	/**
	 * Shows a two-item chooser for the storage root; tapping an item acts at once, as there is no
	 * OK button.
	 */
	public void showDirectoryDialog(Context activity) {
		String[] directoryList = {"Телефон - внешняя память","SD Card"};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Выберите папку");
		// A checked index of -1 leaves no item preselected.
		builder.setSingleChoiceItems(directoryList, -1, new DialogInterface.OnClickListener() 
			{
			 public void onClick(DialogInterface dialog, int whichButton) 
				{			
	    			// Index 0 picks phone storage; any other index picks the detected card path.
	    			if (whichButton == 0)
		    		MYPATH = SDPATH;
		    		else MYPATH = EXTSDPATH;
		    		
		    		// Repeats the folder setup of createDirectories for the chosen root, including
		    		// copying assets, so the tree is complete before the choice is saved.
		    		if (MYPATH != null){
		   			 final File directory = new File(MYPATH+"/Shukach");
		   	  		 if (!directory.isDirectory()){
		   	  			directory.mkdir();
		   	  		 }
		   	  		 
		   	  		final File hide = new File(MYPATH+"/Shukach/Тайники");
		    	 if (!hide.isDirectory()) {
		    		 hide.mkdir();
		    	 }
		    	 
		    	 final File places = new File(MYPATH+"/Shukach/Достопримечательности");
		    	 if (!places.isDirectory()) {
		    		 places.mkdir();
		    	 }
		    	 
		    	 final File caseDirectory = new File(MYPATH+"/Shukach/Ларцы");
					 if (!caseDirectory.isDirectory()){
						 caseDirectory.mkdir();
					 }
		    	 
		    	 final File attractions = new File(MYPATH+"/Shukach/Клады");
		    	 if (!attractions.isDirectory()) {
		    		 attractions.mkdir();
		    	 }
		    	 
		    	 final File points = new File(MYPATH+"/Shukach/Точки");
		    	 if (!points.isDirectory()) {
		    		 points.mkdir();
		    	 }
		    	 
		    	 final File quests = new File(MYPATH+"/Shukach/Квесты");
		    	 if (!quests.isDirectory()) {
		    		 quests.mkdir();
		    	 }
		    	 
		    	 final File crossings = new File(MYPATH+"/Shukach/Пересечения");
		    	 if (!crossings.isDirectory()) {
		    		 crossings.mkdir();
		    	 }
		    	 
		    	 final File events = new File(MYPATH+"/Shukach/События");
		    	 if (!events.isDirectory()) {
		    		 events.mkdir();
		    	 }
		    	 
		    	 final File meetings = new File(MYPATH+"/Shukach/Встречи");
		    	 if (!meetings.isDirectory()) {
		    		 meetings.mkdir();
		    	 }
		    	 
		    	 final File journeys = new File(MYPATH+"/Shukach/Путешествия");
		    	 if (!journeys.isDirectory()) {
		    		 journeys.mkdir();
		    	 }
		    	 
		    	 final File geo = new File(MYPATH+"/Shukach/Геодезия");
		    	 if (!geo.isDirectory()) {
		    		 geo.mkdir();
		    	 }
		    	 
		    	 final File gpx = new File(MYPATH+"/Shukach/Доп.GPX");
		    	 gpx.delete();
		    	 
		    	 final File xml = new File(MYPATH+"/Shukach/Сохраненные XML");
		    	if (!xml.isDirectory()) {
		    		 xml.mkdir();
		    	 }
		    	
		    	 final File gpx2 = new File(MYPATH+"/Shukach/Мои GPX");
		    	 gpx2.delete();
		    	 
		    	 final File wpt = new File(MYPATH+"/Shukach/WPT файлы");
		    	 if (!wpt.isDirectory()) {
		    		 wpt.mkdir();
		    	 }
		    	 
		    	 final File camera = new File(MYPATH+"/Shukach/Фото для отчета");
		    	 if (!camera.isDirectory()) {
		    		 camera.mkdir();
		    	 }
		    	 
		    	 final File oldCamera = new File(MYPATH+"/Shukach/Фото шукач");
		    	 oldCamera.delete();
		    	 
		    	 final File resized = new File(MYPATH+"/Shukach/Фото для отчета/Сжатые фото");
		    	 if (!resized.isDirectory()) {
		    		 resized.mkdir();
		    	 }
		    	 
		    	 final File journal = new File(MYPATH+"/Shukach/Журнал PDF");
		    	 if (!journal.isDirectory()) {
		    		 journal.mkdir();
		    	 }
		    	 
		    	 File noMedia = new File(MYPATH+"/Shukach/.nomedia");
			     if (!noMedia.isFile()){
			       try {   	
					   noMedia.createNewFile();
				   } catch (IOException e) {
					    e.printStackTrace();
					    Toast.makeText(getApplicationContext(), "Ошибка при создании файла .nomedia", Toast.LENGTH_SHORT).show();
				   }
			     }
			     
		    	 copyAssets();
				}
		    	// Setting this flag is what lets the map cell open; until a choice is made,
		    	// tapping it does nothing.
		    	isDirectorySelected = true;
		    	// Overwrites the value createDirectories saved earlier with the chosen root.
		    	getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putString("MYPATH", MYPATH).commit();
		    	dialog.dismiss();
		    }
	    });
			   
	    AlertDialog alert = builder.create();
	    alert.show();	
	}
	
	/**
	 * Adapter with no backing data: each cell's icon and title come only from its position.
	 */
	public class MenuAdapter extends BaseAdapter {
	    private Context mContext;

	    public MenuAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        // Fixed at ten, one cell for each position constant 0 to 9.
	        return 10;
	    }

	    public Object getItem(int position) {
	        // Items are not looked up; the click listener works from the position alone, so null
	        // item and id 0 are enough here.
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View grid;
	        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Reuses a recycled cell when the grid offers one and only inflates a new view
	        // otherwise; the switch below resets icon and title either way, so stale content from
	        // another position is overwritten.
	        if (convertView == null) {
	            grid = inflater.inflate(R.layout.menu_item, parent, false);
	        } else {
	            grid = convertView;
	        }

	        ImageView icon = (ImageView)grid.findViewById(R.id.imageView);
	        TextView title = (TextView)grid.findViewById(R.id.titleView);
	        // No default branch is needed while getCount stays at 10, as every position 0 to 9 has
	        // a case.
	        switch (position) {
	        case GOOGLE_MAP_POSITION: 
	        	icon.setImageResource(R.drawable.google_btn);
	        	title.setText(getString(R.string.map_google));
	        	break;
	        case NEWS_POSITION:
	        	icon.setImageResource(R.drawable.news_btn);
	        	title.setText(getString(R.string.news));
	        	break;
	        case FORUM_POSITION: 
	        	icon.setImageResource(R.drawable.forum_btn);
	        	title.setText(getString(R.string.forum));
	        	break;
	        case BLOG_POSITION: 
	        	icon.setImageResource(R.drawable.blog_btn);
	        	title.setText(getString(R.string.blog));
	        	break;
	        case LOCATION_POSITION: 
	        	icon.setImageResource(R.drawable.my_location);
	        	title.setText(getString(R.string.location));
	        	break;
	        case SETTINGS_POSITION: 
	        	icon.setImageResource(R.drawable.settings_btn);
	        	title.setText(getString(R.string.settings));
	        	break;
	        case INFO_POSITION: 
	        	icon.setImageResource(R.drawable.info);
	        	title.setText(getString(R.string.info));
	        	break;
	        case CREATE_POSITION: 
	        	icon.setImageResource(R.drawable.create);
	        	title.setText(getString(R.string.create_xml));
	        	break;
	        case YOUTUBE_POSITION: 
	        	icon.setImageResource(R.drawable.youtube_btn);
	        	title.setText(getString(R.string.youtube));
	        	break;
	        case JOURNAL_POSITION: 
	        	icon.setImageResource(R.drawable.journal);
	        	title.setText(getString(R.string.journal));
	        	break;
	        }
	        return grid;
	    }
	}
	
	/**
	 * Opens the screen or web page for the tapped cell; cases must match the icons set in
	 * MenuAdapter.getView for the same position.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			switch (position) {
	        case GOOGLE_MAP_POSITION: 
	        	// Ignored until a storage root is chosen, because the map screen is handed MYPATH.
	        	if (isDirectorySelected){
	    			Intent gm = new Intent(MainMenu.this, GoogleMapActivity.class);
	    			gm.putExtra("MYPATH", MYPATH);
	    			startActivity(gm);
    			}
	        	break;
	        case NEWS_POSITION:
	        	String url;
	        	// A language of 1 selects the Russian page; any other value selects the Ukrainian
	        	// one. The forum and blog cells use the same rule.
	        	if (language == 1)
	        	 url = "http://www.portal.example/ru/taxonomy/term/290936";
	        	else url = "http://www.portal.example/uk/taxonomy/term/290936";
	        	// ACTION_VIEW with an http URI lets the system pick a browser.
	        	Intent news = new Intent(Intent.ACTION_VIEW);
	        	news.setData(Uri.parse(url));
	        	startActivity(news);
	        	break;
	        case FORUM_POSITION: 
	        	String url1;
	        	if (language == 1)
	        	 url1 = "http://www.portal.example/ru/forum";
	        	else url1 ="http://www.portal.example/uk/forum";
	        	Intent forum = new Intent(Intent.ACTION_VIEW);
	        	forum.setData(Uri.parse(url1));
	        	startActivity(forum);
	        	break;
	        case BLOG_POSITION: 
	        	String url2;
	        	if (language == 1)
	        	 url2 = "http://www.portal.example/ru/taxonomy/term/296811";
	        	else url2 =  "http://www.portal.example/uk/taxonomy/term/296811";
	        	Intent blog = new Intent(Intent.ACTION_VIEW);
	        	blog.setData(Uri.parse(url2));
	        	startActivity(blog);
	        	break;
	        case LOCATION_POSITION: 
	        	Intent navigator = new Intent(MainMenu.this, NavigatorActivity.class);
				startActivity(navigator);
	        	break;
	        case SETTINGS_POSITION: 
	        	Intent op = new Intent(MainMenu.this, Options.class);
				op.putExtra("language", language);
				// The extra home = 1 is passed along with the current language.
				op.putExtra("home", 1);
				startActivity(op);
	        	break;
	        case INFO_POSITION: 
	        	 Intent info = new Intent(MainMenu.this, InfoActivity.class);
				 info.putExtra("language", language);
				 startActivity(info);
	        	break;
	        case CREATE_POSITION: 
	        	Intent createXml = new Intent(MainMenu.this, CreateXmlActivity.class);
	            createXml.putExtra("language", language);
	            startActivity(createXml);
	        	break;
	        case YOUTUBE_POSITION: 
	        	// Opens the channel's videos page in whatever app handles the URI, such as a
	        	// browser or the YouTube app.
	        	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	        	intent.setData(Uri.parse("https://www.youtube.com/user/example-channel/videos"));
	        	startActivity(intent);
	        	break;
	        case JOURNAL_POSITION: 
	        	Intent journal = new Intent(MainMenu.this, JournalActivity.class);
	        	startActivity(journal);
	        	break;
	        }
		}
	};
	
	/**
	 * Refreshes the WPT folder from the app's bundled assets: two named files are removed first,
	 * then every top-level asset is copied over, replacing any file of the same name.
	 */
	private void copyAssets() {
	    AssetManager assetManager = getAssets();
	    String[] files = null;
	    final File file = new File(MYPATH+"/Shukach/WPT файлы/shukach 26.01.14.wpt");
	    file.delete();
	    
	    final File file2 = new File(MYPATH+"/Shukach/WPT файлы/shukach 02.02.14.wpt");
	    file2.delete();
	    
	    try {
	        // list("") returns the names at the root of the assets folder.
	        files = assetManager.list("");
	    } catch (IOException e) {
	        Log.e("tag", "Failed to get asset file list.", e);
	    }
	    for(String filename : files) {
	    	// Each file is copied on its own; a failure is logged in copyFile and the loop goes on
	    	// to the next name.
	    	copyFile(filename);
	    }
	}
	
	/**
	 * Copies one asset into the WPT folder under the same name; FileOutputStream truncates an
	 * existing file, so the asset replaces it.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();
		InputStream in = null;
		OutputStream out = null;

		try {
			in = assetManager.open(filename);
			File outFile = new File(MYPATH+"/Shukach/WPT файлы/", filename);
			out = new FileOutputStream(outFile);
			copyFile(in, out);
			// Setting each stream to null after closing it makes the finally block skip it, since
			// closeQuietly does nothing for null.
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		}
		catch(IOException e) {
	        Log.e("tag", "Failed to copy asset file: " + filename, e);
	    }
		finally {
			// On an exception part way through, these close whichever streams are still open,
			// ignoring any error from close.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read: a
	 * 2500-byte asset goes out as 1024, 1024 and then 452 bytes.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1) {
		  out.write(buffer, 0, read);
		}
	}
}
