/*
 * Shows a notification about the server giving no answer when it receives a broadcast whose error
 * extra equals MESSAGE_NOSERVER exactly; any other broadcast is ignored.
 */
package com.talrilin.mobijus.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrilin.mobijus.DashBoardActivity;
import com.talrilin.mobijus.R;

public class MobijusBroadcastReceiver extends BroadcastReceiver {
	
	public static final String MESSAGETYPE_ERROR = "errorMsg";
	public static final String MESSAGE_NOSERVER = "Nem elérhető a server!";
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		
		// Broadcasts with no extras, or with a different or missing error string, do nothing.
		if (intent.getExtras() != null) {
			if (intent.getExtras().getString(MESSAGETYPE_ERROR) != null && 
					intent.getExtras().getString(MESSAGETYPE_ERROR).equals(MESSAGE_NOSERVER)) {
				send_notification(context);
			}
		}	
	
	}
	private void send_notification(Context context) {
		   NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		      // First parameter is the icon, and the second is the alert text
		      Notification notification = new Notification(
		            R.drawable.alert_red, context.getString(R.string.alert_server_nem_erkezett_valasz),
		            System.currentTimeMillis());
		      // The PendingIntent to launch our activity if the user selects
		      // this notification
		      PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		            new Intent(context, DashBoardActivity.class), 0);
		     
		      // The first Notification object is used only to carry its ticker text into the one
		      // built here; tapping the notification opens DashBoardActivity.
		      notification = new Notification.Builder(context).setSmallIcon(R.drawable.alert_red).setTicker(notification.tickerText)
		    		  .setContentTitle(context.getString(R.string.alert_server_nem_erkezett_valasz))
		    		  .setContentText(context.getString(R.string.notification_server_nem_erkezett_valasz)) 
		    		  .setContentIntent(contentIntent).build();
		      
		      // Auto-cancel removes the notification once it is tapped; the fixed id passed to
		      // notify makes repeated broadcasts replace it instead of stacking.
		      notification.flags |= Notification.FLAG_AUTO_CANCEL;		      

		      // Send the notification.
		      notifier.notify(7, notification);
	   }

}
