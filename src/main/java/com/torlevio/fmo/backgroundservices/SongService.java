/*
 * Foreground service that plays the entry at AppState.currentSongIndex from AppState.songsList on
 * the MediaPlayer shared through MediaPlayerHolder, and keeps an ongoing notification with
 * playback buttons in step with AppState.songPaused. onStartCommand builds the stream path and
 * starts playSong, then places two Handlers in AppState through which other code asks for a new
 * song or for play and pause. playSong prepares the player asynchronously, and onPrepared starts
 * playback and redraws the notification. When remote control is supported, a RemoteControlClient
 * gets the title and playback state, and loadAlbumArt fetches cover art that later redraws the
 * notification. Notification buttons send broadcasts that NotificationBroadcast handles, and
 * onDestroy releases the player and clears both Handlers.
 */
package com.torlevio.fmo.backgroundservices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.torlevio.fmo.R;
import com.torlevio.fmo.allactivities.AudioDetailActivity;
import com.torlevio.fmo.allactivities.MediaPlayerHolder;
import com.torlevio.fmo.broadcastsreceviers.NotificationBroadcast;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.utilities.PlaybackController;
import com.torlevio.fmo.utilities.AppState;
import com.torlevio.fmo.utilities.AppHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import config.AppConstants;

import java.io.IOException;
import java.util.Timer;

public class SongService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		AudioManager.OnAudioFocusChangeListener
{

	/**
	 * The same MediaPlayer instance that MediaPlayerHolder hands out; onCreate makes this service
	 * its completion, prepared and error listener.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Static, set in onCreate from AppHelper; when false the big layout is never attached and
	 * every bigContentView call is skipped.
	 */
	private static boolean showBigNotification;
	/**
	 * When false, remoteControlClient is never created, so each use of the client is guarded by
	 * this flag.
	 */
	private static boolean useRemoteControl;
	/**
	 * Fixed id passed to startForeground, so each updateNotification replaces the same
	 * notification instead of adding another one.
	 */
	int notificationId = 1111;
	AudioManager audioManager;
	private RemoteControlClient remoteControlClient;
	/**
	 * Last cover image delivered by loadAlbumArt; it stays null until a load completes, and
	 * updateNotification shows the default art while it is null.
	 */
	Bitmap albumArt;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private Timer timer;
	
	
	
	/**
	 * AppState.playNextOnCompletion decides what the end of a track does: advance through
	 * PlaybackController.next, or hand off to PlaybackController.pause.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
	 
		 if(AppState.playNextOnCompletion)
		 {
		 	PlaybackController.next(getApplicationContext()); 
		 }
		 else
		 {
		 	PlaybackController.pause(getApplicationContext()); 
		 }
		
		
	}

	/**
	 * Called when media is ready to be played
	 */
	
	
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		
		
		// Runs once prepareAsync in playSong has finished. When AppState.skipDetailScreenUpdates
		// is true, both the detail screen call and the reset of AppState.songPaused are skipped,
		// so the notification keeps whatever paused state it already had.
		if (mediaplayer != null) {
			
			if(!AppState.skipDetailScreenUpdates)
			{
				AudioDetailActivity.onSongPrepared();
				AppState.songPaused=false;
			}
			mediaplayer.start();
			
			updateNotification();
			
			 
		}
	}

	/**
	 * this function runs when any error occured in media player
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The song stops on an error, so the notification and the remote control show it paused.
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		AppState.songPaused=true;
		if (useRemoteControl)
			remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		updateNotification();
		return true;
	}

	/**
	 * this function will run when service will be created to perform
	 * initialization part
	 */
	@Override
	public void onCreate() {
		// Reuses the player from MediaPlayerHolder, so other classes that read the holder control
		// the same playback.
		mediaPlayer = MediaPlayerHolder.getMediaPlayer();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Album art is decoded subsampled, at 4444 colour depth (two bytes per pixel) and cached
		// on disk, which keeps the notification bitmap small.
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_4444);
		optionsBuilder.cacheOnDisk(true);
		displayOptions = optionsBuilder.build();
		showBigNotification = AppHelper.isBigNotificationSupported();
		useRemoteControl = AppHelper.isRemoteControlSupported();
	
	
		timer = new Timer();

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// stop, reset and release run in that order on the holder's player. Afterwards the holder
		// field is null and the song index points back to the first entry.
		if(MediaPlayerHolder.getMediaPlayer()!=null)
		{
			MediaPlayerHolder.getMediaPlayer().stop();
			MediaPlayerHolder.getMediaPlayer().reset();
			MediaPlayerHolder.getMediaPlayer().release();
			MediaPlayerHolder.mediaPlayer=null;
			// The released player is not to be reached again: controls send nothing until a new start.
			AppState.playPauseHandler=null;
			AppState.songChangeHandler=null;
			AppState.currentSongIndex=0;
		}
		timer.cancel();
		// remoteControlClient is non-null only if registerRemoteControl created it, so the media
		// button receiver is unregistered only in that case.
		if (remoteControlClient != null)
		{
			audioManager.unregisterRemoteControlClient(remoteControlClient);
			audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
		}
		// Gives back the audio focus that updateMetadata requests.
		audioManager.abandonAudioFocus(this);

		
		super.onDestroy();
	}

	/**
	 * Binding is not supported; the service is driven through start intents and the Handlers
	 * placed in AppState.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * This will run when service will be called from an activity for first time
	 */

	
	
   @SuppressLint("NewApi")
