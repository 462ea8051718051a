/*
 * Reads a position typed as degrees, minutes and minute fraction in six fields, checks only their
 * lengths, converts both rows to decimal degrees and keeps them in tmpLat and tmpLong. The find
 * button then opens a save dialog. Its fields, with defaults for blanks, go to MarkerCreator
 * together with a random id. Both buttons share onClick, and the save button exists only after
 * showSaveDialog has built the dialog and its fields.
 */
package ua.welviro.shukach;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.welviro.shukach.controls.MarkerCreator;

/**
 * Creates a saved-point XML file without the map: the point is typed in as on the map's
 * coordinate search, then described in the same save form as the map's own points.
 */
public class CreateXmlActivity extends ShukachActivity implements View.OnClickListener {

	EditText e1, e2, e3, n1, n2, n3;
	EditText fileNameET, creatorET, locationET, typeET, descriptionET;
	Dialog saveDialog;
	double tmpLat, tmpLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_xml_menu);
		// This is the base folder under which saved points are written; it is empty when no folder
		// was stored.
		MYPATH = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("MYPATH", "");

		((TextView) findViewById(R.id.n_o)).setText(Html.fromHtml("<sup><small>o</small></sup>"));
		((TextView) findViewById(R.id.e_o)).setText(Html.fromHtml("<sup><small>o</small></sup>"));
		e1 = (EditText) findViewById(R.id.e1);
		e2 = (EditText) findViewById(R.id.e2);
		e3 = (EditText) findViewById(R.id.e3);
		n1 = (EditText) findViewById(R.id.n1);
		n2 = (EditText) findViewById(R.id.n2);
		n3 = (EditText) findViewById(R.id.n3);
		findViewById(R.id.find).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find:
			// The map's rule: degrees of 1-2 characters, minutes and their fraction of 1-3 each;
			// the N row (e fields) gives the latitude.
			if (fits(e1, 2) && fits(e2, 3) && fits(e3, 3) && fits(n1, 2) && fits(n2, 3) && fits(n3, 3)) {
				tmpLat = degrees(e1, e2, e3);
				tmpLong = degrees(n1, n2, n3);
				showSaveDialog();
			} else {
				Toast.makeText(this, "Проверте правильность координат.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.saveBtn:
			// The cast gives ids from W1 to W100000. The same id becomes the file name when that
			// field is blank.
			String id = "W" + (int) (1 + Math.random() * 100000);
			MarkerCreator.saveMyMarker(MYPATH, this, textOr(fileNameET, id), id, tmpLat + "",
					tmpLong + "", textOr(creatorET, "Аноним"), textOr(descriptionET, " - "),
					textOr(locationET, " - "), textOr(typeET, " - "));
			saveDialog.dismiss();
			break;
		}
	}

	void showSaveDialog() {
		saveDialog = new Dialog(this);
		saveDialog.setContentView(R.layout.create_xml_dialog);
		saveDialog.setTitle("Сохрани свою точку");
		fileNameET = (EditText) saveDialog.findViewById(R.id.fileNameET);
		creatorET = (EditText) saveDialog.findViewById(R.id.creatorET);
		locationET = (EditText) saveDialog.findViewById(R.id.locationET);
		typeET = (EditText) saveDialog.findViewById(R.id.typeET);
		descriptionET = (EditText) saveDialog.findViewById(R.id.descriptionET);
		saveDialog.findViewById(R.id.saveBtn).setOnClickListener(this);
		saveDialog.show();
	}

	/**
	 * Only the length is checked. A non-numeric entry passes here and makes Double.parseDouble in
	 * degrees() throw.
	 */
	static boolean fits(EditText field, int maxLength) {
		return field.length() > 0 && field.length() <= maxLength;
	}

	/**
	 * Whole degrees plus decimal minutes, e.g. "50", "26", "262" gives 50 + 26.262 / 60.
	 */
	static double degrees(EditText degrees, EditText minutes, EditText fraction) {
		// The fraction is glued on as decimal digits, so a fraction of 05 gives 26.05 minutes and
		// leading zeros matter.
		return Double.parseDouble(degrees.getText().toString())
				+ Double.parseDouble(minutes.getText().toString() + "." + fraction.getText().toString()) / 60;
	}

	/**
	 * A blank field gives the supplied default, so every written element has text.
	 */
	static String textOr(EditText field, String empty) {
		return field.length() > 0 ? field.getText().toString() : empty;
	}
}
