/*
 * Turns media button key presses and the notification's button broadcasts into playback commands.
 * Most actions map directly to a PlaybackController call. Delete stops SongService instead. Open
 * either starts AudioDetailActivity for the current song or, if that screen is already active,
 * only closes the notification shade. Toggle keys decide by AppState.songPaused.
 */
package com.torlevio.fmo.broadcastsreceviers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.torlevio.fmo.allactivities.AudioDetailActivity;
import com.torlevio.fmo.utilities.PlaybackController;
import com.torlevio.fmo.utilities.AppState;
import config.AppConstants;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be non-null, since equals is called on it; each branch compares it to
        // one action string, so at most one branch runs.
        if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) 
        {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the key-down event acts, so a press that delivers both down and up triggers a
            // single command.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            switch (keyEvent.getKeyCode()) 
            {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                	
                	// Headset hook and play/pause toggle: while AppState.songPaused is false they
                	// pause, otherwise they play.
                	if(!AppState.songPaused)
                	{
                		PlaybackController.pause(context); 
                	}
                	else
                	{
                		PlaybackController.play(context);
                	}
                	
                   

                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                	PlaybackController.play(context);

                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                	PlaybackController.pause(context);

                    break;

                // Stop, rewind, record and fast forward are accepted but do nothing.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                	
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                	Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");

					PlaybackController.next(context); 
                	
                	

                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                	Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                	PlaybackController.previous(context);
                	
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                	

                    break;

                case KeyEvent.KEYCODE_MEDIA_RECORD:
                	

                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                	

                    break;
            }
        }
        
        else if (intent.getAction().equals("com.torlevio.fmo.play"))
        {
        	PlaybackController.play(context);
        }

        else if (intent.getAction().equals("com.torlevio.fmo.pause")) 
        {
        	PlaybackController.pause(context);
        }

        else if (intent.getAction().equals("com.torlevio.fmo.next")) 
        {
        	PlaybackController.next(context);
        }

        else if (intent.getAction().equals("com.torlevio.fmo.delete")) 
        {
			context.stopService(new Intent(context, com.torlevio.fmo.backgroundservices.SongService.class));

		}

        else if (intent.getAction().equals("com.torlevio.fmo.previous")) 
        {
        	PlaybackController.previous(context);
        }

        else if (intent.getAction().equals("com.torlevio.fmo.open")) 
        {
			// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade; when the detail screen
			// is already active, nothing else is started.
			if (AudioDetailActivity.isActive)
{
				context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} 
			else
			{
				// The activity receives the whole list, the current index as position and tag 2;
				// AppConstants.invalidId is set to that index as well.
				Intent intentAudio = new Intent(context, AudioDetailActivity.class);
				intentAudio.putParcelableArrayListExtra("songsList",AppState.songsList);
				intentAudio.putExtra("position",AppState.currentSongIndex);
				intentAudio.putExtra("tag",2);
				AppConstants.invalidId=AppState.currentSongIndex;
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no activity
				// task to start into.
				intentAudio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				context.startActivity(intentAudio);
				context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
			
        }
 
    }

    /**
     * SongService uses this to build the ComponentName it registers for media buttons.
     */
    public String getReceiverClassName() {
        return NotificationBroadcast.class.getName();
    }
    
   
}
