/*
 * Shows four pages in a NoPreloadViewPager, with a RadioGroup of four tabs kept in step with them
 * both ways. Checking a tab recolours the buttons and moves the pager, and selecting a page checks
 * its tab, which runs the tab handler again. The static selectedTab chooses which tab is checked
 * when the view is built. Indices 0 to 3 must mean the same page in the tab switch, the page
 * callback and FoundFragmentAdapter.
 */
package com.zenrelix.weihui.gz.Found_Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.NoPreloadViewPager;

public class FoundFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so every instance shares one value and it outlives a recreated view; a value outside
     * 0 to 3 leaves no tab checked at first.
     */
    public static int selectedTab = 0; //0：公共；1：采购；2：商品；3：商户

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private RadioGroup tabGroup;
    private RadioButton publicBtn, purchaseBtn, attentionProductBtn, attentionBusinessBtn;
    private NoPreloadViewPager viewPager;
    private FoundFragmentAdapter pagerAdapter;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every button is reset to the normal colour first, so only the newly checked one ends up
        // orange.
        publicBtn.setTextColor(getResources().getColor(R.color.textBlack1));
        purchaseBtn.setTextColor(getResources().getColor(R.color.textBlack1));
        attentionProductBtn.setTextColor(getResources().getColor(R.color.textBlack1));
        attentionBusinessBtn.setTextColor(getResources().getColor(R.color.textBlack1));
        switch (checkedId) {
            case R.id.found_public_btn:
                publicBtn.setTextColor(getResources().getColor(R.color.textorange));
                // If the pager reports this move back through onPageSelected, the same button is
                // already checked, and RadioButton does not fire again for that. The two listeners
                // therefore do not loop.
                viewPager.setCurrentItem(0);
                break;
            case R.id.found_purchase_btn:
                purchaseBtn.setTextColor(getResources().getColor(R.color.textorange));
                viewPager.setCurrentItem(1);
                break;
            case R.id.found_attention_product_btn:
                attentionProductBtn.setTextColor(getResources().getColor(R.color.textorange));
                viewPager.setCurrentItem(2);
                break;
            case R.id.found_attention_business_btn:
                attentionBusinessBtn.setTextColor(getResources().getColor(R.color.textorange));
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_found, container, false);
        tabGroup = (RadioGroup) layout.findViewById(R.id.found_group);
        publicBtn = (RadioButton) layout.findViewById(R.id.found_public_btn);
        purchaseBtn = (RadioButton) layout.findViewById(R.id.found_purchase_btn);
        attentionProductBtn = (RadioButton) layout.findViewById(R.id.found_attention_product_btn);
        attentionBusinessBtn = (RadioButton) layout.findViewById(R.id.found_attention_business_btn);
        viewPager = (NoPreloadViewPager) layout.findViewById(R.id.found_viewPager);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new FoundFragmentAdapter(getChildFragmentManager());
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new NoPreloadViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Checking the button fires onCheckedChanged, which recolours the tabs and
                        // sets the same pager item.
                        publicBtn.setChecked(true);
                        break;
                    case 1:
                        purchaseBtn.setChecked(true);
                        break;
                    case 2:
                        attentionProductBtn.setChecked(true);
                        break;
                    case 3:
                        attentionBusinessBtn.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs after the tab listener is set, so the first check also colours the tab and
        // moves the pager. For example, selectedTab 2 checks attentionProductBtn, which shows page
        // 2.
        switch (selectedTab){
            case 0:
                publicBtn.setChecked(true);
                break;
            case 1:
                purchaseBtn.setChecked(true);
                break;
            case 2:
                attentionProductBtn.setChecked(true);
                break;
            case 3:
                attentionBusinessBtn.setChecked(true);
                break;
            default:break;
        }
        return layout;
    }
}