@Override
	public int onStartCommand(final Intent intent, int flags, int startId) 
   {
   	   // Any exception from the steps below is printed and swallowed, so the method still returns
   	   // START_STICKY. If an early step throws, the two Handlers are not installed.
   	   try
   	{
   	   	   // An empty in-memory list is replaced by AppHelper.savedSongsList, so the service can
   	   	   // still find songs when AppState.songsList is empty at start.
   	   	   if(AppState.songsList.size()<=0)
   	   	   {
   	   	   	AppState.songsList=AppHelper.savedSongsList;
   	   	   }
   	   	
   	   	
			if (useRemoteControl) 
			{
				registerRemoteControl();
			}

			// currentSongIndex must be a valid index into songsList; otherwise get throws and the
			// catch below ends the method.
			NewsItem selectedSong = AppState.songsList.get(AppState.currentSongIndex);
			
			if(selectedSong.getSourceName()!=null)
			{
				String path="";
				// isViewed picks the path form. When it is true, getSourceName is used as a full
				// path or URL. When it is false, main_url and AppConstants.mp3Path are prefixed,
				// so a source name of a.mp3 becomes main_url + mp3Path + a.mp3.
				if(selectedSong.isViewed())
				{
					path=selectedSong.getSourceName();
				}
				else
				{
					path=getApplicationContext().getResources().getString(R.string.main_url)+AppConstants.mp3Path+selectedSong.getSourceName();

				}
			
		
				playSong(path, selectedSong);
			}
			
			if(mediaPlayer.isPlaying())
			{
				PlaybackController.play(getApplicationContext());
			}

			// Puts the service in the foreground now, before preparation finishes; onPrepared
			// redraws the notification again.
			updateNotification();

			// plays the song at the current index whenever it changes
			AppState.songChangeHandler=new Handler(new Handler.Callback() {
				  @Override
				  public boolean handleMessage(Message msg) {
					  
					  // The message content is ignored and the song is read from
					  // AppState.currentSongIndex, so the sender must update the index before
					  // sending.
					  NewsItem selectedSong = AppState.songsList.get(AppState.currentSongIndex);
					  
					  String path="";
					  if(selectedSong.isViewed())
					  {
						  path=selectedSong.getSourceName();
					  }
					  else
					  {
						  path=getApplicationContext().getResources().getString(R.string.main_url)+AppConstants.mp3Path+selectedSong.getSourceName();

					  }
						
						// The notification is redrawn before playSong, so it shows the new title
						// while the stream is still preparing.
						updateNotification();

						// Errors from playSong or the detail screen updates are printed and
						// ignored. Returning false passes the message on to the Handler's own
						// handleMessage, which does nothing for a plain Handler.
						try {
							playSong(path, selectedSong);
							
						AudioDetailActivity.updateSongDetails();
						AudioDetailActivity.updateSongControls();
						} catch (Exception e) {
							e.printStackTrace();
						}
				  return false;
				  }
				  
				});
			
			
			
			// resumes or pauses playback depending on the message text
			AppState.playPauseHandler=new Handler(new Handler.Callback() {
				  @Override
				  public boolean handleMessage(Message msg) {
					  
					// msg.obj must be a String. It is compared case-insensitively with the
					// localized play and pause strings; any other text changes nothing, but the
					// notification is still redrawn.
					String tag = (String)msg.obj;
					
					if(mediaPlayer==null)
					{
						return false;
					}
					
					if(tag.equalsIgnoreCase(getResources().getString(R.string.play))) 
					{
						AppState.songPaused=false;
						
						if (useRemoteControl)
							remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
						
						mediaPlayer.start();
					}
					
					else if(tag.equalsIgnoreCase(getResources().getString(R.string.pause))) 
					{ 
						AppState.songPaused=true;
						
						if (useRemoteControl)
							remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
						
						mediaPlayer.pause();
						
						
					}
					 
					updateNotification();
					// Any exception from updatePlayPauseButton is dropped, so the message handling
					// still completes.
					try
					{
						AudioDetailActivity.updatePlayPauseButton();
					}
					catch(Exception ex)
					{
					}
					Log.d("TAG", "TAG Pressed: "+tag);
					

				  return false;
				  }
				  
			});
			
   	}
   	catch(Exception ex)
   	{
   		ex.printStackTrace();
   	}
		
		// START_STICKY asks the system to recreate the service after it is killed. The intent
		// passed then may be null, and this method does not read it.
		return START_STICKY;
	}
   
   @SuppressLint("NewApi")
	private void updateNotification() 
   {
   	
   	
   	
   	// Reads the title at AppState.currentSongIndex, so the index must be in range whenever this
   	// runs, including from the album art callback.
   	String songTitile= AppState.songsList.get(AppState.currentSongIndex).getTitle();

   	// Both layouts are rebuilt on every call, and the whole notification is replaced through
   	// startForeground with the same id.
   	RemoteViews expandedViewPush = new RemoteViews(
   			getApplicationContext().getPackageName(),
   			R.layout.custom_expand_push_notification);
   	
   	RemoteViews bigViewPush = new RemoteViews(
   			getApplicationContext().getPackageName(),
   			R.layout.big_notification);
   	
   	
   	
   	// The builder supplies only the small icon and title; the custom RemoteViews set below replace
   	// its standard content.
   	NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
   	 builder.setSmallIcon(R.mipmap.ic_music);
   	 builder.setContentTitle(songTitile);
   	 Notification notification = builder.build();
   	 
   	// Both layouts get the same six broadcast actions, the ones NotificationBroadcast handles.
   	setButtonIntents(expandedViewPush);
   	setButtonIntents(bigViewPush);
   	 
   	// expandedViewPush is always the content view; the big layout is added only when big
   	// notifications are supported.
   	notification.contentView = expandedViewPush;
   	if (showBigNotification)
   		notification.bigContentView=bigViewPush;
   	
   	try {
   		// Setting the image is inside a try, so a failure there still lets the notification be
   		// posted.
   		if (albumArt != null)
			{
		 		notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
		 		 if (showBigNotification)
		          notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
		 	}
		 	else
		 	{
		 		
		 		notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.mipmap.default_album_art);
				 if (showBigNotification)
		          notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.mipmap.default_album_art);
		 	}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
   

		if(AppState.songPaused)
		{
			// Only one of play and pause is shown, matching AppState.songPaused.
			notification.contentView.setViewVisibility(R.id.btnPause,View.GONE);
			notification.contentView.setViewVisibility(R.id.btnPlay,View.VISIBLE);
			if (showBigNotification)
			{
				notification.bigContentView.setViewVisibility(R.id.btnPause,View.GONE);
				notification.bigContentView.setViewVisibility(R.id.btnPlay,View.VISIBLE);
			}
		}
		else
		{
			notification.contentView.setViewVisibility(R.id.btnPause,View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.btnPlay,View.GONE);
			if (showBigNotification)
			{
				notification.bigContentView.setViewVisibility(R.id.btnPause,View.VISIBLE);
				notification.bigContentView.setViewVisibility(R.id.btnPlay,View.GONE);
			}
		}
		
		notification.contentView.setTextViewText(R.id.textSongName, songTitile);
		if (showBigNotification)
			notification.bigContentView.setTextViewText(R.id.textSongName, songTitile);
		
   	 
   	// FLAG_ONGOING_EVENT keeps the notification from being swiped away; startForeground both posts
   	// it and keeps the service in the foreground.
   	notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
   	 startForeground(notificationId, notification);
	}
   
   

   
   /**
    * Wires each button of the given layout, and the layout root for the open action, to its own
    * broadcast. All use request code 0 and FLAG_UPDATE_CURRENT. The intents differ by action, so
    * each button gets a separate PendingIntent.
    */
   public void setButtonIntents(RemoteViews expandedView) 
	{
	        Intent previous = new Intent("com.torlevio.fmo.previous");

	        Intent delete = new Intent("com.torlevio.fmo.delete");

	        Intent pause = new Intent("com.torlevio.fmo.pause");

	        Intent next = new Intent("com.torlevio.fmo.next");

	        Intent play = new Intent("com.torlevio.fmo.play");

	        Intent open = new Intent("com.torlevio.fmo.open");


	        expandedView.setOnClickPendingIntent(R.id.btnPrevious,
		                PendingIntent.getBroadcast(getApplicationContext(), 0,
				                previous,
	                    PendingIntent.FLAG_UPDATE_CURRENT));

	        expandedView.setOnClickPendingIntent(R.id.btnDelete,
		                PendingIntent.getBroadcast(getApplicationContext(), 0, delete,
	                    PendingIntent.FLAG_UPDATE_CURRENT));

	        expandedView.setOnClickPendingIntent(R.id.btnPause,
		                PendingIntent.getBroadcast(getApplicationContext(), 0, pause,
	                    PendingIntent.FLAG_UPDATE_CURRENT));

	        expandedView.setOnClickPendingIntent(R.id.btnNext,
		                PendingIntent.getBroadcast(getApplicationContext(), 0, next,
	                    PendingIntent.FLAG_UPDATE_CURRENT));

	        expandedView.setOnClickPendingIntent(R.id.btnPlay,
		                PendingIntent.getBroadcast(getApplicationContext(), 0, play,
	                    PendingIntent.FLAG_UPDATE_CURRENT));

		expandedView.setOnClickPendingIntent(R.id.main_linear_layout,
				PendingIntent.getBroadcast(getApplicationContext(), 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT));

	}
   
   /**
	 * This function will play the song at the given path
	 * 
	 * @param path
	 * @param selectedSong
	 */
	@SuppressLint("NewApi")
	private void playSong(String path,NewsItem selectedSong) {
		try {
			// With remote control on, the title and art are pushed and the state is set to playing
			// before preparation, so the remote controls show playing while the stream loads.
			if (useRemoteControl) 
			{
				updateMetadata(selectedSong);
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			
			
			if(!AppState.skipDetailScreenUpdates)
			{
				AudioDetailActivity.onSongLoading();
			

			}

			// reset returns the player to the idle state from any state, which setDataSource
			// requires. prepareAsync then returns at once, and onPrepared starts playback.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Set by registerRemoteControl and used in onDestroy to unregister the same component.
	 */
	private ComponentName mediaButtonReceiver;

	@SuppressLint("NewApi")
	private void registerRemoteControl() {
		// Built from NotificationBroadcast's class name, so hardware media buttons arrive in its
		// ACTION_MEDIA_BUTTON branch.
		mediaButtonReceiver = new ComponentName(getApplicationContext(), new NotificationBroadcast().getReceiverClassName());
		try {
			// The client is created and registered once per service instance; later calls only
			// reset the transport flags.
			if (remoteControlClient == null) {
				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
				mediaButtonIntent.setComponent(mediaButtonReceiver);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
				remoteControlClient = new RemoteControlClient(mediaPendingIntent);
				audioManager.registerRemoteControlClient(remoteControlClient);
			}
			remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
		} catch (Exception e) {
		}
	}
	@SuppressLint("NewApi")
	private void updateMetadata(NewsItem selectedSong) {
		if (remoteControlClient == null)
			return;
		// editMetadata(true) clears earlier metadata, so only the new title is applied.
		// loadAlbumArt runs asynchronously, and its image goes to albumArt and the notification,
		// not to this metadata.
		RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, selectedSong.getTitle());
		loadAlbumArt(getApplicationContext());
		metadataEditor.apply();
		
		// Audio focus is requested on every song change; focus changes reach onAudioFocusChange,
		// which takes no action.
		audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		
	}

	
	/**
	 * Builds the image URL the same way as the song path. Unviewed entries get main_url plus
	 * categoryDataImagePath prefixed to getImage, and viewed entries use getImage as is.
	 * Concatenation never yields null, so the null check below can skip loading only for viewed
	 * entries.
	 */
	public void loadAlbumArt(Context context)
	{
		String url="";
		if(!AppState.songsList.get(AppState.currentSongIndex).isViewed())
		{
			url=context.getResources().getString(R.string.main_url)+AppConstants.categoryDataImagePath+AppState.songsList.get(AppState.currentSongIndex).getImage();
		}
		else
		{
			url=AppState.songsList.get(AppState.currentSongIndex).getImage();
		}
		
		
		
		if (url!=null) {
			imageLoader.loadImage(url, displayOptions, new ImageLoadingListener() {
	
				@Override
				public void onLoadingStarted(String imageUri, View view) {
	
				}
	
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
				}
	
				@Override
				public void onLoadingComplete(String requestedUri, View view, Bitmap image) 
				{
					// Stores the image for later notifications and redraws at once; failed or
					// cancelled loads leave the previous albumArt in place.
					albumArt=image;
					updateNotification();
				}
	
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
	
				}
			});
		}
	}
	

}
