/*
 * A RecyclerView holder for news rows in two layouts, chosen by the type argument.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {

    public ImageView newsThumbView;

    public TextView newsHeadingView,newsDescriptionView;

    public NewsViewHolder(View itemView,int type) {
        super(itemView);
        // Type 2 reads the ids with a description. Every other type reads the second layout's ids
        // and leaves newsDescriptionView null, so binding code must check the type before setting
        // a description.
        if(type==2) {
            newsThumbView = (ImageView) itemView.findViewById(R.id.news_thumnail);
            newsHeadingView = (TextView) itemView.findViewById(R.id.news_heading);
            newsDescriptionView = (TextView) itemView.findViewById(R.id.news_description);
        }
        else
        {
            newsThumbView = (ImageView) itemView.findViewById(R.id.new_second_thumbnail);
            newsHeadingView = (TextView) itemView.findViewById(R.id.news_second_title);
        }

    }
}
