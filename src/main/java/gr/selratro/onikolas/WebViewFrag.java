/*
 * Shows the HTML passed to newInstance in a WebView with JavaScript enabled and a scrollbar that
 * stays visible; onCreateView reads the title and HTML back from the arguments each time the view
 * is built.
 */
package gr.selratro.onikolas;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewFrag extends Fragment {

    Context con;
    /**
     * Public, and "" until onCreateView fills it from the arguments.
     */
    public String title = "";
    String html = "";


    public static WebViewFrag newInstance(String title, String html_code) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("html_code", html_code);
        WebViewFrag fragment = new WebViewFrag();
        fragment.setArguments(args);
        return fragment;
    }

    // Empty constructor is required for WebViewFrag class
    public WebViewFrag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View cont = inflater.inflate(R.layout.webview, container, false);
        Bundle data = this.getArguments();
        // Read from the arguments on every view creation, so a recreated fragment shows the same
        // page.
        title = data.getString("title");
        html = data.getString("html_code");

        con = getActivity();
        CMDeviceInfo deviceinfo = new CMDeviceInfo(con);
        WebView web = (WebView)cont.findViewById(R.id.webview);

        web.setBackgroundColor(ContextCompat.getColor(con, R.color.MainBgColor));
        WebSettings settings = web.getSettings();
        // Scripts in the given HTML run only because of this setting.
        web.getSettings().setJavaScriptEnabled(true);

        //scrollbars
        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setScrollbarFadingEnabled(false);


        settings.setDefaultTextEncodingName("UTF-8");
        // HTML is passed with an explicit UTF-8 charset so non-ASCII text renders correctly, and
        // with a base URL so "#" and "%" in it stay text.
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        // Keeps the vertical scrollbar switched on after the page is loaded.
        web.setVerticalScrollBarEnabled(true);

        return cont;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
