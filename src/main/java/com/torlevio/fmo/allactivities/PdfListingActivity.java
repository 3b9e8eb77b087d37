/*
 * Shows one PDF category in a RecyclerView. Unlike the other listings it overrides load to call
 * getCategoryDataList, and it draws no rows from items or itemsAdapter. On success it builds a
 * PdfListingAdapter from the rows, an ad object and the category's title and description, and sets
 * that adapter on the recycler. An unsuccessful answer, an empty body or a network failure shows
 * the base class's offline panel.
 */
package com.torlevio.fmo.allactivities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.ListingItem;
import com.torlevio.fmo.utilities.StartAppHelper;

import app.adapters.PdfListingAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Lists the PDFs of one PDF category, passed in as JSON, through PdfListingAdapter, which opens
 * DetailPDFActivityTwo on a tap.
 */
public class PdfListingActivity extends CategoryListingActivity {
    private RecyclerView pdfRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpListing(R.layout.pdf_listing, R.id.pdf_listing_recycler);
        pdfRecyclerView = (RecyclerView) contentView;
        // The layout manager is set before any adapter arrives, because a RecyclerView without one
        // lays nothing out.
        pdfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadIfOnline();
    }

    /**
     * Each row names a thumbnail under categoryDataImagePath and a PDF file under pdfPath.
     */
    @Override
    void load() {
        apiService.getCategoryDataList(dataRequest()).enqueue(new Callback<ArrayList<ListingItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ListingItem>> call, Response<ArrayList<ListingItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // showContent hides the loader and reveals the recycler before the adapter is
                    // attached.
                    showContent();
                    ArrayList<ListingItem> pdfs = response.body();
                    // The adapter draws the category header at position 0 and never shows
                    // items.get(0), so an empty item takes that slot.
                    pdfs.add(0, new ListingItem());
                    // A new adapter is built on every successful load, so loading again replaces
                    // the list instead of appending to it.
                    pdfRecyclerView.setAdapter(new PdfListingAdapter(pdfs, PdfListingActivity.this, PdfListingActivity.this,
                            StartAppHelper.createStartAppAd(PdfListingActivity.this), category.getTitle(), category.getDescription()));
                } else {
                    showNoInternet();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ListingItem>> call, Throwable t) {
                showNoInternet();
            }
        });
    }
}
