/*
 * Plays one media link fullscreen with ExoPlayer, using a progressive, extractor-based source
 * built from an intent extra, with the API key appended when the link lacks one. The player is
 * created in onStart above API 23, or in onResume at 23 and below or when none exists, and
 * released in the matching onStop or onPause. Each release first copies the track-selector
 * parameters, play-when-ready flag, window index and position into fields, so the next
 * initializePlayer seeks back to where playback stopped. onSaveInstanceState writes the same
 * fields to the bundle, and onCreate reads them back. A nested listener drives the buffering
 * spinner, the options button and the controls, and it prepares the player again from the default
 * position when playback falls behind a live window.
 */
package com.torlevio.fmo.allactivities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torlevio.fmo.Application.GernalAppClass;
import com.torlevio.fmo.R;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.DialogUtils;
import com.torlevio.fmo.utilities.TrackSelectionDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public  class ExoPlayerActivity extends AppCompatActivity
        implements View.OnClickListener, PlayerControlView.VisibilityListener, PlaybackPreparer {

  // For ad playback only.
  private AdsLoader adsLoader;

  /**
   * Gets each key event first in dispatchKeyEvent, and its controller visibility is copied onto
   * controlsRoot.
   */
  private PlayerView playerView;
  /**
   * Follows the player controller's visibility through onVisibilityChange, and is forced visible
   * when playback ends or fails with an error that is not behind-live-window.
   */
  private LinearLayout controlsRoot;
  /**
   * Enabled only while a player exists and the track selector has selectable tracks; a click opens
   * the track selection dialog.
   */
  private Button optionsButton;
    /**
     * Visible only while the player reports STATE_BUFFERING; any other state hides it.
     */
    ProgressBar bufferingProgress;


  /**
   * Rebuilt for each new player and set to null on release, so code that reads it must run while a
   * player exists.
   */
  private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
  /**
   * Outlives the player: copied from trackSelector before each release, saved to and restored from
   * the bundle, and applied to every new trackSelector.
   */
  private com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters trackSelectorParameters;
  /**
   * The last track groups seen by onTracksChanged; set to null for each new player so the
   * unsupported-track checks run again.
   */
  private TrackGroupArray trackGroups;

  private SimpleExoPlayer player;

  /**
   * Read in onCreate and onNewIntent from the intent extras; initializePlayer builds the media
   * source from it.
   */
  private  String videoUrl="";

  /**
   * autoPlay, windowIndex and contentPosition carry playback state into a new player; a
   * windowIndex of C.INDEX_UNSET means there is no start position.
   */
  private boolean autoPlay;
  private int windowIndex;
  private long contentPosition;


  /**
   * Built together with each new player and reused when that same player is prepared again.
   */
  private MediaSource mediaSource;
  /**
   * Asks the application class for a data source factory; onCreate calls it without keeping the
   * result, while initializePlayer builds its own DefaultDataSourceFactory.
   */
  private DataSource.Factory getDataSourceFactory() {
    return ((GernalAppClass) getApplication())
        .buildDataSourceFactory();
  }

/**
 * Blocks opening a second track selection dialog; the dialog's dismiss callback clears it.
 */
private boolean optionsShowing=false;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();

    // The theme is set before super.onCreate so that the spherical theme applies to the views
    // inflated by setContentView.
    String sphericalStereoMode = intent.getStringExtra("spherical_stereo_mode");
    if (sphericalStereoMode != null) {
      setTheme(R.style.PlayerTheme_Spherical);
    }
    super.onCreate(savedInstanceState);
    getDataSourceFactory();
    // The static CookieManager, which accepts cookies from the original server only, becomes the
    // process-wide default; the identity check skips the call when it is already installed.
    CookieHandler currentHandler = CookieHandler.getDefault();
    if (currentHandler != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }
    // requestWindowFeature has to run before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow()
            .setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.exo_video_player);

    controlsRoot = findViewById(R.id.controls_root);
    optionsButton = findViewById(R.id.optionsButton);
    optionsButton.setOnClickListener(this);

    bufferingProgress = findViewById(R.id.bufferingProgress);
    playerView = findViewById(R.id.player_view);
    playerView.setControllerVisibilityListener(this);
    playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
    playerView.requestFocus();
    // An unknown mode shows a toast and finishes before any player is built; the cast relies on
    // the spherical theme giving the layout a SphericalGLSurfaceView.
    if (sphericalStereoMode != null) {
      int stereoMode;
      if ("mono".equals(sphericalStereoMode)) {
        stereoMode = C.STEREO_MODE_MONO;
      } else if ("top_bottom".equals(sphericalStereoMode)) {
        stereoMode = C.STEREO_MODE_TOP_BOTTOM;
      } else if ("left_right".equals(sphericalStereoMode)) {
        stereoMode = C.STEREO_MODE_LEFT_RIGHT;
      } else {
        CommonUtils.showLongToast(ExoPlayerActivity.this, getString(R.string.error_unrecognized_stereo_mode));
        finish();
        return;
      }
      ((SphericalGLSurfaceView) playerView.getVideoSurfaceView())
          .setDefaultStereoMode(stereoMode);
    }
    // A restored bundle keeps the saved parameters and position; otherwise fresh parameters are
    // built and resetPlaybackState sets autoPlay to true with no start position.
    if (savedInstanceState != null) {
      trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
      autoPlay = savedInstanceState.getBoolean("auto_play");
      windowIndex = savedInstanceState.getInt("window");
      contentPosition = savedInstanceState.getLong("position");
    } else {
      com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder builder = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(/* context= */ this);
      boolean tunneling = intent.getBooleanExtra("tunneling", false);
      // Tunneling is only supported on API 21 and above. On lower levels the flag has no effect.
      if (com.google.android.exoplayer2.util.Util.SDK_INT >= 21 && tunneling) {
        builder.setTunnelingEnabled(true);
      }
      trackSelectorParameters = builder.build();
      resetPlaybackState();
    }

    // The link is read on both paths, so a recreated activity plays the same extra again.
    readVideoUrl(intent);

