/*
 * Shows a grid of PDF journals, built from a server list plus the PDFs already in the journal
 * folder under MYPATH, and opens or downloads one on tap. Each onStart runs readServerFiles, which
 * fetches journals.txt, refills the shared files set and then calls readLocalFiles; readLocalFiles
 * adds the local PDFs and refreshes JournalAdapter. The adapter and the click listener both index
 * files by turning the set into an array, so their positions agree only while the set stays
 * unchanged between drawing and tapping. A tap on a missing PDF runs downloadAction, which writes
 * a .tmp file, renames it to .pdf on success and passes it to openAction.
 */
package ua.welviro.shukach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;

import org.apache.commons.io.FilenameUtils;

import ua.welviro.shukach.objs.JournalResponce;
import ua.welviro.shukach.objs.PDFJournal;

public class JournalActivity extends ShukachActivity {
    /**
     * Base URL for journals.txt, the PDFs and the .png thumbnails; every request appends a file
     * name plus extension to it.
     */
    public static final String FILES_URL = "http://www.journal-files.example/sites/default/files/"; 
	private static final String TAG = "JournalActivity";
    private ProgressDialog progressDialog;
    
    /**
     * Set by onDestroy and by finish so that dismissProgressDialog skips a dialog whose activity
     * is gone, because the HTTP callbacks can arrive after that.
     */
    private boolean destroyed = false;
    
