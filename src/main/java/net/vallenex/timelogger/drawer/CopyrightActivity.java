package net.vallenex.timelogger.drawer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.GlobalStatic;
import net.vallenex.timelogger.R;

public class CopyrightActivity extends AppCompatActivity {

    public GlobalApplication mGlobalApp;

    public WebView mWebView;
    public String mLang;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // This runs right after super.onBackPressed() finishes the activity, so the slide
        // animation replaces the default transition.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_activity_copyright);

        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar() returns the toolbar only after setSupportActionBar has run, so
            // these calls must stay in this order.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // The cast only works if the app's application class is GlobalApplication.
        mGlobalApp = ((GlobalApplication)getApplicationContext());

        // This must come after setContentView, because the WebView is looked up in that layout.
        onCreate_webview(savedInstanceState);
    }

    public void onCreate_webview(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webview);

        // The language of the current configuration is stored in mLang; every branch below loads
        // URL_Copyright.
        mLang = getResources().getConfiguration().locale.getLanguage();
        if (mLang.equals(GlobalStatic.LANG_KOREA)) {
            mWebView.loadUrl(GlobalStatic.URL_Copyright);
        }
        else if (mLang.equals(GlobalStatic.LANG_ENGLISH)) {
            mWebView.loadUrl(GlobalStatic.URL_Copyright);
        }
        else {
            mWebView.loadUrl(GlobalStatic.URL_Copyright);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_copyright_settings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; the other items show the matching licence text.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same path as the back key, exit animation included.
                onBackPressed();
                return true;
            case R.id.action_copyrights:
                mWebView.loadUrl(GlobalStatic.URL_Copyright);
                // Requests a redraw of the WebView after starting the new load; the other licence
                // items below follow the same pattern.
                mWebView.invalidate();
                return true;
            case R.id.action_gplv2:
                mWebView.loadUrl(GlobalStatic.URL_Copyright_GPLv2);
                mWebView.invalidate();
                return true;
            case R.id.action_gplv3:
                mWebView.loadUrl(GlobalStatic.URL_Copyright_GPLv3);
                mWebView.invalidate();
                return true;
            case R.id.action_apache:
                mWebView.loadUrl(GlobalStatic.URL_Copyright_Apache);
                mWebView.invalidate();
                return true;
            case R.id.action_mit:
                mWebView.loadUrl(GlobalStatic.URL_Copyright_MIT);
                mWebView.invalidate();
                return true;
            default:
                // Any other item id goes to the superclass's handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
