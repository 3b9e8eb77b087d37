/*
 * A RecyclerView holder for an audio row. Its constructor resolves the thumbnail, play icon and
 * title once, so binding does not have to search the view tree again. An id missing from the
 * layout leaves its field null.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;

public class AudioViewHolder extends RecyclerView.ViewHolder {

    public TextView audioTextView;

    public ImageView audioThumbView,audioPlayView;

    public AudioViewHolder(View itemView) {
        super(itemView);
        audioThumbView = (ImageView) itemView.findViewById(R.id.audioThumb);
        audioPlayView = (ImageView) itemView.findViewById(R.id.audio_List_Item_play);
        audioTextView = (TextView) itemView.findViewById(R.id.audioText);
    }
}
