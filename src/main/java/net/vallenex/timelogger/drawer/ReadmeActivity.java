/*
 * Displays asset readme pages in a WebView, picking the page set by device language and paging
 * with previous and next buttons. onCreate sets up the toolbar, then onCreate_webview chooses the
 * Korean or English page array, reads the page limit from the intent, wires both buttons and loads
 * page 0. Every page change goes through view_Page, which keeps mIdxPage inside 0..mPageCount-1.
 * Back and the toolbar's home item both leave through onBackPressed and its slide transition.
 */
package net.vallenex.timelogger.drawer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import net.vallenex.timelogger.GlobalStatic;
import net.vallenex.timelogger.R;

/**
 * Shows the readme pages of the app assets in a WebView, one page at a time, with previous and
 * next buttons. The extra "idxpage" is the number of pages offered; without it, all of them.
 */
public class ReadmeActivity extends AppCompatActivity {

    public WebView mWebView;
    public String mLang;
    public String[] mReadmePages;
    public int mPageCount;
    /**
     * Index of the page on screen; both buttons step one away from it, so it must only change
     * inside view_Page.
     */
    public int mIdxPage = 0;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Called after super so this transition is used in place of the default exit animation.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_activity_readme);

        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The up arrow is shown, and its android.R.id.home item is handled in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        onCreate_webview(savedInstanceState);
    }

    public void onCreate_webview(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webview);

        mLang = getResources().getConfiguration().locale.getLanguage();
        // Any language other than GlobalStatic.LANG_KOREA falls back to the English pages.
        if (mLang.equals(GlobalStatic.LANG_KOREA)) {
            mReadmePages = GlobalStatic.Ko_ReadmePages;
        }
        else {
            mReadmePages = GlobalStatic.En_ReadmePages;
        }
        // The default is the array length, so without the extra every page is reachable; with an
        // extra of 3, only pages 0..2. With an extra of 0 or less, view_Page(0) returns early and
        // nothing is loaded.
        mPageCount = getIntent().getIntExtra(GlobalStatic.EXTRA_IdxReadmePage, mReadmePages.length);

        Button prevButton = (Button) findViewById(R.id.readme_prev);
        Button nextButton = (Button) findViewById(R.id.readme_next);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 this asks for -1, which view_Page ignores, so prev does nothing on the
                // first page.
                view_Page(mIdxPage - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last allowed page this asks for mPageCount, which view_Page ignores, so
                // next does nothing there.
                view_Page(mIdxPage + 1);
            }
        });

        view_Page(0);
    }

    /**
     * Pages outside 0..mPageCount-1 are ignored.
     */
    public void view_Page(int idxPage) {
        if (idxPage < 0 || idxPage >= mPageCount) {
            return;
        }
        // Stored before loading, so the next button press steps from the page now shown.
        mIdxPage = idxPage;
        mWebView.loadUrl(mReadmePages[mIdxPage]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routed through onBackPressed so the up arrow gets the same exit animation as
                // Back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
