/*
 * Shows one product's details, switches to its image list by scrolling, and offers follow, chat,
 * store, add-to-cart and order actions. onCreate adds ProductDetailsFragment and then calls
 * loadDetail, which fills the product, builds the ImageListFragment and sets the follow box and
 * title. Both fragments report scroll edges through ScrollEdgeListener. The activity answers by
 * hiding one fragment and showing the other, adding the image list the first time. Every action
 * except opening the store first needs a stored login flag, and all of them wait for product to be
 * loaded.
 */
package com.zenrelix.weihui.gz.DetailPage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.JavaBean.Product;
import com.zenrelix.weihui.gz.OrderPayPage.ImmOrderSureActivity;
import com.zenrelix.weihui.gz.ProductDetails_Fragment.ProductDetailsFragment;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends ToolbarActivity implements View.OnClickListener,ScrollEdgeListener {

    ProductDetailsFragment detailFragment;
    ImageListFragment imageFragment;
    CheckBox focusCheck;
    Button connectShopsButton;
    Button merchantButton;
    Button addCartButton;
    Button immediateOrderButton;
    int productId;
    Product product;
    Dialog loadingDialog;
    /**
     * Set once the first add of the image fragment has been committed, so a second lower-edge
     * event cannot add it again.
     */
    private boolean imageLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        productId = getIntent().getIntExtra("product_id",0);
        // A non-zero "canBuy" extra hides the action bar, which holds the follow, chat, store,
        // cart and order buttons.
        if(getIntent().getIntExtra("canBuy",0)!=0){
            findViewById(R.id.operate_ll).setVisibility(View.GONE);
        }
        loadingDialog = CommonUtils.createLoadingDialog(context);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText("商品详情");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A screen rebuilt from its saved state gets its fragments back from the manager.
        if(savedInstanceState!=null){
            detailFragment = (ProductDetailsFragment) fragmentManager.findFragmentByTag("ProductDetailsFragment");
            imageFragment = (ImageListFragment) fragmentManager.findFragmentByTag("ImageListFragment");
        }else {
            detailFragment = new ProductDetailsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only the details fragment is added at start. The image fragment cannot exist until
            // loadDetail has the product's image list.
            transaction.add(R.id.fragment_ll,detailFragment,"ProductDetailsFragment").commit();
        }
        initViews();
        loadDetail();
    }


    private void initViews() {
        focusCheck = (CheckBox)findViewById(R.id.focus_bt);
        connectShopsButton = (Button) findViewById(R.id.connect_shops);
        merchantButton = (Button) findViewById(R.id.merchant_bt);
        addCartButton = (Button) findViewById(R.id.add_cart);
        immediateOrderButton = (Button) findViewById(R.id.immediately_order);

        focusCheck.setOnClickListener(this);
        connectShopsButton.setOnClickListener(this);
        merchantButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        immediateOrderButton.setOnClickListener(this);
    }




    /**
     * Fetches the product for this id and user. The user id comes from preferences and is sent as
     * its string form, even when no id is stored.
     */
    private void loadDetail() {
        ApiClient.createRequest("/app/goods/detail.api")
                .addParam("goodsId",productId+"")
                .addParam("userId",PreferenceHelper.getInstance(this).get("id",Long.class)+"")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.showToast(DetailActivity.this,msg);
                    }

                    @Override
                    public void onResult(String json) {
                        try {
                            // Only the "goods" object is used. It is turned back into text so Gson
                            // can map it onto Product.
                            JSONObject jsonObject = (new JSONObject(json)).getJSONObject("goods");
                            String goodsJson = String.valueOf(jsonObject);
                            Gson gson = new Gson();
                            product = gson.fromJson(goodsJson, Product.class);
                            detailFragment.showProduct(product);
                            // Until this runs imageFragment is null (unless restored), so a
                            // lower-edge event before the detail arrives is ignored.
                            if(imageFragment==null)
                                imageFragment = new ImageListFragment(Arrays.asList(product.getImgList()));
                            // Any non-zero isFollow marks the product as followed; otherwise the
                            // box keeps its layout state.
                            if(product.getIsFollow()!=0){
                                focusCheck.setChecked(true);
                            }
                            // Titles are cut to their first 10 characters. A 14-character name
                            // shows its first 10, and a name of 10 or fewer is shown whole.
                            if(product.getName().length()>10){
                                setTitleText(product.getName().substring(0,10));
                            }else{
                                setTitleText(product.getName());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Fires only for the image list, and only when the details are hidden. The image fragment is
     * then hidden and the details shown with the upward animation.
     */
    @Override
    public void onUpperEdgeReached(String fragmentName) {
        // scrolling up past the image list brings the details back
        if(fragmentName.equals("ImageListFragment") && !detailFragment.isVisible()){
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_up_in, R.anim.fragment_down_out).hide(imageFragment).show(detailFragment).commit();
        }
    }

    @Override
    public void onLowerEdgeReached(String fragmentName) {
        // scrolling down past the details reveals the image list, adding it the first time
        if(fragmentName.equals("ProductDetailsFragment")){
            // The add uses the first branch only once. Later events take the show branch when the
            // image list is added but hidden.
            if(imageFragment != null) {
                if (!imageFragment.isAdded()) {
                    // commit runs later, so isAdded can still be false on a second edge event
                    // right after the first. The flag stops that event from adding the fragment
                    // twice.
                    if (!imageLoaded) {
                        imageLoaded = true;
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fragment_down_in, R.anim.fragment_up_out)
                                .hide(detailFragment).add(R.id.fragment_ll, imageFragment, "ImageListFragment").commit();
                    } else {
                        ToastUtil.logDebug("bIsLoad");
                    }
                } else {
                    if (!imageFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fragment_down_in, R.anim.fragment_up_out).hide(detailFragment)
                                .show(imageFragment).commit();
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go to the login screen when the stored "loginStats" flag is false, except the
        // store button, which works logged out.
        if(!PreferenceHelper.getInstance(context).getPrefs().getBoolean("loginStats",false)&&v.getId()!=R.id.merchant_bt){
            // the follow box has already flipped: it shows its old state again
            if(v.getId()==R.id.focus_bt)focusCheck.toggle();
            startActivity(new Intent(context, LoginActivity.class));
        }else {
            // Clicks before the product loads do nothing.
            if (product!=null) {
                switch (v.getId()) {
                    case R.id.focus_bt:
                        // A CheckBox flips its checked state before the click listener runs, so
                        // checked here is the new state: checked sends 1 (follow) and unchecked
                        // sends 0.
                        if(focusCheck.isChecked())follow(1);
                        else follow(0);
                        break;
                    case R.id.connect_shops:
                        ChatHelper.openChat(context, String.valueOf(product.getUserId()));
                        break;
                    case R.id.merchant_bt:
                        Intent i = new Intent(context, StoreActivity.class);
                        i.putExtra("shopId", product.getShopId());
                        i.putExtra("type", 1);
                        startActivity(i);
                        break;
                    case R.id.add_cart:
                        // Adds to the cart the minimum quantity of the first price tier.
                        addToCart(product.getGoodsDisc()[0].getMin());
                        break;
                    case R.id.immediately_order:
                        final View view = View.inflate(this, R.layout.activity_personal_name_edit, null);
                        final EditText numEdit = (EditText) view.findViewById(R.id.personal_name_edit);
                        // The signed flag lets a minus sign be typed. A negative number stays
                        // below the minimum and is rejected on confirm.
                        numEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        numEdit.setText("");
                        numEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // empty input falls back to the minimum, input above the stock is capped at the stock
                                try {
                                    // Example with a minimum of 5 and a stock of 20: clearing the
                                    // field puts back "5", typing 30 gives 30 ≥ 5 and 30 > 20 so
                                    // it becomes "20", and typing 3 is left for the confirm check.
                                    // Each replace fires this watcher again, and the value written
                                    // in always passes unchanged.
                                    if (s.toString().equals("")) {
                                        s.replace(0, s.length(),product.getGoodsDisc()[0].getMin()+"");
                                    } else if (Integer.parseInt(s.toString()) >= product.getGoodsDisc()[0].getMin()
                                            && Integer.parseInt(s.toString()) > product.getNum()) {
                                        s.replace(0, s.length(), product.getNum() + "");
                                    }
                                }catch (NumberFormatException e){
                                    ToastUtil.logException(e);
                                }
                            }
                        });
                        CustomDialog dialog = new CustomDialog.Builder(context).setContentView(view).setTitle(R.string.order_change_num).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty field closes the dialog without any action.
                                if (numEdit.getText().length() != 0) {
                                    int num;
                                    try {
                                        num = Integer.parseInt(numEdit.getText().toString());
                                    } catch (NumberFormatException e) {
                                        ToastUtil.showToast(context, "请输入正确数值,不能低于最小批发量");
                                        return;
                                    }
                                    // Values below the first tier's minimum show the same toast as
                                    // unparsable input, and no order screen opens.
                                    if (num < product.getGoodsDisc()[0].getMin()) {
                                        ToastUtil.showToast(context, "请输入正确数值,不能低于最小批发量");
                                    } else {
                                        Intent intent = new Intent(context, ImmOrderSureActivity.class);
                                        intent.putExtra("goodsId", product.getId());
                                        // The quantity is parsed again from the trimmed text, so a
                                        // value with surrounding spaces that Integer.parseInt
                                        // rejected above never reaches this point.
                                        intent.putExtra("num", Integer.valueOf(numEdit.getText().toString().trim()));
                                        intent.putExtra("shopId", product.getShopId());
                                        startActivity(intent);
                                    }
                                }
                            }
                        }).create();
                        dialog.show();
                        break;
                }
            }
        }
    }
    /**
     * Posts the quantity with this product and the stored user id. Success and fault both only
     * show a toast.
     */
    private void addToCart(int num){
        ApiClient.createRequest("/app/shopcar/save.api").addParam("num",num+"")
                .addParam("goodsId",productId+"")
                .addParam("userId",PreferenceHelper.getInstance(context).get("id",Long.class)+"")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.showToast(context,msg);
                    }

                    @Override
                    public void onResult(String json) {
                        ToastUtil.showToast(context,"已添加至购物车");

                    }
                });
    }

    /**
     * type 1 follows and 0 unfollows. The loading dialog shown first is dismissed on request
     * failure, on fault and on success, so none of the three paths leave it open.
     */
    private void follow(int type) {
        loadingDialog.show();
        ApiClient.createRequest("/app/goodsFollow/follow.api").addParam("type", String.valueOf(type))
                .addParam("goodsId", String.valueOf(productId))
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.showToast(context, msg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResult(String json) {
                        loadingDialog.dismiss();
                    }
                });

    }

}
