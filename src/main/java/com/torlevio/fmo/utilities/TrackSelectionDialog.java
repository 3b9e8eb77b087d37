/*
 * A DialogFragment created through newInstance, which stores the selector and the dismiss listener
 * in plain fields. onCreate dismisses at once when there is nothing to pick. Otherwise
 * onCreateDialog passes the first video or audio renderer with track groups to ExoPlayer's
 * TrackSelectionDialogBuilder. onDismiss forwards the dismissal to the listener.
 */
package com.torlevio.fmo.utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * Lets the user pick the track of the first video or audio renderer that has tracks; the choice
 * goes straight into the DefaultTrackSelector.
 */
public class TrackSelectionDialog extends DialogFragment {

    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * True when the selector's current tracks include a video or audio renderer with tracks.
     */
    public static boolean hasSelectableTracks(DefaultTrackSelector trackSelector) {
        // A null selector, as in a fragment recreated by the system, counts as nothing to select.
        if (trackSelector == null) {
            return false;
        }
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        // getCurrentMappedTrackInfo is null until the selector has selected tracks for a source.
        return info != null && firstRendererWithTracks(info) != C.INDEX_UNSET;
    }

    public static TrackSelectionDialog newInstance(DefaultTrackSelector trackSelector,
                                                   DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selector is not saved with the fragment, so a recreated dialog has nothing to show.
        if (!hasSelectableTracks(trackSelector)) {
            // With showsDialog off, the fragment does not call onCreateDialog, which would
            // otherwise dereference the missing selector. dismissAllowingStateLoss works even
            // after state has been saved.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This relies on the onCreate check: here info is non-null and rendererIndex is a real
        // index.
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        int rendererIndex = firstRendererWithTracks(info);
        // firstRendererWithTracks returns only video or audio renderers, so any non-video index
        // gets the audio title.
        int title = info.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO
                ? com.google.android.exoplayer2.ui.R.string.exo_track_selection_title_video
                : com.google.android.exoplayer2.ui.R.string.exo_track_selection_title_audio;
        return new TrackSelectionDialogBuilder(requireContext(), getString(title), trackSelector, rendererIndex).build();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is null when newInstance was given none.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private static int firstRendererWithTracks(MappedTrackInfo info) {
        // Example: renderers video (0 groups), audio (2 groups), text gives 1. The empty video
        // renderer is skipped, and a text renderer is never chosen.
        for (int i = 0; i < info.getRendererCount(); i++) {
            int type = info.getRendererType(i);
            if ((type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO) && info.getTrackGroups(i).length > 0) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }
}
