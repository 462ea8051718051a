package ua.welviro.shukach.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ua.welviro.shukach.R;

/**
 * Dialog for one marker's details. All values arrive through the arguments bundle and are copied
 * into fields in onCreate.
 */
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
     * Values go through setArguments because the bundle is restored when the system recreates the
     * fragment, while constructor parameters would be lost. Use this factory rather than new.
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
        f.setArguments(args);
        return f;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance created without the factory, and the first read
        // then throws.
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

        // The layout is only inflated here; the fields are not bound to its views in this method.
        View v = inflater.inflate(R.layout.info_dialog, container, false);


        return v;
    }

}
