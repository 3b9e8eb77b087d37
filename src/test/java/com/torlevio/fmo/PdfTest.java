/*
 * Checks the PDF screens. The listing for a category shows a header row followed by one row per
 * PDF, and tapping a row starts DetailPDFActivityTwo with the file name as sourceName. The detail
 * then loads that file through the Google Docs viewer. Offline, the detail shows a retry panel and
 * loads nothing until a retry succeeds online. An unknown category ID yields the header alone.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlevio.fmo.allactivities.DetailPDFActivityTwo;
import com.torlevio.fmo.allactivities.PdfListingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PdfTest extends AppTest {

    /**
     * The URL every detail check expects: main_url plus the file's path, wrapped in the viewer
     * link.
     */
    private static String viewerUrl() {
        return "https://docs.google.com/viewer?url="
                + RuntimeEnvironment.getApplication().getString(R.string.main_url) + "SourceFiles/PDF/guide.pdf";
    }

    @Test
    public void listAndOpenPdf() {
        PdfListingActivity list = start(PdfListingActivity.class, categoryIntent(PdfListingActivity.class, 107));
        waitFor("the PDF rows", () -> texts(list).contains("Guides\nPDF guides\nStarter Guide\nHow to begin\nSecond Guide"));
        RecyclerView rows = list.findViewById(R.id.pdf_listing_recycler);
        // Position 0 is the header (the unknown-category test sees it alone), so position 2 is the
        // second PDF row.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.contentLinearlayout).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailPDFActivityTwo.class.getName(), open.getComponent().getClassName());
        assertEquals("guide.pdf", open.getStringExtra("sourceName"));

        DetailPDFActivityTwo detail = start(DetailPDFActivityTwo.class, open);
        WebView web = detail.findViewById(R.id.pdfWebView);
        // The shadow keeps the last URL passed to loadUrl; null means nothing was loaded.
        assertEquals(viewerUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void detailOfflineRetriesWhenNetworkIsBack() {
        // Set offline before start, so the detail's first load attempt already sees no network.
        setOnline(false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailPDFActivityTwo.class).putExtra("sourceName", "guide.pdf");
        DetailPDFActivityTwo detail = start(DetailPDFActivityTwo.class, open);
        WebView web = detail.findViewById(R.id.pdfWebView);
        View offline = detail.findViewById(R.id.pdf_detail_no_internet_layout);
        View retry = detail.findViewById(R.id.pdf_detail_retry_button);
        assertTrue(offline.isShown());
        assertNull(shadowOf(web).getLastLoadedUrl());

        retry.performClick();
        assertTrue("the retry panel stays while offline", offline.isShown());
        assertNull(shadowOf(web).getLastLoadedUrl());

        // One retry online both hides the panel and loads the same viewer URL as the online path.
        setOnline(true);
        retry.performClick();
        assertFalse(offline.isShown());
        assertEquals(viewerUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anUnknownCategoryListsTheHeaderAlone() {
        JsonObject unknown = category(107);
        // Keeps the other fields of category 107 and changes only its ID.
        unknown.addProperty("ID", 999);
        PdfListingActivity empty = start(PdfListingActivity.class, categoryIntent(PdfListingActivity.class, unknown));
        RecyclerView rows = empty.findViewById(R.id.pdf_listing_recycler);
        // The adapter may be set only when the answer arrives, hence the null check.
        waitFor("the header alone", () -> rows.getAdapter() != null && texts(empty).contains("Guides"));
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
