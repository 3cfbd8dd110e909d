package com.melnonor.ngaji.projects.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melnonor.ngaji.R;

/**
 * Shows a speaker bio, given as HTML in the "profilebio" argument, inside a WebView.
 */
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

           bioHtml = (String) args.get("profilebio");

           // The charset is given in the MIME type so non-ASCII text in the bio is read as UTF-8.
           webView.loadData(bioHtml, "text/html; charset=utf-8", "UTF-8") ;

       }

        return  rootView;
    }
}
