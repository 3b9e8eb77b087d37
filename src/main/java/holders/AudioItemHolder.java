/*
 * A plain holder, not a RecyclerView.ViewHolder. It looks up an audio row's views once so the
 * caller can reuse the references. A view whose id is absent from the inflated layout is left
 * null.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevio.fmo.R;

public class AudioItemHolder {

    public TextView audioTextView;

    public LinearLayout audioItemLayout;
    public ImageView audioThumbView,audioPlayView;

    public AudioItemHolder(View itemView) {
        audioThumbView = (ImageView) itemView.findViewById(R.id.audioThumb);
        audioPlayView = (ImageView) itemView.findViewById(R.id.audio_List_Item_play);
        // Looked up into a local variable only, so no field exposes this view.
        ImageView queueImageView = (ImageView) itemView.findViewById(R.id.audio_List_Item_addtoqueue);
        audioTextView = (TextView) itemView.findViewById(R.id.audioText);
        audioItemLayout = (LinearLayout) itemView.findViewById(R.id.audioItemLayout);
    }
}