    /**
     * Null until the first listing. Being a HashSet, it holds journals that PDFJournal's equals
     * treats as the same only once, and its iteration order, not insertion order, decides the grid
     * positions.
     */
    public HashSet<PDFJournal> files;
    public JournalAdapter journalAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_journal);
      // MYPATH is reloaded from preferences on every create, before the adapter or any path built
      // from it is used.
      SharedPreferences sPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      if (sPref != null){
			MYPATH = sPref.getString("MYPATH", "");
      }
      journalAdapter = new JournalAdapter(this);
      
      GridView gridview = (GridView) findViewById(R.id.gridview);
      gridview.setAdapter(journalAdapter);
      
      gridview.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      destroyed = true;
    }

    @Override
    public void finish() {
      super.finish();
      destroyed = true;
    }
    
    @Override
    public void onStart() { 
    	super.onStart();

    	// The journal list is fetched again each time the activity becomes visible, not only when
    	// it is first created.
    	readServerFiles();
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      return true;
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      
        default:
          return super.onOptionsItemSelected(item);
      }
    }
    
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent,
                View v, int position, long id)
    	{
                // Uses the same toArray indexing as getView, so position maps to the journal drawn
                // in that cell as long as files was not changed in between.
                PDFJournal journal = files.toArray(new PDFJournal[0])[position];
        		// The cell's own progress bar is passed on so that the download shows its progress
        		// inside the tapped cell.
        		ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        		File file = new File(MYPATH + "/Shukach/Журнал PDF/" + journal.getFile() + ".pdf");
        		// An existing .pdf opens at once; otherwise it is fetched first. A leftover .tmp
        		// from an earlier attempt does not count as downloaded.
        		if (file.exists()){
        			openAction(file);
        		} else {
        			downloadAction(journal.getFile(), progressBar);
        		}
    	}
    };
          
    /**
     * Hands the file to any app that views application/pdf. When no such app is installed,
     * startActivity throws; the exception is caught and turned into the install-reader message.
     */
    public void openAction(File file) {
		try {
	    	 Uri uri = Uri.fromFile(file);
	
	    	 Intent intent = new Intent( Intent.ACTION_VIEW );
	    	 intent.setDataAndType( uri, "application/pdf" );
	    	 startActivity(intent);
		} catch (Exception e) {
	    	 showErrorDialog(getString(R.string.install_pdf_reader_error));
		}
    }
    
    public void downloadAction(final String filename, final ProgressBar progressBar) {
    	File journalFolder = new File(MYPATH + "/Shukach/Журнал PDF");
    	// Refuses names that would resolve outside the journal folder. For example, a server file
    	// name of "../x" gives MYPATH/Shukach/x.tmp, whose canonical path lacks the folder prefix,
    	// so only an error is logged and nothing is fetched.
    	if (!isInsideFolder(journalFolder, new File(MYPATH + "/Shukach/Журнал PDF/" + filename  + ".tmp"))
    			|| !isInsideFolder(journalFolder, new File(MYPATH + "/Shukach/Журнал PDF/" + filename  + ".pdf"))) {
    		Log.e(TAG, "Invalid journal file name: " + filename);
    		return;
    	}
    	if (progressBar != null){
    		progressBar.setVisibility(View.VISIBLE);
    	}
		// The PDF is streamed into a .tmp file first, so an interrupted download never leaves a
		// .pdf that the exists() checks would treat as complete.
		Ion.with(this)
		.load(FILES_URL + filename + ".pdf")
		.progressBar(progressBar)
		.progress(new ProgressCallback() {
		    @Override
		    public void onProgress(long downloaded, long total) {
		    	System.out.println("" + downloaded + " / " + total);
		    }
		})
		.write(new File(MYPATH + "/Shukach/Журнал PDF/" + filename  + ".tmp"))
		.withResponse()
		.setCallback(new FutureCallback<Response<File>>() {
		    @Override
		    public void onCompleted(Exception e, Response<File> response) {
		    	File file = new File(MYPATH + "/Shukach/Журнал PDF/" + filename  + ".tmp");
		    	// A status of 400 or more is handled like a failed transfer. For example, a 404
		    	// body is deleted along with the .tmp file and reported as the code and message,
		    	// instead of being renamed to .pdf.
		    	if (e == null && response.getHeaders().code() >= 400) {
		    		e = new IOException(response.getHeaders().code() + " " + response.getHeaders().message());
		    	}
		    	if (progressBar != null){
		    		progressBar.setVisibility(View.GONE);
		    	}
		        if (e == null) {
		    		journalAdapter.notifyDataSetChanged();

		    		File pdfFile = new File(MYPATH + "/Shukach/Журнал PDF/" + filename  + ".pdf");
		    		// Only after this rename does the file match the .pdf path that the tap
		    		// handler and getView test with exists().
		    		file.renameTo(pdfFile);
					openAction(pdfFile);
		        } else {
		        	// The partial .tmp is removed so that a later tap starts the download from the
		        	// beginning.
		        	file.delete();
		        	showErrorDialog("" + e.getLocalizedMessage());
		        }
		    }
		});    	

    }     
    
    
    /**
     * Draws one cell per journal, showing its title, a thumbnail and a download marker that stays
     * visible while the PDF is not stored locally.
     */
    public class JournalAdapter extends BaseAdapter {
        private Context mContext;

        public JournalAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
        	// Reports zero before the first listing, so the grid starts empty instead of touching
        	// a null set.
        	return files!=null?files.size():0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Inflates only when the grid offers no recycled view; the title, icon and marker are
            // set again on every call, so a recycled cell is redrawn for its new journal.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
                view = inflater.inflate(R.layout.journal_item, parent, false);
           }
           ImageView icon = (ImageView)view.findViewById(R.id.imageView);
           ImageView downloadIcon = (ImageView) view.findViewById(R.id.downloadIcon); 
            TextView label = (TextView) view.findViewById(R.id.titleView);
            PDFJournal journal = files.toArray(new PDFJournal[0])[position];
            String imageName = journal.getFile() + ".png";
            label.setText(journal.getFile());
            
    		File root = new File(MYPATH + "/Shukach/Журнал PDF");
    		Bitmap bmp ;
        	// A local <name>.png thumbnail is used when it decodes; otherwise Ion fetches the same
        	// name from FILES_URL and shows the no-picture drawable while loading and on failure.
        	bmp = decodeFile(new File(root + "/"
        			+ imageName));
    		if (bmp != null){
        	    icon.setImageBitmap(bmp);
    		} else {
    			Ion.with(icon)
    			.placeholder(R.drawable.no_picture_available)
    			.error(R.drawable.no_picture_available)
    			.load(FILES_URL + imageName);
    		}
    		File file = new File(MYPATH + "/Shukach/Журнал PDF/" + journal.getFile() + ".pdf");
    		// The marker depends only on the .pdf on disk, so it stays hidden for a downloaded
    		// journal whenever the grid is redrawn.
    		if (file.exists()){
    			downloadIcon.setVisibility(View.GONE);
    		} else {
    			downloadIcon.setVisibility(View.VISIBLE);
    		}
            return view;
         }
       }

    /**
     * Adds a journal marked local for each .pdf in the journal folder, named without the
     * extension, so issue5.pdf becomes issue5. It only adds entries, which is why readServerFiles
     * clears the set before the server list goes in.
     */
    public void readLocalFiles() {

    	if (files == null){
			files = new HashSet<PDFJournal>();
		}
		
    	File root = new File(MYPATH + "/Shukach/Журнал PDF");
		File[] filesList = root.listFiles();
		// The folder may not exist yet
		if (filesList != null) {
			for (File file : filesList) {
				if (file.getName().endsWith(".pdf")){
					String filename = file.getName();
					String sfname = FilenameUtils.removeExtension(filename);
					PDFJournal journal = new PDFJournal();
					journal.setFile(sfname);
					journal.setLocal(true);
					files.add(journal);
				}
			}
		}
		// Runs on every path, so the grid is redrawn even when the folder is absent.
		journalAdapter.notifyDataSetChanged();
			    	
    }
    
    /**
     * Shows the blocking loading dialog, then GETs journals.txt with up to five retries. Both
     * outcomes end in readLocalFiles, so local PDFs are listed with or without the server.
     */
    private void readServerFiles() {
        
		AndroidHttpClient httpClient = new AndroidHttpClient(FILES_URL + "journals.txt");
        httpClient.setMaxRetries(5);
		showLoadingProgressDialog();

        ParameterMap paramsMap = httpClient.newParams();
        httpClient.get("", paramsMap, new AsyncCallback() {
	        
            @Override
			public void onError(Exception e) {
            	// On failure files is left as it was, so a list kept from an earlier start remains
            	// and the local PDFs are added to it.
            	dismissProgressDialog();
        		readLocalFiles();

			}

			@Override
	        public void onComplete(HttpResponse httpResponse) {
				dismissProgressDialog();
				Gson googleJson = new Gson(); 
				JournalResponce responce = null;
				try {
					// The body is parsed as JSON into JournalResponce even though the URL ends in
					// .txt.
					responce = googleJson.fromJson(httpResponse.getBodyAsString(), JournalResponce.class);
				} catch (JsonParseException e) {
					// An error page is no list: the local journals are shown alone.
				}
				// The new server list replaces the previous one; readLocalFiles then adds the
				// local PDFs on top of it.
				if (files == null){
					files = new HashSet<PDFJournal>();
				} else {
					files.clear();
				}
				if (responce != null && responce.getJournals() != null) {
					files.addAll(responce.getJournals());
				}
			    	
        		readLocalFiles();

	       }
        });
    }
            
    
    /**
     * Compares canonical paths, which resolve ".." and links. The appended separator stops a
     * sibling folder whose name merely starts with the journal folder's name from passing the
     * prefix test, and any IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * First reads only the bounds, then decodes with a power-of-two inSampleSize. For width 2400,
     * halfWidth is 1200 and scale goes from 1 to 2 to 4 (1200/4 = 300), so the bitmap is about 600
     * px wide; widths up to 500 keep scale 1. A missing or unreadable file is logged and yields
     * null, which sends getView to the network thumbnail.
     */
    private Bitmap decodeFile(File f){
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int scale = 1;
            if (o.outWidth > 500) {
                int halfWidth = o.outWidth / 2;
                // Halve the size until half the width fits in 500 px
                while (halfWidth / scale > 500) {
                    scale *= 2;
                }
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inJustDecodeBounds = false;
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (Exception e) {
			Log.e("Image", "" + e.getLocalizedMessage());
		}
        return b;
    }
    
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
               pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
               app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
               app_installed = false;
        }
        return app_installed ;
   }
    
    /**
     * Creates one indeterminate, non-cancelable dialog on first use and reuses it afterwards;
     * while it is showing, another call returns without changing the message.
     */
    public void showProgressDialog(CharSequence message) {
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
      } else {
        if (progressDialog.isShowing()) {
          return;
        }
      }

      progressDialog.setMessage(message);
      progressDialog.show();
    }

    public void dismissProgressDialog() {
      // Do not dismiss once the activity has been destroyed
      if (progressDialog != null && !destroyed) {
        progressDialog.dismiss();
      }
    }
    
    public void showLoadingProgressDialog() {
        showProgressDialog("Loading. Please wait...");
      }
    
    /**
     * Shows the message with a single OK button that only closes it. If building or showing the
     * dialog throws, for example once the activity window is gone, the text goes to the log
     * instead.
     */
    public void showErrorDialog(String error) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(JournalActivity.this);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.setMessage(error);
			
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e1) {
			Log.e(TAG, e1.getLocalizedMessage());
			Log.d(TAG, error);
		}
	}
}
