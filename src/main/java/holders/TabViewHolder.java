/*
 * A RecyclerView holder that resolves a single tab label at construction.
 */
package holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;

public class TabViewHolder extends RecyclerView.ViewHolder {
    public TextView tabNameView;

    public TabViewHolder(View view) {
        super(view);
        tabNameView = (TextView) view.findViewById(R.id.tabNameTV);
    }
}
