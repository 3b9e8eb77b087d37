/*
 * Turns the home response's AppPanel list into one RecyclerView row per panel. getItemViewType
 * reads each panel's type, and onCreateViewHolder inflates the matching layout once per type.
 * onBindViewHolder fills the shared header views and then the type-specific part, building a fresh
 * child adapter or image set on every bind, because a holder can be recycled for another panel of
 * the same type. Category taps go through a PanelCategoriesListAdapter built over a copy of the
 * panel's items, so a row or image index must match its position in getPanelCategories, while the
 * "more" views start MoreDetailActivity directly.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.allactivities.MoreDetailActivity;
import com.torlevio.fmo.datamodel.AppPanel;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.CategoryItem;
import com.torlevio.fmo.datamodel.Panel;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.AppConstants;
import holders.AudioViewHolder;
import holders.NewsViewHolder;
import holders.PanelViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Home panels. The view type is the panel's PanelTypeID and PanelViewHolder looks up the ids of
 * that type's layout. Every panel lists its PanelCategories: 1 and 7 as tiles
 * (PanelCategoriesListAdapter), 8 as rows (PanelCategoriesListAdapter2), 2 and 6 as news rows, 4 as
 * audio rows, 3 as one image and 5 as four images and a banner (items 0-3 and 4).
 */
public class HomePanelsAdapter extends RecyclerView.Adapter<PanelViewHolder> {

    /**
     * Used to inflate the child lists, to read the screen width and to start activities from taps.
     */
    private Activity activity;
    /**
     * Held as given, not copied, so changes to the caller's list appear only after the usual
     * RecyclerView notify calls.
     */
    private List<AppPanel> panels;
    private ImageLoader imageLoader;
    /**
     * Read once from resources; imageUrl puts it in front of every category image URL.
     */
    private String mainUrl;

    public HomePanelsAdapter(Activity activity, List<AppPanel> panels) {
        this.activity = activity;
        this.panels = panels;
        // The singleton must already be initialised, which GernalAppClass.onCreate does at
        // start-up.
        imageLoader = ImageLoader.getInstance();
        mainUrl = activity.getResources().getString(R.string.main_url);
    }

    @Override
    public int getItemCount() {
        return panels.size();
    }

