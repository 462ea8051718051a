/*
 * Lets the user pick the interface language, a GPS update value and which screens keep the display
 * on, and saves those choices in the shared preferences file. onCreate loads the stored values and
 * then overrides language, home and MYPATH with intent extras. It mirrors the values into the
 * radio buttons and checkboxes, then attaches listeners that copy later user changes into the
 * fields. onPause and finish write the fields back under the same keys that
 * ShukachActivity.readSettings reads. The fields here hide the same-named fields of
 * ShukachActivity, so the base class's readSettings fills its own copies, not these.
 */
package ua.welviro.shukach;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Options extends ShukachActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so it hides the base class's instance MYPATH; onCreate sets it from the "MYPATH"
	 * extra, and it is null when that extra is absent.
	 */
	static public String MYPATH = null;
	RadioGroup radiogroup;
	ImageButton flag;
	TextView languageTV, movementTypeTv, screenOnTv, directionScreenOnTv,
			routeScreenObTv, compassScreenOnTv;
	CheckBox directionScreenOnCheck, routeScreenOnCheck, compassScreenOnCheck;
	RadioButton walk, bicycle, car;
	/**
	 * 1 shows Russian text and 2 shows Ukrainian; it is stored widened to an int under "language".
	 */
	byte language = 1;
	/**
	 * The radio group maps this value to a button: 10000 is walk, 5000 is bicycle and 1000 is car.
	 */
	int updateFrequency = 10000;
	boolean isDirectionScreenOn, isRouteScreenOn, isCompassScreenOn;
	int home = 1;
	SharedPreferences sPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_activity);
		sPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		directionScreenOnCheck = (CheckBox) findViewById(R.id.directionScreenOnCheck);
		// The checkboxes are checked before their listener is attached, so these calls fire no
		// onCheckedChanged.
		directionScreenOnCheck.setChecked(true);
		directionScreenOnCheck.setOnCheckedChangeListener(this);

		routeScreenOnCheck = (CheckBox) findViewById(R.id.routeScreenObCheck);
		routeScreenOnCheck.setChecked(true);
		routeScreenOnCheck.setOnCheckedChangeListener(this);

		compassScreenOnCheck = (CheckBox) findViewById(R.id.compassScreenOnCheck);
		compassScreenOnCheck.setChecked(true);
		compassScreenOnCheck.setOnCheckedChangeListener(this);

		if (sPref != null) {
			language = (byte) sPref.getInt("language", 1);
			updateFrequency = sPref.getInt("updateFrequency", 10000);
			isDirectionScreenOn = sPref.getBoolean("isDirectionScreenOn", true);
			isRouteScreenOn = sPref.getBoolean("isRouteScreenOn", true);
			isCompassScreenOn = sPref.getBoolean("isCompassScreenOn", true);
		}
		Intent intent = getIntent();
		// Replaces the language just read from preferences; when the extra is missing it falls
		// back to 1, not to the stored value.
		language = intent.getByteExtra("language", (byte) 1);
		home = intent.getIntExtra("home", 1);
		MYPATH = intent.getStringExtra("MYPATH");
		flag = (ImageButton) findViewById(R.id.flag);
		flag.setOnClickListener(this);
		languageTV = (TextView) findViewById(R.id.language);
		movementTypeTv = (TextView) findViewById(R.id.movementTypeTv);
		walk = (RadioButton) findViewById(R.id.radio0);
		bicycle = (RadioButton) findViewById(R.id.radio1);
		car = (RadioButton) findViewById(R.id.radio2);
		screenOnTv = (TextView) findViewById(R.id.screenOnTv);
		directionScreenOnTv = (TextView) findViewById(R.id.directionScreenOnTv);
		routeScreenObTv = (TextView) findViewById(R.id.routeScreenObTv);
		compassScreenOnTv = (TextView) findViewById(R.id.compassScreenOnTv);
		// Any value other than 10000 or 5000 checks car. For example, a stored 7000 checks car,
		// but updateFrequency stays 7000 until the user picks a button, because the group listener
		// is attached only afterwards.
		if (updateFrequency == 10000) {
			walk.setChecked(true);
		} else if (updateFrequency == 5000) {
			bicycle.setChecked(true);
		} else {
			car.setChecked(true);
		}

		// The listener is attached by now, so setChecked(false) fires onCheckedChanged, which
		// writes the same false back. setChecked(true) on an already checked box fires nothing,
		// and the field is already true from preferences.
		if (isDirectionScreenOn)
			directionScreenOnCheck.setChecked(true);
		else
			directionScreenOnCheck.setChecked(false);
		if (isRouteScreenOn)
			routeScreenOnCheck.setChecked(true);
		else
			routeScreenOnCheck.setChecked(false);
		if (isCompassScreenOn)
			compassScreenOnCheck.setChecked(true);
		else
			compassScreenOnCheck.setChecked(false);
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// -1 is reported when the group is cleared; it falls through into the radio0 case,
				// so a cleared group also gives 10000.
				case -1:
					updateFrequency = 10000;
				case R.id.radio0:
					updateFrequency = 10000;
					break;
				case R.id.radio1:
					updateFrequency = 5000;
					break;
				case R.id.radio2:
					updateFrequency = 1000;
					break;
				}
			}
		});
		// Values other than 1 or 2 apply neither method, which leaves the layout's own texts and
		// flag in place.
		if (language == 1) {
			setRu();
		} else if (language == 2) {
			setUa();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// commit writes synchronously, so the choices are stored as the activity leaves the
		// foreground; finish repeats the same writes.
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("updateFrequency", updateFrequency);
		ed.putInt("language", language);
		ed.commit();
	}

	@Override
	protected void onResume() {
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
	 * Setting language here keeps the saved value in step with the shown text and makes the next
	 * flag tap switch to Ukrainian.
	 */
	public void setRu() {
		language = 1;
		flag.setBackgroundResource(R.drawable.flag_rus);
		languageTV.setText("Язык интерфейса:");
		movementTypeTv.setText("Частота обновления GPS:");
		walk.setText("Пеший");
		bicycle.setText("Вело");
		car.setText("Автомобильный");
		screenOnTv.setText("Не отключать экран:");
		directionScreenOnTv.setText("-Во время включенного направления");
		routeScreenObTv.setText("-Во время включенного маршрута");
		compassScreenOnTv.setText("-Во время включенного компаса");
	}

	public void setUa() {
		language = 2;
		flag.setBackgroundResource(R.drawable.flag_ua);
		languageTV.setText("Мова інтерфейсу:");
		movementTypeTv.setText("Частота оновлення GPS:");
		walk.setText("Піший");
		bicycle.setText("Вело");
		car.setText("Автомобільний");
		screenOnTv.setText("Не відключати екран:");
		directionScreenOnTv.setText("-Під час включеного напрямки");
		routeScreenObTv.setText("-Під час включеного маршруту");
		compassScreenOnTv.setText("-Під час включеного компаса");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flag:
			// Any language other than 1 switches to Russian, so repeated taps alternate 1, 2, 1.
			if (language == 1)
				setUa();
			else
				setRu();
			break;
		}
	}

	@Override
	public void finish() {
		// Persists the same keys as onPause before handing off to super.finish.
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("isDirectionScreenOn", isDirectionScreenOn);
		ed.putBoolean("isRouteScreenOn", isRouteScreenOn);
		ed.putBoolean("isCompassScreenOn", isCompassScreenOn);
		ed.putInt("updateFrequency", updateFrequency);
		ed.putInt("language", language);
		ed.commit();
		super.finish();
	}

	/**
	 * Only the three checkboxes register this listener; each one copies its checked state into its
	 * own field, which onPause and finish then save.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.directionScreenOnCheck:
			if (isChecked)
				isDirectionScreenOn = true;
			else
				isDirectionScreenOn = false;
			break;
		case R.id.routeScreenObCheck:
			if (isChecked)
				isRouteScreenOn = true;
			else
				isRouteScreenOn = false;
			break;

		case R.id.compassScreenOnCheck:
			if (isChecked)
				isCompassScreenOn = true;
			else
				isCompassScreenOn = false;
			break;
		}

	}
}
