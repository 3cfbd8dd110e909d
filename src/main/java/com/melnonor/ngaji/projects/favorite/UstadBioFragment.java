/*
 * Renders an ustad's biography, given as an HTML string under "profilebio" in the arguments, in a
 * WebView within the inflated info layout.
 */
package com.melnonor.ngaji.projects.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melnonor.ngaji.R;

public class UstadBioFragment extends Fragment {

    private View rootView;
    private WebView webView;

    private String bioHtml;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       rootView    =inflater.inflate(R.layout.profileustad_info_row_layout,container,false);

       webView = rootView.findViewById(R.id.webViewInfoUstad);

       Bundle args = getArguments();

       if(args != null) {

           // Bundle.get returns Object, so a non-String value under this key makes the cast throw;
           // a missing key gives null.
           bioHtml = (String) args.get("profilebio");

           // Taken as plain UTF-8 text, so a '%' or '#' in the bio is not read as URL encoding.
           webView.loadDataWithBaseURL(null, bioHtml, "text/html", "UTF-8", null) ;

       }

        return  rootView;
    }
}
