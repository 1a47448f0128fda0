package com.talrilin.mobijus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talrilin.mobijus.R;

/**
 * Egyszerű AlertDialog kezelő
 */
public class AlertDialogManager {

	/**
	 * Alert Dialog létrehozás
	 *
	 * @param context - context
	 * @param title - ablak címe
	 * @param message - ablak üzenete
	 * @param status - ablak képe színes zöld vörös (null: nincs kép)
	 * @param showDialog - ha meg van adva, az ablak csak false érték esetén jelenik meg
	 */
	public static void showAlertDialog(Context context, String title,
			String message, Boolean status, Object... showDialog) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		if (message != null && title != null) {
			// When title and message are equal only the title is set, so the text is not shown
			// twice.
			if (title.equals(message)) {
				// Setting Dialog Message
				alertDialog.setTitle(title);
			} else {
				// Setting Dialog Title
				alertDialog.setTitle(title);

				// Setting Dialog Message
				alertDialog.setMessage(message);
			}
		} else if (title != null) {
			alertDialog.setTitle(title);
		} else if (message != null) {
			alertDialog.setMessage(message);
		}

		// A null status leaves the dialog without an icon; true picks the green one, false the red
		// one.
		if (status != null)
			alertDialog.setIcon((status) ? R.drawable.alert_green
					: R.drawable.alert_red);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			// The empty listener still gives an OK button, and pressing it closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		// HA volt extra dialog paraméter megadva NEM FOG megjelenni az ablak alapból
		if (showDialog != null && showDialog.length > 0) {
			// Only the first extra argument counts: false shows the dialog, while true or a
			// non-Boolean value keeps it hidden.
			if ((showDialog[0] instanceof Boolean)) {
				if (!((Boolean) showDialog[0]))
					alertDialog.show();
			}
		} else {
			// With no extra argument the dialog is always shown.
			alertDialog.show();
		}
	}
}
