/*
 * A plain holder, not a RecyclerView.ViewHolder. It resolves a video row's thumbnail, title and
 * description once, so the caller can reuse them instead of looking them up again.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevio.fmo.R;

public class VideoItemHolder {

    public ImageView videoThumbView;

    public TextView videoTitleView, videoDescriptionView;

    public VideoItemHolder(View itemView) {
        videoThumbView = (ImageView) itemView.findViewById(R.id.videoThumb);
        videoTitleView = (TextView) itemView.findViewById(R.id.videoTitle);
        videoDescriptionView = (TextView) itemView.findViewById(R.id.videoDiscription);
    }
}
