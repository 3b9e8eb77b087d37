/*
 * A RecyclerView holder for a category row with an image. It resolves the thumbnail and label
 * once, at construction.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;

public class CategoryImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView categoryThumbView;

    public TextView categoryTextView;


    public CategoryImageViewHolder(View itemView) {
        super(itemView);
        categoryThumbView = (ImageView) itemView.findViewById(R.id.category_image_list_Thumb);
        categoryTextView = (TextView) itemView.findViewById(R.id.category_image_lsit_text);

    }
}
