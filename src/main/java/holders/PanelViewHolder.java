/*
 * A RecyclerView holder for one home-page panel row. The constructor resolves views according to
 * the viewType given by the adapter. Fields a type does not resolve stay null, so binding code
 * must touch only the fields filled for that type. The view passed to super becomes itemView, so
 * lookups through view and through itemView search the same tree.
 */
package holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;

public class PanelViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout completePanelLayout;
    public RecyclerView panelCategoriesList;
    public TextView panelNameView, panelDescriptionView,panelRowHeadingView;
    public TextView moreItemsView;
    public ImageView videoPanelImage;
    public LinearLayout videoPanelNativeAd,newsPanelNativeAd;
    public Button audioViewAllButton;
    public ImageView panelRowFirstImage,panelRowSecondImage,panelRowThirdImage,panelRowForthImage,panelRowBannerImage;

    /**
     * Package-private copy of the constructor's type, kept so code in the same package can read
     * which branch filled the fields.
     */
    int viewType;
    public PanelViewHolder(View view,int type) {
        super(view);
        viewType=type;

        // Types 1, 7 and 8 fill the same fields. Types 1 and 7 also use the same ids. Type 8
        // differs only in taking its list from tabsRecyclerView.
        if(viewType==1)
        {
            moreItemsView = (TextView) view.findViewById(R.id.moreItens);
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelCategoriesList = (RecyclerView) view.findViewById(R.id.panelCategoriesRV);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.panel_short_description);
        }
        else if(viewType==7)
        {
            moreItemsView = (TextView) view.findViewById(R.id.moreItens);
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelCategoriesList = (RecyclerView) view.findViewById(R.id.panelCategoriesRV);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.panel_short_description);
        }
        else if (viewType==5)
        {
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            panelRowHeadingView = (TextView) view.findViewById(R.id.panel_row_text_heading);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.wallpaper_panel_short_description);
            panelRowFirstImage = (ImageView) view.findViewById(R.id.panel_row_first_image);
            panelRowSecondImage = (ImageView) view.findViewById(R.id.panel_row_second_image);
            panelRowThirdImage = (ImageView) view.findViewById(R.id.panel_row_third_image);
            panelRowForthImage = (ImageView) view.findViewById(R.id.panel_row_forth_image);
            panelRowBannerImage = (ImageView) view.findViewById(R.id.panel_row_banner_image);

        }
        else if(viewType==4)
        {
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelCategoriesList = (RecyclerView) view.findViewById(R.id.audio_panel_RV);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.panel_short_description);
            audioViewAllButton = (Button) view.findViewById(R.id.audio_panel_view_all_btn);
        }
        else if(viewType==3)
        {
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.panel_short_description);
            videoPanelImage = (ImageView) itemView.findViewById(R.id.video_panel_imageview);
            videoPanelNativeAd = (LinearLayout) itemView.findViewById(R.id.video_panel_native_ad);
        }
        else if(viewType==2)
        {
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelCategoriesList = (RecyclerView) view.findViewById(R.id.news_panel_RV);
            newsPanelNativeAd = (LinearLayout) itemView.findViewById(R.id.news_one_panel_native_ad);
        }
        else if(viewType==6)
        {
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelCategoriesList = (RecyclerView) view.findViewById(R.id.news_panel_RV);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.panel_short_description);
            newsPanelNativeAd = (LinearLayout) itemView.findViewById(R.id.news_two_panel_native_ad);
        }
        else if(viewType==0)
        {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
        else if(viewType==8)
        {
            moreItemsView = (TextView) view.findViewById(R.id.moreItens);
            completePanelLayout = (RelativeLayout) view.findViewById(R.id.completePanel);
            RelativeLayout panelLayout = (RelativeLayout) view.findViewById(R.id.panelLayout);
            panelNameView = (TextView) view.findViewById(R.id.panelName);
            panelCategoriesList = (RecyclerView) view.findViewById(R.id.tabsRecyclerView);
            panelDescriptionView = (TextView) itemView.findViewById(R.id.panel_short_description);
        }
    }
}
