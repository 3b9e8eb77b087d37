/*
 * A RecyclerView holder whose set of resolved views depends on the view type passed in by the
 * adapter.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public ImageView categoryThumbView, categoryThumbOpacityView;

    public RelativeLayout categoryImageLayout;
    public TextView categoryNameView;


    public CategoryViewHolder(View itemView, int viewType) {
        super(itemView);
        // Type 505 is a full tile: thumbnail, name, overlay image and layout. Type 404 resolves
        // only categoryImageLayout, from a different layout id. Any other type leaves every field
        // null.
        if (viewType == 505) {
            categoryThumbView = (ImageView) itemView.findViewById(R.id.categoryThumb);
            categoryNameView = (TextView) itemView.findViewById(R.id.categoryName);
            categoryThumbOpacityView = (ImageView) itemView.findViewById(R.id.categoryThumbOpacity);
            categoryImageLayout = (RelativeLayout) itemView.findViewById(R.id.imageLayout);
        } else if (viewType == 404) {
            categoryImageLayout = (RelativeLayout) itemView.findViewById(R.id.category_more_image_layout);
            ImageView categoryMoreImage = (ImageView) itemView.findViewById(R.id.category_more_image);
        }
    }
}
