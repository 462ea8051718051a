/*
 * Shows a read-only info card for one map place. A static factory packs the coordinates, texts,
 * tag list and image paths into the fragment's argument Bundle, onCreate copies them back into
 * fields, and onCreateView fills the info_dialog layout from those fields. The Bundle, not the
 * constructor, carries the data, so Android can rebuild the fragment with the same arguments after
 * recreation. The keys written in showInfoDialog and read in onCreate must stay identical.
 */
package ua.welviro.shukach.dialogs;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ua.welviro.shukach.R;
import ua.welviro.shukach.helper.CoordinateConvector;

public class InfoDialogFragment extends DialogFragment {
    String name;
    String date;
    String loc;
    String pName;
    String descrip;
    String report;
    String type;
    ArrayList<String> tags;
    ArrayList<String> imagePath;
    ArrayList<String> spoilerPath;
    double lat;
    double lon;

    /**
     * Package-private factory; tags and imagePath must be non-null because onCreateView iterates
     * over them, while spoilerPath may be null or empty.
     */
    static InfoDialogFragment showInfoDialog(double lat, double lon, String name,
                                             String date, String pName, String descrip, String loc, String type, String report,
                                             ArrayList<String> tags, ArrayList<String> imagePath, ArrayList<String> spoilerPath) {
        InfoDialogFragment f = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lon", lon);
        args.putString("name", name);
        args.putString("date", date);
        args.putString("pName", pName);
        args.putString("descrip", descrip);
        args.putString("loc", loc);
        args.putString("type", type);
        args.putString("report", report);
        args.putStringArrayList("tags", tags);
        args.putStringArrayList("imagePath", imagePath);
        args.putStringArrayList("spoilerPath", spoilerPath);
        // setArguments has to happen here, before the fragment is attached.
        f.setArguments(args);
        return f;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by showInfoDialog; a fragment made any other way has none to
        // read.
        lat = getArguments().getDouble("lat");
        lon = getArguments().getDouble("lon");
        name = getArguments().getString("name");
        date = getArguments().getString("date");
        pName = getArguments().getString("pName");
        descrip = getArguments().getString("descrip");
        loc = getArguments().getString("loc");
        type = getArguments().getString("type");
        report = getArguments().getString("report");
        tags = getArguments().getStringArrayList("tags");
        imagePath = getArguments().getStringArrayList("imagePath");
        spoilerPath = getArguments().getStringArrayList("spoilerPath");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The texts as GoogleMapActivity.showInfoDialog writes them; up to three images, and the
        // spoiler label only when there are spoilers.
        View v = inflater.inflate(R.layout.info_dialog, container, false);
        ((TextView) v.findViewById(R.id.lat)).setText("N: " + CoordinateConvector.convertPoint(lat));
        ((TextView) v.findViewById(R.id.lon)).setText("E: " + CoordinateConvector.convertPoint(lon));
        ((TextView) v.findViewById(R.id.name)).setText("Название места: " + name);
        ((TextView) v.findViewById(R.id.published_date)).setText("Создано: " + date);
        ((TextView) v.findViewById(R.id.publisher_name)).setText("Создал(-а): " + pName);
        ((TextView) v.findViewById(R.id.description)).setText("Описание" + descrip);
        ((TextView) v.findViewById(R.id.location)).setText("Расположение: " + loc);
        ((TextView) v.findViewById(R.id.type)).setText("Тип: " + type);
        // Each tag ends with a newline, so tags ["a", "b"] give "a\nb\n" and an empty list gives
        // an empty text.
        String sTags = "";
        for (String tag : tags)
            sTags += tag + "\n";
        ((TextView) v.findViewById(R.id.tags)).setText(sTags);
        ((TextView) v.findViewById(R.id.reportvoting)).setText("Оценка: " + report);

        // The layout has three image slots; path i goes into slot i and slots without a path are
        // removed, e.g. two paths fill image1 and image2 and hide image3, while paths past the
        // third are ignored.
        int[] images = { R.id.image1, R.id.image2, R.id.image3 };
        for (int i = 0; i < images.length; ++i) {
            ImageView image = (ImageView) v.findViewById(images[i]);
            if (i < imagePath.size())
                image.setImageBitmap(BitmapFactory.decodeFile(imagePath.get(i)));
            else
                image.setVisibility(View.GONE);
        }
        // One visibility value drives both the spoiler label and the hide button.
        int spoilers = spoilerPath != null && spoilerPath.size() > 0 ? View.VISIBLE : View.GONE;
        v.findViewById(R.id.spoilerTV).setVisibility(spoilers);
        v.findViewById(R.id.hideSpoilers).setVisibility(spoilers);
        // As in the activity's dialog, the spoiler images stay hidden until revealed.
        for (int spoiler : new int[] { R.id.spoiler1, R.id.spoiler2, R.id.spoiler3 })
            v.findViewById(spoiler).setVisibility(View.GONE);
        return v;
    }

}
