/*
 * Shows a fixed help page, written as inline HTML, in a WebView below a toolbar titled howtouse
 * that has an up button. Any options item closes the screen.
 */
package com.melnonor.ngaji.projects.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.melnonor.ngaji.R;
import com.melnonor.ngaji.util.AppUtils;

public class PenggunaanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.penggunaan_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the title and up button are set only when a bar
        // exists.
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(AppUtils.getStringResourceBoxed(this, R.string.howtouse) );
            ab.setDisplayHomeAsUpEnabled(true);
        }

        WebView view = (WebView)findViewById(R.id.webView);
        // The page is a hard-coded HTML string rather than a string resource, so it shows the same
        // text whatever the device locale.
        String htmlText = "<html>\n" +
                "\t<body>\n" +
                "                <p><strong>Cara Penggunaan Ayo Ngaji :</strong></p>\n" +
                "                <ol>\n" +
                "\t                <li>Saat pertama masuk ke aplikasi, kakak akan melihat titik-titik Kajian terdekat dari lokasi kakak</li>\n" +
                "\t                <li>Kakak bisa mencari Kajian yang kakak inginkan di kotak pencarian, baik berdasarkan Nama Ustadz, Nama Kajian, Nama Lokasi Kajian, Jarak Kajian, dan Kategori Kajian</li>\n" +
                "\t                <li>Kakak bisa melihat detail Kajian dan memfavoritkan ustadz pengisi Kajian.</li>\n" +
                "\t                <li>Klik \"Join\" jika berniat akan mengikuti suatu Kajian</li>\n" +
                "\t                <li>Jika sudah hari H dan hadir ke lokasi Kajian, klik \"Check In\" sebagai tanda sudah mengikuti Kajian</li>\n" +
                "\t                <li>Setelah Check in, kakak bisa memasukkan review tentang Kajian tersebut.</li>\n" +
                "\t                <li>Konek dengan teman-teman kakak lainnya yang hadir Kajian dan share informasi Kajian</li>\n" +
                "                </ol>\n" +
                "                \n" +
                "                <p><strong>Cara Menambah Kajian :</strong></p>\n" +
                "                <ol>\n" +
                "\t                <li>Untuk bisa menambah Kajian kakak harus login terlebih dahulu di menu \"Login\"</li>\n" +
                "\t                <li>Setelah Login kakak masuk ke menu \"Kajianku\"</li>\n" +
                "\t                <li>Menu \"Kajianku\" berisi daftar list yang kakak ingin hadiri (Join)</li>\n" +
                "\t                <li>Klik tombol \"+\" untuk menambah Kajian baru, kemudian isi detail-detailnya dan terakhir Klik tombol \"TAMBAH\"</li>\n" +
                "                </ol>\n" +
                "\t\t\t\t\n" +
                "                <p>Ayo Ngaji Kak, nyari pahala itu gampang banget, tinggal posting kajian atau ikut kajian insyaAllah dapat pahala aamiin, yuk sebarkan info Kajian.</p>\n" +
                "    </body>\n" +
                "</html>";

        // The MIME type carries the UTF-8 charset and the encoding argument is "UTF-8", so the
        // page's text is decoded as UTF-8.
        view.loadData(htmlText, "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The only branch is default, so the up button and any other item all finish the
            // activity.
            default:
                finish();
        }

        // The superclass handler still runs after finish has been requested, and its result is
        // what this method returns.
        return super.onOptionsItemSelected(item);
    }
}
