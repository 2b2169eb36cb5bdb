/*
 * Shows the products of one category, taken from the "sortLevel" extra that SortAdapter puts on
 * its intent. The list is an ExhibitionFragment added into fragment_ll. The back arrow closes the
 * screen. The keyboard's search action hands the trimmed search text to that fragment.
 */
package com.zenrelix.weihui.gz.Main_Fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.BaseActivity;
import com.zenrelix.weihui.gz.ProduuctDisplay.ExhibitionFragment;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ClearEditText;

public class ProductClassifyActivity extends BaseActivity {

    ImageView backArrow;
    ClearEditText searchBar;
    ExhibitionFragment exhibitionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_classify);

        String sortLevel = getIntent().getStringExtra("sortLevel");
        backArrow = (ImageView) findViewById(R.id.arrow_left);
        searchBar = (ClearEditText) findViewById(R.id.search_bar);
        // The category level is passed through unchanged to the fragment's factory method.
        exhibitionFragment = ExhibitionFragment.newInstance(1, 7, sortLevel);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_ll, exhibitionFragment)
                .commit();

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action forwards the text, but true is returned for every action,
                // so each one counts as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    exhibitionFragment.setSearchKey(searchBar.getText().toString().trim());
                }
                return true;
            }
        });
    }

}
