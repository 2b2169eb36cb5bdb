/*
 * Shows one product's details in a scrolling page. onAttach requires the host to implement
 * ScrollEdgeListener. onCreateView inflates the layout, binds the views through initViews, and
 * passes that listener to the scroll view. showProduct then fills the views from a Product and
 * keeps it, because the shop click needs it to open the store page. Since showProduct writes into
 * the bound views, it must only be called after onCreateView.
 */
package com.zenrelix.weihui.gz.ProductDetails_Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.DetailPage.ScrollEdgeListener;
import com.zenrelix.weihui.gz.JavaBean.Product;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;
import com.zenrelix.weihui.gz.UI.ScrollViewExtend;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductDetailsFragment extends Fragment implements View.OnClickListener {

    private Product product;

    private ImageView headImg, addressImg;
    private TextView goodsName, shareText, num1, num2, num3, num4, price1, price2, price3, price4,
            stock, saleCount, region, illustrate, addressName, addressDetails, productIllustrate;
    /**
     * These lists hold the four tier quantity and price views in display order, so showProduct can
     * address tier i by index. At most four discount tiers can be shown.
     */
    private List<TextView> numViews = new ArrayList<TextView>();
    private List<TextView> priceViews = new ArrayList<>();

    private RelativeLayout shopLay;

    private View rootView;
    ScrollEdgeListener scrollEdgeListener;

    ScrollViewExtend scrollView;

    /**
     * This is the natural size of the head image, measured once in initViews.
     */
    private int headImgHeight = 0;
    private int headImgWidth = 0;

    private void initViews() {
        headImg = (ImageView) rootView.findViewById(R.id.product_details_headImg);
        addressImg = (ImageView) rootView.findViewById(R.id.product_details_address_img);

        goodsName = (TextView) rootView.findViewById(R.id.product_details_goodsName);
        shareText = (TextView) rootView.findViewById(R.id.product_details_share_text);
        num1 = (TextView) rootView.findViewById(R.id.product_details_num1);
        num2 = (TextView) rootView.findViewById(R.id.product_details_num2);
        num3 = (TextView) rootView.findViewById(R.id.product_details_num3);
        num4 = (TextView) rootView.findViewById(R.id.product_details_num4);

        // a recreated view replaces the views of the one before
        numViews.clear();
        priceViews.clear();
        numViews.add(num1);
        numViews.add(num2);
        numViews.add(num3);
        numViews.add(num4);


        price1 = (TextView) rootView.findViewById(R.id.product_details_price1);
        price2 = (TextView) rootView.findViewById(R.id.product_details_price2);
        price3 = (TextView) rootView.findViewById(R.id.product_details_price3);
        price4 = (TextView) rootView.findViewById(R.id.product_details_price4);

        priceViews.add(price1);
        priceViews.add(price2);
        priceViews.add(price3);
        priceViews.add(price4);

        saleCount = (TextView) rootView.findViewById(R.id.product_details_saleCount);
        stock = (TextView) rootView.findViewById(R.id.product_details_stock);
        region = (TextView) rootView.findViewById(R.id.product_details_region);
        illustrate = (TextView) rootView.findViewById(R.id.product_details_illustrate);
        addressName = (TextView) rootView.findViewById(R.id.product_details_address_name);
        addressDetails = (TextView) rootView.findViewById(R.id.product_details_address_details);
        productIllustrate = (TextView) rootView.findViewById(R.id.product_details_product_illustrate);

        shopLay = (RelativeLayout) rootView.findViewById(R.id.product_details_shop_lay);

        // UNSPECIFIED specs with size 0 let the head image measure at the size it wants, with no
        // parent limit, before any layout pass has run.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headImg.measure( widthSpec , heightSpec );
        headImgHeight = headImg.getMeasuredHeight();
        headImgWidth = headImg.getMeasuredWidth();

    }

    /**
     * Stores the product for the shop click and fills the views from it. Each image URL is
     * AppConstants.imgHost followed by the product's path, loaded through Glide bound to this
     * fragment's lifecycle.
     */
    public void showProduct(Product product){
        this.product = product;
        //img 图片展示
        Glide.with(this).load(AppConstants.imgHost + product.getHeadImg()).into(headImg);
        Glide.with(this).load(AppConstants.imgHost + product.getUserHeadImg()).into(addressImg);

        //商品名
        goodsName.setText(product.getName());
        //折扣
        for(int i=0;i<product.getGoodsDisc().length;i++){
            Product.GoodsDisc goodsDisc = product.getGoodsDisc()[i];
            // The first tier uses its own format string, product_detail_num0, and later tiers
            // share product_detail_num. Both are filled with the tier's minimum quantity.
            if(i==0)
                numViews.get(i).setText(String.format(getString(R.string.product_detail_num0),goodsDisc.getMin()));
            else
                numViews.get(i).setText(String.format(getString(R.string.product_detail_num),goodsDisc.getMin()));

            priceViews.get(i).setText(String.format(getString(R.string.product_detail_price),goodsDisc.getPrice()));
        }
        //配送说明
        illustrate.setText(product.getInventoryDes());
        //库存
        stock.setText(String.format(getString(R.string.product_detail_stock),product.getNum()));
        //销量
        saleCount.setText(String.format(getString(R.string.product_detail_saleCount),product.getSaleCount()));
        //所在地
        region.setText(String.format(getString(R.string.product_detail_region),product.getRegion()));
        //店名地址
        addressName.setText(product.getShopName());
        addressDetails.setText(product.getAddress());
        //商品说明
        productIllustrate.setText(product.getGoodsDes());
    }

    public ProductDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScrollEdgeListener fails here with a RuntimeException.
        // The listener is set before onCreateView hands it to the scroll view.
        if (context instanceof ScrollEdgeListener) {
            this.scrollEdgeListener = (ScrollEdgeListener) context;
        } else {
            throw new RuntimeException("not implemented ScrollEdgeListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.product_details_share_text:
                CommonUtils.showShareDialog(getContext());
                break;
            case R.id.product_details_shop_lay:
                // product stays null until showProduct has run, so a tap on the shop row before
                // then does nothing.
                if(product!=null) {
                    Intent intent = new Intent(getContext(), StoreActivity.class);
                    // StoreActivity receives the product's shopId and a fixed type of 1.
                    intent.putExtra("shopId", product.getShopId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_productdetails, container, false);
        // initViews must run before the click listeners are set below, because it assigns shopLay
        // and shareText.
        initViews();
        scrollView = (ScrollViewExtend)rootView.findViewById(R.id.scrollView);
        // The listener comes from onAttach, which runs before onCreateView.
        scrollView.setScrollEdgeListener(scrollEdgeListener);
        shopLay.setOnClickListener(this);
        shareText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from holding the host after it is
        // gone.
        this.scrollEdgeListener = null;
    }

}