hideActionBar();
  }

  /**
   * Reads the link to play from the intent and adds the API key when the link has none.
   */
  private void readVideoUrl(Intent intent) {
    if (intent != null) {
      videoUrl = intent.getStringExtra("PlayMovieUrl");
      // PlayMovieUrl takes precedence; PlayVideoUrl is read only when the first extra is absent.
      if (videoUrl == null) {
        videoUrl = intent.getStringExtra("PlayVideoUrl");
      }

    }
    // Example: "v.mp4" becomes "v.mp4?key=" plus the key, and "v?id=3" becomes "v?id=3&key=" plus
    // the key; a link that already contains "key=" anywhere is left as it is.
    if (!videoUrl.contains("key=")){
      videoUrl=videoUrl+(videoUrl.contains("?") ? "&" : "?")+"key="+ApiConstants.apiKey;
    }
  }

  private void hideActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }






  @Override
  public void onNewIntent(Intent intent) {
    // The old player and ads loader are dropped and the position is cleared. The next
    // initializePlayer, from onStart or onResume, therefore starts fresh on the new intent's link,
    // read by readVideoUrl as in onCreate. setIntent makes later getIntent calls see the new extras.
    super.onNewIntent(intent);
    releasePlayer();
    releaseAdsLoader();
    resetPlaybackState();
    setIntent(intent);
    readVideoUrl(intent);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Above API 23 the player lives from onStart to onStop, so a paused but still started activity
    // keeps its player.
    if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
      initializePlayer();
      if (playerView != null) {
        playerView.onResume();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The null check also covers API levels above 23 when no player exists at resume, such as
    // after onNewIntent released it without a following onStart.
    if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23 || player == null) {
      initializePlayer();
      if (playerView != null) {
        playerView.onResume();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Mirrors onResume: at API 23 and below the player is torn down on pause.
    if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
      if (playerView != null) {
        playerView.onPause();
      }
      releasePlayer();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Mirrors onStart: above API 23 the player is torn down on stop.
    if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
      if (playerView != null) {
        playerView.onPause();
      }
      releasePlayer();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The ads loader outlives player releases and is dropped only here and in onNewIntent.
    releaseAdsLoader();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These two calls copy live values out of a running player first, so the bundle gets the
    // current position rather than the values from the last release.
    saveTrackSelectorParameters();
    savePlaybackState();
    outState.putParcelable("track_selector_parameters", trackSelectorParameters);
    outState.putBoolean("auto_play", autoPlay);
    outState.putInt("window", windowIndex);
    outState.putLong("position", contentPosition);
  }


  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // An empty result does nothing; a grant builds the player, and a denial shows a toast and
    // closes the activity.
    if (grantResults.length == 0) {
    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initializePlayer();
    } else {
      showToastResource(R.string.storage_permission_denied);
      finish();
    }
  }

  // Activity input
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
      // See whether the player view wants to handle media or DPAD keys events.
      return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
  }


  // OnClickListener methods

  @Override
  public void onClick(View view) {
    // The dialog opens only when none is already showing and the track selector has selectable
    // tracks.
    if (view == optionsButton) {
      if (!optionsShowing && TrackSelectionDialog.hasSelectableTracks(trackSelector)) {
        optionsShowing = true;
        TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.newInstance(
            trackSelector,
            dismissedDialog -> optionsShowing = false);
        trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
      }
    }
  }

  // PlayerControlView.VisibilityListener implementation

  @Override
  public void onVisibilityChange(int visibility) {
    // Keeps the extra controls row in step with the player's own controller.
    controlsRoot.setVisibility(visibility);
  }

  @Override
  public void preparePlayback() {
    // Called by the player view's retry control, which is wired only after a player exists.
    player.retry();
  }

  private void initializePlayer() {
    // The player is built only when none exists. When one already exists, it is only sought and
    // prepared again below.
    if (player == null) {
      Intent intent = getIntent();
      DefaultDataSourceFactory dataSourceFactory =
          new DefaultDataSourceFactory(this,
              com.google.android.exoplayer2.util.Util.getUserAgent(this, getString(R.string.app_name)));
      DefaultExtractorsFactory extractorsFactory =
              new DefaultExtractorsFactory();

      // Uri.parse does not check the link; a bad link shows up later as a player error in
      // PlayerEventListener.
      Uri uri= Uri.parse(videoUrl);

      // An extractor-based progressive source.
      mediaSource=new ProgressiveMediaSource.Factory(dataSourceFactory,extractorsFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
      // When this returns early, player stays null and the seek and prepare below are skipped.
      if (mediaSource == null) {
        return;
      }
      ExoTrackSelection.Factory trackSelectionFactory;
      String abrAlgorithm = intent.getStringExtra("abr_algorithm");
      // A missing or "default" abr_algorithm selects adaptive selection, and "random" selects
      // random selection; any other value shows a toast and finishes with player still null.
      if (abrAlgorithm == null || "default".equals(abrAlgorithm)) {
        trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
      } else if ("random".equals(abrAlgorithm)) {
        trackSelectionFactory = new RandomTrackSelection.Factory();
      } else {
        showToastResource(R.string.error_unrecognized_abr_algorithm);
        finish();
        return;
      }

      boolean preferExtensionDecoders =
          intent.getBooleanExtra("prefer_extension_decoders", false);
      // The prefer_extension_decoders extra is passed to the application class, which builds the
      // renderers.
      RenderersFactory renderersFactory =
          ((GernalAppClass) getApplication())
              .buildRenderersFactory(preferExtensionDecoders);

      trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(/* context= */ this, trackSelectionFactory);
      trackSelector.setParameters(trackSelectorParameters);
      // Cleared so the first onTracksChanged of the new player sees the groups as changed.
      trackGroups = null;
      player = new SimpleExoPlayer.Builder(/* context= */ this, renderersFactory)
              .setTrackSelector(trackSelector)
              .build();
      player.addListener(new PlayerEventListener());
      // autoPlay is true after a reset, or the play-when-ready flag saved at the last release.
      player.setPlayWhenReady(autoPlay);
      player.addAnalyticsListener(new EventLogger(trackSelector));
      playerView.setPlayer(player);
      playerView.setPlaybackPreparer(this);
      // The ads loader is attached to each new player and detached in releasePlayer.
      if (adsLoader != null) {
        adsLoader.setPlayer(player);
      }
    }
    // Example: after a release at window 0 and position 42000 ms, seekTo(0, 42000) runs and
    // prepare keeps that position because resetPosition is false; after resetPlaybackState there
    // is no seek and prepare starts from the default position.
    boolean haveStartPosition = windowIndex != C.INDEX_UNSET;
    if (haveStartPosition) {
      player.seekTo(windowIndex, contentPosition);
    }
    player.prepare(mediaSource, !haveStartPosition, false);
    // Runs for both a new and a reused player, since selectable tracks may have changed.
    updateOptionsButton();
  }

  private void releaseAdsLoader() {
    if (adsLoader != null) {
      adsLoader.release();
      adsLoader = null;
      // Clears the player view's overlay frame, where ad views are placed.
      playerView.getOverlayFrameLayout().removeAllViews();
    }
  }

  private void releasePlayer() {
    if (player != null) {
      // State is copied before the player is discarded, because the next initializePlayer reads
      // these fields to restore it.
      saveTrackSelectorParameters();
      savePlaybackState();
      player.release();
      player = null;
      mediaSource = null;
      trackSelector = null;
    }
    if (adsLoader != null) {
      adsLoader.setPlayer(null);
    }
  }

  private void resetPlaybackState() {
    // Play automatically from the default position; initializePlayer skips seekTo while
    // windowIndex is C.INDEX_UNSET.
    autoPlay = true;
    windowIndex = C.INDEX_UNSET;
    contentPosition = C.TIME_UNSET;
  }

  private void showControls() {
    controlsRoot.setVisibility(View.VISIBLE);
  }

  private void showToastResource(int stringId) {
    showToast(getString(stringId));
  }

  private void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  private void updateOptionsButton() {
    // The player null check runs first, so hasSelectableTracks is called only while a player
    // exists.
    optionsButton.setEnabled(player != null && TrackSelectionDialog.hasSelectableTracks(trackSelector));
  }

  private void savePlaybackState() {
    if (player != null) {
      autoPlay = player.getPlayWhenReady();
      windowIndex = player.getCurrentWindowIndex();
      // Math.max clamps the stored position to 0 or more.
      contentPosition = Math.max(0, player.getContentPosition());
    }
  }

  private void saveTrackSelectorParameters() {
    if (trackSelector != null) {
      trackSelectorParameters = trackSelector.getParameters();
    }
  }




    // Private methods.

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only source errors are checked; the cause chain is walked from the source exception,
        // returning true at the first BehindLiveWindowException and false at the end of the chain.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

  /**
   * Shared by all instances; onCreate installs it as the process-wide CookieHandler.
   */
  private static final CookieManager cookieManager = new CookieManager();
  static {
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Builds specific messages only for renderer errors caused by decoder initialization; every
   * other error gets error_generic, and the Integer in the returned pair is always 0.
   */
  private class PlayerErrorMessageProvider
      implements ErrorMessageProvider<ExoPlaybackException> {

    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
      String errorString = getString(R.string.error_generic);
      if (e.type == ExoPlaybackException.TYPE_RENDERER) {
        Exception cause = e.getRendererException();
        if (cause instanceof DecoderInitializationException) {
          // Special case for decoder initialization failures.
          DecoderInitializationException decoderInitializationException =
              (DecoderInitializationException) cause;
          MediaCodecInfo decoderInfo = decoderInitializationException.codecInfo;
          // Without codec info no decoder was chosen; the reasons are checked in order: a failed
          // decoder query, a missing secure decoder, then any missing decoder for the MIME type.
          if (decoderInfo == null) {
            if (decoderInitializationException.getCause() instanceof DecoderQueryException) {
              errorString = getString(R.string.error_querying_decoders);
            } else if (decoderInitializationException.secureDecoderRequired) {
              errorString =
                  getString(
                      R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
            } else {
              errorString =
                  getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
            }
          } else {
            errorString =
                getString(
                    R.string.error_instantiating_decoder,
                    decoderInitializationException.codecInfo.name);
          }
        }
      }
      return Pair.create(0, errorString);
    }
  }

  /**
   * Keeps the spinner, the options button and the controls in step with player events.
   */
  private class PlayerEventListener implements Player.EventListener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Controls are shown at the end so the user can replay or leave.
      if (playbackState == Player.STATE_ENDED) {
        showControls();
      }
        if (playbackState==Player.STATE_BUFFERING){
            if (bufferingProgress.getVisibility() == View.GONE){
                bufferingProgress.setVisibility(View.VISIBLE);
            }
        }else {
            if (bufferingProgress.getVisibility() == View.VISIBLE){
                bufferingProgress.setVisibility(View.GONE);
            }
        }
      updateOptionsButton();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
      // For a behind-live-window error the position is reset and the existing player is prepared
      // again, since initializePlayer skips building while player is non-null; the alert dialog is
      // shown for every error, this one included.
      if (isBehindLiveWindow(e)) {
        resetPlaybackState();
        initializePlayer();
      } else {
        updateOptionsButton();
        showControls();
      }
        DialogUtils.showAlertDialog(
            ExoPlayerActivity.this,
            getString(R.string.PlayerErrorTitle),
            getString(R.string.PlayerErrorMessage),
            "Try Again",
            false);
    }

    @Override
    public void onTracksChanged(TrackGroupArray newTrackGroups, TrackSelectionArray trackSelections) {
      updateOptionsButton();
      // The reference comparison makes the unsupported-type toasts fire once per new track group
      // array rather than on every call.
      if (newTrackGroups != trackGroups) {
        // trackSelector is non-null here, because events come only from a live player.
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
          if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
              == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
            showToastResource(R.string.error_unsupported_video);
          }
          if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
              == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
            showToastResource(R.string.error_unsupported_audio);
          }
        }
        trackGroups = newTrackGroups;

      }
    }
  }
}
