/*
 * Each call builds and shows a new dialog on the given context, and nothing is kept between calls.
 */
package ua.welviro.shukach.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialogs shared by the screens.
 */
public class Alert {

	/**
	 * Shows the message with a button that opens the location settings and one that cancels.
	 */
	public static void showGpsErrorDialog(final Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("Настройки", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location settings screen. The button press also closes the
				// dialog, as alert dialog buttons do by default.
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