    @Override
    public int getItemViewType(int position) {
        Panel panel = panels.get(position).getPanel();
        // An entry without a Panel gets -1, which falls to the default case of onCreateViewHolder
        // and an empty view, and onBindViewHolder returns before touching it.
        return panel != null ? panel.getPanelTypeId() : -1;
    }

    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 0:
                // Type 0 is a progress placeholder that onBindViewHolder leaves exactly as
                // inflated.
                layout = R.layout.panel_progress;
                break;
            case 1:
            case 7:
                layout = R.layout.panel_categories;
                break;
            case 2:
                layout = R.layout.panel_news_one;
                break;
            case 3:
                layout = R.layout.panel_video;
                break;
            case 4:
                layout = R.layout.panel_audio;
                break;
            case 5:
                layout = R.layout.panel_wallpaper;
                break;
            case 6:
                layout = R.layout.panel_news_two;
                break;
            case 8:
                layout = R.layout.panel_tabs;
                break;
            default:
                // A panel without a known type takes no space.
                return new PanelViewHolder(new View(parent.getContext()), viewType);
        }
        // attachToRoot is false so the RecyclerView adds the view itself while the parent's layout
        // params are still applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new PanelViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(PanelViewHolder holder, int position) {
        final AppPanel appPanel = panels.get(position);
        Panel panel = appPanel.getPanel();
        // Equals the holder's viewType, since both come from getItemViewType for this position.
        int type = getItemViewType(position);
        if (panel == null || type == 0) {
            return;
        }
        // Every branch below reads this list, and its indices are the ones the router's openItem
        // receives.
        List<CategoryItem> items = panel.getPanelCategories();

        // Colours are strings for Color.parseColor, such as "#RRGGBB"; an unset colour keeps the
        // current background, and a string parseColor cannot read throws IllegalArgumentException.
        if (holder.completePanelLayout != null && isSet(appPanel.getPanelColor())) {
            holder.completePanelLayout.setBackgroundColor(Color.parseColor(appPanel.getPanelColor()));
        }
        // The panel name fills both the title and the row heading; whichever view this type's
        // layout lacks is null and skipped by bindText.
        bindText(holder.panelNameView, panel.getName(), appPanel.getPanelForColor());
        bindText(holder.panelRowHeadingView, panel.getName(), appPanel.getPanelForColor());
        bindText(holder.panelDescriptionView, panel.getShortDesc(), appPanel.getPanelDescColor());
        // Both views start the same screen; a layout without one of them has it null, and bindMore
        // returns.
        bindMore(holder.moreItemsView, appPanel);
        bindMore(holder.audioViewAllButton, appPanel);

        if (type == 1 || type == 7) {
            // Copied so the extra "more" tile can be appended without changing the panel's own
            // list.
            ArrayList<CategoryItem> tiles = new ArrayList<>(items);
            if (appPanel.isMoreExist()) {
                tiles.add(CategoryItem.createMoreItem(appPanel.getPanelId()));
            }
            // Tiles are square: tileSize is passed as both width and height.
            int size = tileSize(appPanel);
            holder.panelCategoriesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            holder.panelCategoriesList.setAdapter(new PanelCategoriesListAdapter(activity, activity, tiles, size, size,
                    panel.getName(), panel.getShortDesc(), appPanel.getPanelCatHeadingColor(),
                    panel.getRedirectionDesc(), panel.getRedirectionHeading()));
        } else if (type == 8) {
            int size = tileSize(appPanel);
            // A vertical list of rows, sized with the same tileSize value as the tile strips.
            holder.panelCategoriesList.setLayoutManager(new LinearLayoutManager(activity));
            holder.panelCategoriesList.setAdapter(new PanelCategoriesListAdapter2(activity, activity, new ArrayList<>(items), size, size,
                    appPanel.getPanelCatHeadingColor(), appPanel.getPanelMoreButtonColor(), appPanel.getPanelCatHeadingColor(),
                    appPanel.getPanelMoreButtonBorderColor(), appPanel.getPanelMoreButtonBackColor()));
        } else {
            // The other panels show their categories in their own views; a tap opens the category
            // through PanelCategoriesListAdapter's routing.
            PanelCategoriesListAdapter router = new PanelCategoriesListAdapter(activity, activity, new ArrayList<>(items), 0, 0,
                    panel.getName(), panel.getShortDesc(), appPanel.getPanelCatHeadingColor(),
                    panel.getRedirectionDesc(), panel.getRedirectionHeading());
            if (type == 2 || type == 4 || type == 6) {
                // Type 6 scrolls sideways; types 2 and 4 stack vertically.
                int orientation = type == 6 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
                holder.panelCategoriesList.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
                // Gets the panel's own list rather than the router's copy; both keep the same
                // order, so row n opens item n.
                holder.panelCategoriesList.setAdapter(new PanelItemsAdapter(items, type, router));
            } else if (type == 3) {
                // Only the first category is shown; any further items have no view in this layout.
                bindImage(holder.videoPanelImage, items, 0, router);
            } else if (type == 5) {
                // Each slot hides itself when the panel has too few items: with three categories,
                // the fourth image and the banner are gone.
                bindImage(holder.panelRowFirstImage, items, 0, router);
                bindImage(holder.panelRowSecondImage, items, 1, router);
                bindImage(holder.panelRowThirdImage, items, 2, router);
                bindImage(holder.panelRowForthImage, items, 3, router);
                bindImage(holder.panelRowBannerImage, items, 4, router);
            }
        }
    }

    /**
     * Null and "" both count as unset; a blank string of spaces does not.
     */
    private boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    private void bindText(TextView view, String text, String color) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Visibility is set on every bind, because a recycled holder may have been hidden for
        // another panel with an empty text.
        view.setVisibility(isSet(text) ? View.VISIBLE : View.GONE);
        // Without a colour the view keeps whatever text colour it already has.
        if (isSet(color)) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * The "more" link and the audio "view all" button open the panel's full list, as the "more"
     * tile of PanelCategoriesListAdapter does.
     */
    private void bindMore(View view, final AppPanel appPanel) {
        if (view == null) {
            return;
        }
        // Hidden when the panel reports no further items, though the listener is attached either
        // way.
        view.setVisibility(appPanel.isMoreExist() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is read at tap time from the same AppPanel the view was bound with.
                Panel panel = appPanel.getPanel();
                Intent intent = new Intent(activity, MoreDetailActivity.class);
                intent.putExtra("panelID", appPanel.getPanelId());
                intent.putExtra("panelName", panel.getName());
                intent.putExtra("panelDes", panel.getShortDesc());
                intent.putExtra("panelRelatedHeading", panel.getRedirectionHeading());
                intent.putExtra("panelRelatedDesc", panel.getRedirectionDesc());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Tile side: the screen width shared by PanelViewCount tiles (3 when unset).
     */
    private int tileSize(AppPanel appPanel) {
        // Zero or negative counts fall back to 3: on a 1080-pixel-wide screen that gives 360, and
        // a PanelViewCount of 4 gives 270, with integer division dropping any remainder.
        int count = appPanel.getPanelViewCount() > 0 ? appPanel.getPanelViewCount() : 3;
        return activity.getResources().getDisplayMetrics().widthPixels / count;
    }

    private String imageUrl(Category category) {
        // Plain concatenation of main_url, categoryImagePath and the category's file name, with no
        // separator added.
        return mainUrl + AppConstants.categoryImagePath + category.getImage();
    }

    private void bindImage(ImageView view, List<CategoryItem> items, final int index, final PanelCategoriesListAdapter router) {
        if (view == null) {
            return;
        }
        // The slot must exist and its item must carry a Category; a miss on either hides the view.
        if (index >= items.size() || items.get(index).getCategory() == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // Shown again explicitly because a recycled holder may have hidden this slot for a shorter
        // panel.
        view.setVisibility(View.VISIBLE);
        imageLoader.displayImage(imageUrl(items.get(index).getCategory()), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is final, so each listener opens the slot it was bound to.
                router.openItem(index);
            }
        });
    }

    /**
     * Rows of the news panels (NewsViewHolder of the panel's type) and the audio panel
     * (AudioViewHolder); a tap opens the row's category.
     */
    class PanelItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CategoryItem> items;
        /**
         * Chooses the row layout and holder: 4 gives audio rows, 2 gives news_item and any other
         * type, here 6, gives news_item_second.
         */
        private int panelType;
        private PanelCategoriesListAdapter router;

        PanelItemsAdapter(List<CategoryItem> items, int panelType, PanelCategoriesListAdapter router) {
            this.items = items;
            this.panelType = panelType;
            this.router = router;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // An adapter holds only one kind of row, so viewType is ignored and panelType decides.
            if (panelType == 4) {
                return new AudioViewHolder(inflater.inflate(R.layout.audio_panel_item, parent, false));
            }
            int layout = panelType == 2 ? R.layout.news_item : R.layout.news_item_second;
            return new NewsViewHolder(inflater.inflate(layout, parent, false), panelType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A row without a Category gets no new text or image and loses any listener from an
            // earlier bind, so a tap on it does nothing.
            Category category = items.get(position).getCategory();
            if (category == null) {
                holder.itemView.setOnClickListener(null);
                return;
            }
            // The instanceof test follows onCreateViewHolder's choice: audio holders for type 4,
            // news holders otherwise.
            if (holder instanceof AudioViewHolder) {
                AudioViewHolder audioHolder = (AudioViewHolder) holder;
                audioHolder.audioTextView.setText(category.getTitle());
                imageLoader.displayImage(imageUrl(category), audioHolder.audioThumbView);
            } else {
                NewsViewHolder newsHolder = (NewsViewHolder) holder;
                newsHolder.newsHeadingView.setText(category.getTitle());
                // The description view can be null, depending on the news layout; then only the
                // heading and image are set.
                if (newsHolder.newsDescriptionView != null) {
                    newsHolder.newsDescriptionView.setText(category.getDescription());
                }
                imageLoader.displayImage(imageUrl(category), newsHolder.newsThumbView);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time index; the listener is replaced on each bind, so
                    // it stays correct while the list is unchanged.
                    router.openItem(position);
                }
            });
        }
    }
}
