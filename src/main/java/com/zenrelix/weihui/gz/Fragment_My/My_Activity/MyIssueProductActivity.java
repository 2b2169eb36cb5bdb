/*
 * Runs the screen that creates a product listing or edits an existing one, then posts it with its
 * images to the goods add endpoint. onCreate binds the views and fills the category spinner from
 * the shared category list, fetching that list when it is empty. For a new product it starts one
 * blank price row; when a product id came in the intent, it fetches that product and fills the
 * form. The price rows live in one list that the inner adapter renders and submit reads. On submit
 * the form is validated, the price tiers are packed into one string, and the images are turned
 * into bytes before a background thread sends the request.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import okhttp3.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.Fragment_My.ImageShowActivity;
import com.zenrelix.weihui.gz.JavaBean.Product;
import com.zenrelix.weihui.gz.JavaBean.Sort;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.MyGridView;
import com.zenrelix.weihui.gz.UI.adapter.ImageAdapter;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.ImageUtils;
import com.zenrelix.weihui.gz.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIssueProductActivity extends ToolbarActivity implements View.OnClickListener {

    private Spinner typeSpinner;
    private EditText nameEdit;
    private ListView priceListView;
    private Button addPriceButton;
    private EditText stockExplainEdit;
    private EditText explainEdit;
    private EditText commissionEdit;
    private Button issueButton;
    private ArrayAdapter<String> sortAdapter;
    private PriceAdapter priceAdapter;
    /**
     * Server id of the chosen category; it starts as the first cached category and then follows
     * the spinner selection.
     */
    int sortId;
    private MyGridView imageGrid;
    private ImageAdapter imageAdapter;
    private Product product;
    /**
     * Product being edited, read from the intent. -1 means a new product, which gets the blank
     * first row and the local-file image path in submit.
     */
    private int productId;
    Dialog progressDialog;
    /**
     * Image bytes gathered during submit. It is cleared once validation passes, and on the edit
     * path its size counts how many image loads have finished.
     */
    private List<ByteArrayOutputStream> imageStreams=new ArrayList<>();
    /**
     * Image locations shown in the grid and uploaded on submit. The picker appends to it, and the
     * preview screen can replace the whole list.
     */
    private List<String> imagePaths=new ArrayList<>();
    /**
     * Price tiers in display order. PriceAdapter renders this list and submit reads it; each row
     * after the first starts one above the previous row's maximum.
     */
    List<PriceRow> priceRows=new ArrayList<>();

    /**
     * Fetches the top-level categories (parent id "0"), stores them in the shared
     * AppConstants.sortList and appends their names to the spinner adapter. It is called only from
     * onCreate, when the cached list is empty.
     */
    private void loadSorts() {
        ApiClient.createRequest("/app/goodsSort/get.api")
                .addParam("pid", "0")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String jsonString) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            Gson gson = new Gson();
                            // The response holds the categories as a JSON array under "list". Gson
                            // maps it with a TypeToken because the generic list type is erased at
                            // runtime.
                            AppConstants.sortList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<Sort>>() {
                            }.getType());
                            for (Sort sort : AppConstants.sortList) {
                                sortAdapter.add(sort.getName());
                            }
                            typeSpinner.setAdapter(sortAdapter);
                        } catch (JSONException e) {
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    /**
     * Fetches one product's detail for editing, sending the product id and the logged-in user's id
     * from preferences. It fills the form once the "goods" object parses. A server fault shows its
     * message; a JSON error only prints a stack trace and leaves the form empty.
     */
    private void loadProduct() {
        ApiClient.createRequest("/app/goods/detail.api")
                .addParam("goodsId", "" + productId)
                .addParam("userId", "" + PreferenceHelper.getInstance(this).get("id", Long.class))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.show(MyIssueProductActivity.this, message);
                    }

                    @Override
                    public void onResult(String jsonString) {

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String goodsJson = String.valueOf(jsonObject.getJSONObject("goods"));
                            Gson gson = new Gson();
                            product = gson.fromJson(goodsJson, new TypeToken<Product>() {
                            }.getType());
                            // fillForm dereferences product fields, so it runs only when Gson
                            // produced an object.
                            if (product != null) {
                                fillForm();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Copies the fetched product into the views. Images become one list with the head image first,
     * then the gallery images, each prefixed with the image host; a head image plus two gallery
     * images gives three grid entries. The spinner moves to the category whose sortLevel matches;
     * with several matches the last one wins, because the loop does not stop.
     */
    private void fillForm() {
        String headimg = product.getHeadImg();
        String[] imgList = product.getImgList();
        String[] photoAddress = new String[imgList.length + 1];
        photoAddress[0] = headimg;
        for (int i = 0; i < imgList.length; i++) {
            photoAddress[i + 1] = imgList[i];
        }

        imagePaths.clear();
        for(String url:photoAddress){
            imagePaths.add(AppConstants.imgHost + url);
        }
        imageGrid.setAdapter(new ImageAdapter(context, imagePaths));

        for (int i = 0; i < AppConstants.sortList.size(); i++) {
            if (AppConstants.sortList.get(i).getSortLevel().equals(product.getSortLevel())) {
                typeSpinner.setSelection(i, true);
            }
        }
        nameEdit.setText(product.getName());

        // Each server discount tier goes through addRow, so only the first tier keeps its server
        // minimum. Later tiers take the previous row's maximum plus one, and at most four are
        // added.
        Product.GoodsDisc[] goodsDiscs = product.getGoodsDisc();
        for (Product.GoodsDisc goodsDisc : goodsDiscs) {
            int minNum = goodsDisc.getMin();
            int maxNum = goodsDisc.getMax();
            double price = goodsDisc.getPrice();
            PriceRow pr = new PriceRow();
            pr.minNum = minNum;
            pr.maxNum = maxNum;
            pr.price = price;
            priceAdapter.addRow(minNum, maxNum, price);
        }
        // setText runs the one-decimal watcher below, so a commission such as 12.34 shows as 12.3.
        commissionEdit.setText(String.valueOf(product.getCommission()));
        stockExplainEdit.setText(product.getInventoryDes());
        explainEdit.setText(product.getGoodsDes());
    }

    /**
     * Looks up the form views and attaches the watcher that keeps the commission field a decimal
     * with at most one digit after the point.
     */
    private void bindViews() {
        typeSpinner = (Spinner) findViewById(R.id.issue_product_type);
        nameEdit = (EditText) findViewById(R.id.issue_product_name);
        priceListView = (ListView) findViewById(R.id.issue_product_price_listView);
        addPriceButton = (Button) findViewById(R.id.issue_product_add_price);
        stockExplainEdit = (EditText) findViewById(R.id.issue_product_stock_explain);
        explainEdit = (EditText) findViewById(R.id.issue_product_explain);
        commissionEdit = (EditText) findViewById(R.id.issue_product_commission);
        issueButton = (Button) findViewById(R.id.issue_product_issue);
        imageGrid = (MyGridView) findViewById(R.id.issue_product_img_gridView);

        commissionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts extra decimals. For "12.34" the point is at index 2, and 5 - 1 - 2 = 2
                // digits follow, which is more than one, so the text becomes subSequence(0, 4) =
                // "12.3" with the cursor at the end. Each setText runs this watcher again on the
                // new text.
                if (s.toString().contains(".")) {
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        commissionEdit.setText(s);
                        commissionEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    commissionEdit.setText(s);
                    commissionEdit.setSelection(2);
                }

                // A leading zero may be followed only by a point, so typing "05" leaves just "0"
                // and whole numbers never start with zero.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        commissionEdit.setText(s.subSequence(0, 1));
                        commissionEdit.setSelection(1);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Validates the form, builds the request and starts the upload. The button stays disabled and
     * the loading dialog stays shown until a result arrives, so the request is not started again
     * while one is in flight.
     */
    private void submit() {
        // validate
        String name = nameEdit.getText().toString().trim();
        if (name.equals("")) {
            ToastUtil.show(context, R.string.product_can_not_null);
            return;
        }

        String commissionText = commissionEdit.getText().toString().trim();
        // Commission must be at least 0.01. An empty field is caught first, so parseDouble never
        // sees an empty string.
        if(commissionText.equals("") || Double.parseDouble(commissionText)<0.01){
            ToastUtil.show(context,R.string.product_commission);
            return;
        }

        // 拼接价格区间：最小/最大/价格
        StringBuilder builder=new StringBuilder();
        double lowestPrice=Double.MAX_VALUE;
        // Each row's validate re-reads its fields into minNum, maxNum and price; the first invalid
        // row shows a toast and stops the submit. For tiers 1–10 at 5.5 and 11–20 at 4.8, the
        // builder holds "1/10/5.5/11/20/4.8/" and lowestPrice ends at 4.8.
        for (PriceRow row:priceRows){
            if(row.validate()){
                builder.append(row.minNum+"/"+row.maxNum+"/"+row.price+"/");
                lowestPrice=(row.price<lowestPrice?row.price:lowestPrice);
            }else {
                ToastUtil.show(context,R.string.product_need_price);
                return;
            }
        }
        // Drops the trailing "/" that every row appends, so two rows give "1/10/5.5/11/20/4.8".
        // With no price rows, as while an edited product has not arrived, the form is refused.
        if (priceRows.size() == 0) {
            ToastUtil.show(context, R.string.product_need_price);
            return;
        }
        builder.deleteCharAt(builder.length()-1);
        // The last tier's maximum is sent as "num" and the lowest tier price as "price"; with the
        // tiers above, those are 20 and 4.8.
        PriceRow priceRow=priceRows.get(priceRows.size()-1);
        progressDialog.show();
        issueButton.setEnabled(false);
        final com.gartarex.ksbk.baseprojectlib.util.http.RequestParams params = ApiClient.createRequest("/app/goods/add.api")
                .addParam("name", nameEdit.getText().toString())
                .addParam("sortId", String.valueOf(sortId))
                .addParam("inventoryDes", stockExplainEdit.getText().toString())
                .addParam("desc", explainEdit.getText().toString())
                .addParam("commission", commissionEdit.getText().toString())
                .addParam("shopId",String.valueOf(PreferenceHelper.getInstance(context).get("shopId",Integer.class)))
                .addParam("num",String.valueOf(priceRow.maxNum))
                .addParam("discInfo",builder.toString())
                .addParam("price",String.valueOf(lowestPrice));
        // Emptied so that streams from an earlier failed attempt neither count toward completion
        // nor get uploaded again.
        imageStreams.clear();

        // For an edited product the paths may be server URLs, so every image is loaded through
        // Glide and re-encoded to bytes instead of being compressed from a file.
        if(productId!=-1){
            // Glide results can arrive in any order, so each result is stored at its own index
            // here, while imageStreams only counts arrivals.
            final ByteArrayOutputStream[] orderedStreams=new ByteArrayOutputStream[imagePaths.size()];
            for(int i=0;i<imagePaths.size();i++){
                final int index=i;
                Glide.with(context)
                        .load(imagePaths.get(i))
                        .asBitmap()
                        .toBytes()
                        .into(new SimpleTarget<byte[]>() {

                            @Override
                            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
                                try {
                                    outputStream.write(resource);
                                    imageStreams.add(outputStream);
                                    orderedStreams[index]=outputStream;
                                } catch (IOException e) {
                                    ToastUtil.logException(e);
                                }
                                // The upload starts only when every load has reported, and the
                                // request is built and sent on a new thread rather than in this
                                // callback. If any load fails, onLoadFailed restores the button,
                                // the count never reaches the total, and nothing is sent.
                                if(imageStreams.size()==imagePaths.size()){
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passes the edited product's id along with the form.
                                            if(productId!=-1){
                                                params.addParam("goodsId", productId);
                                            }
                                            // Images go in the order of imagePaths, whatever the
                                            // order their loads complete in, so the head image is
                                            // uploaded first.
                                            for (ByteArrayOutputStream os:orderedStreams){
                                                try {
                                                    params.addParam("goodsImgs", os.toByteArray());
                                                    os.close();
                                                } catch (IOException e) {
                                                    ToastUtil.logException(e);
                                                }
                                            }
                                            // Failure and fault re-enable the button and close the
                                            // dialog so the user can try again; success closes the
                                            // screen.
                                            params.execute(new ApiClient.ApiCallback() {
                                                @Override
                                                public void onFailure(Request response, Exception e) {
                                                    super.onFailure(response, e);
                                                    ToastUtil.show(context, R.string.send_faile);
                                                    issueButton.setEnabled(true);
                                                    progressDialog.dismiss();
                                                }
                                                @Override
                                                public void onFault(String code, String message) {
                                                    super.onFault(code, message);
                                                    ToastUtil.show(context, message);
                                                    issueButton.setEnabled(true);
                                                    progressDialog.dismiss();
                                                }
                                                @Override
                                                public void onResult(String jsonString) {
                                                    ToastUtil.show(context, R.string.issue_product_success);
                                                    progressDialog.dismiss();
                                                    finish();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                ToastUtil.show(context, R.string.send_faile);
                                issueButton.setEnabled(true);
                                progressDialog.dismiss();
                            }
                        });

            }
            // The edit path ends here; its request goes out from the Glide callbacks.
            return;
        }
        // New product: each path is compressed on this thread. A path whose compression returns
        // null is skipped, so fewer images than shown can be sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : imagePaths) {
                    ByteArrayOutputStream os = ImageUtils.compressFile(path);
                    if (os != null) imageStreams.add(os);
                }
                if(productId!=-1){
                    params.addParam("goodsId", productId);
                }
                for (ByteArrayOutputStream os:imageStreams){
                    try {
                        params.addParam("goodsImgs", os.toByteArray());
                        os.close();
                    } catch (IOException e) {
                        ToastUtil.logException(e);
                    }
                }
                params.execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Request response, Exception e) {
                        super.onFailure(response, e);
                        ToastUtil.show(context, R.string.send_faile);
                        issueButton.setEnabled(true);
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.show(context, message);
                        issueButton.setEnabled(true);
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onResult(String jsonString) {
                        ToastUtil.show(context, R.string.issue_product_success);
                        progressDialog.dismiss();
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Sets a ListView's height to the sum of its rows so it shows every row without scrolling.
     * Each row is measured with an unspecified size (measure(0, 0)), then the dividers between
     * rows are added: three 100px rows with 2px dividers give 300 + 2 × 2 = 304.
     */
    public void adjustListHeight(ListView listView) {
        if (listView == null)
            return;

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {

            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Handles the two child screens started from the image grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选中照片
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Request 1 is the image picker. Its selected paths are appended after the existing
            // ones, and a new ImageAdapter is set so the grid shows the longer list.
            imagePaths.addAll(data.getStringArrayListExtra("select_result"));
            imageGrid.setAdapter(new ImageAdapter(context, imagePaths));
        }
        // 图片预览
        if (resultCode ==RESULT_OK&&requestCode==1640){
            // Request 1640 is the preview screen, which returns a full list; the field is replaced
            // by that list, not merged with it.
            imagePaths= (List<String>) data.getSerializableExtra("list");
            imageGrid.setAdapter(new ImageAdapter(context, imagePaths));
        }
    }

    /**
     * Routes taps from the add-tier and publish buttons registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_product_add_price:
                priceAdapter.addEmptyRow();
                break;
            case R.id.issue_product_issue:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_issue_product);
        bindViews();
        progressDialog = CommonUtils.createLoadingDialog(context);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.issue_product));
        // -1 when the intent carries no "productId", meaning a new product.
        productId = getIntent().getIntExtra("productId", -1);
        if (AppConstants.sortList.size() != 0) {
            sortId = AppConstants.sortList.get(0).getId();
        }
        sortAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (Sort sort : AppConstants.sortList) {
            sortAdapter.add(sort.getName());
        }
        typeSpinner.setAdapter(sortAdapter);

        // With no cached categories, the spinner stays empty until loadSorts fills it.
        if (AppConstants.sortList == null || AppConstants.sortList.size() == 0) {
            loadSorts();
        }

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sortId = AppConstants.sortList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A new product starts with one blank tier beginning at 1. An edited product gets its
        // tiers from fillForm after the detail arrives.
        priceAdapter = new PriceAdapter();
        if (productId == -1) {
            priceAdapter.addEmptyRow();
        }
        priceListView.setAdapter(priceAdapter);
        addPriceButton.setOnClickListener(this);
        issueButton.setOnClickListener(this);

        imageAdapter = new ImageAdapter(context, imagePaths);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell one past the last path opens the picker, limited so the total stays at
                // nine or fewer; with six images, up to three more can be picked. Any other cell
                // opens the preview at that image, whose result comes back as request 1640.
                if (position == imagePaths.size()) {
                    if (imagePaths.size() < 9) {
                        AppConstants.maxSelectCount = 9 - imagePaths.size();
                        CommonUtils.pickImages(MyIssueProductActivity.this, AppConstants.maxSelectCount);
                    }else {
                        ToastUtil.show(context,R.string.sale_product_img_limit);
                    }
                }else {
                    Intent intent=new Intent(context,ImageShowActivity.class);
                    intent.putExtra("list",(Serializable)imagePaths);
                    intent.putExtra("position",position);
                    startActivityForResult(intent,1640);
                }
            }
        });
        // loadProduct runs last because fillForm writes into the adapters and views set up above.
        if(productId!=-1){
            loadProduct();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards runtime permission results to the shared PermissionManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions,grantResults);
    }

    /**
     * One price tier. It owns an inflated row view, which the adapter returns directly, and the
     * last values read from it. The number fields hold what addRow set or what validate last
     * parsed; typing alone does not update them.
     */
    private class PriceRow {
        View rowView;
        EditText number1Edit;
        EditText number2Edit;
        EditText priceEdit;
        ImageView reduceButton;
        int minNum;
        int maxNum;
        double price;

        public PriceRow() {
            rowView = View.inflate(MyIssueProductActivity.this, R.layout.issue_product_price_lay, null);
            number1Edit = (EditText) rowView.findViewById(R.id.issue_product_number1);
            number2Edit = (EditText) rowView.findViewById(R.id.issue_product_number2);
            priceEdit = (EditText) rowView.findViewById(R.id.issue_product_price);
            reduceButton = (ImageView) rowView.findViewById(R.id.issue_product_reduce);

            // Works like the commission watcher but allows two decimals, so "3.456" becomes
            // "3.45".
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().contains(".")) {
                        if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            priceEdit.setText(s);
                            priceEdit.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        priceEdit.setText(s);
                        priceEdit.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            priceEdit.setText(s.subSequence(0, 1));
                            priceEdit.setSelection(1);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * Parses the minimum, then the maximum, then the price, storing each into its field as it
         * passes, and shows one toast at the first failure. Valid means a minimum above 0, a
         * maximum above the minimum and a non-empty price: 5–5 fails at the maximum, while 5–6 at
         * price 2 passes.
         */
        public boolean validate() {
            boolean valid = false;
            String number1 = number1Edit.getText().toString();
            String number2 = number2Edit.getText().toString();
            String priceString = priceEdit.getText().toString();

            if (!number1.equals("") && Integer.parseInt(number1) > 0) {
                minNum = Integer.parseInt(number1);
                if (!number2.equals("") && Integer.parseInt(number2) > minNum) {
                    maxNum = Integer.parseInt(number2);
                    if (!priceString.equals("")) {
                        price = Double.parseDouble(priceString);
                        valid = true;
                    } else {
                        ToastUtil.show(context, R.string.input_current_value);
                    }
                } else {
                    ToastUtil.show(context, R.string.input_current_value);
                }
            } else {
                ToastUtil.show(context, R.string.input_current_value);
            }
            return valid;
        }
    }

    /**
     * Renders priceRows and controls how tiers are added and removed, so each tier follows
     * straight on from the one before.
     */
    private class PriceAdapter extends BaseAdapter {
        /**
         * A blank tier starts at 1; -1 leaves the maximum and price empty, since addRow fills them
         * only when above 0. The 1 is used only when the list is empty.
         */
        public void addEmptyRow() {
            addRow(1, -1, -1);
        }

        public void addRow(int minNum, int maxNum, double price) {
            if (priceRows.size() >= 4) {
                ToastUtil.show(context, R.string.issue_product_price_limit);
            } else {
                PriceRow priceRow = new PriceRow();
                if (priceRows.size() == 0) {
                    priceRow.minNum = minNum;
                } else {
                    // A later tier needs a valid previous tier and starts one above its maximum,
                    // so after 1–10 the new row begins at 11. If the previous tier is invalid, its
                    // toast shows and nothing is added.
                    if (priceRows.get(priceRows.size() - 1).validate()) {
                        priceRow.minNum = priceRows.get(priceRows.size() - 1).maxNum + 1;
                    }else {
                        return;
                    }
                }
                priceRow.number1Edit.setText(String.valueOf(priceRow.minNum));
                if (maxNum > 0) {
                    priceRow.maxNum = maxNum;
                    priceRow.number2Edit.setText(String.valueOf(priceRow.maxNum));
                }
                if (price > 0) {
                    priceRow.price = price;
                    priceRow.priceEdit.setText(String.valueOf(priceRow.price));
                }
                priceRows.add(priceRow);
                // The list height is recalculated after each change because the ListView is sized
                // to its content.
                priceAdapter.notifyDataSetChanged();
                adjustListHeight(priceListView);
            }
        }

        /**
         * Only the last tier can be removed, and removal never takes the list below one tier.
         */
        public void removeLastRow() {
            if (priceRows.size() > 1) {
                priceRows.remove(priceRows.size() - 1);
                priceAdapter.notifyDataSetChanged();
                adjustListHeight(priceListView);
            }
        }

        @Override
        public int getCount() {
            return priceRows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns the row's own view and ignores convertView, so each tier keeps its EditText
         * contents. The remove icon shows only on the last row, and only when there are two or
         * more rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceRow priceRow = priceRows.get(position);
            if (position == 0 || position != priceRows.size() - 1) {
                priceRow.reduceButton.setVisibility(View.GONE);
            } else {
                priceRow.reduceButton.setVisibility(View.VISIBLE);
            }

            priceRow.reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeLastRow();
                }
            });

            // The minimum is editable only while there is a single tier; each later minimum comes
            // from the previous row's maximum.
            if(getCount()==1&&position==0){
                priceRow.number1Edit.setFocusableInTouchMode(true);
                priceRow.number1Edit.setEnabled(true);
            }else {
                ToastUtil.logDebug(getCount()+"---count    "+position);
                priceRow.number1Edit.setEnabled(false);
            }

            // Rows before the last are locked, so a maximum that the next row's minimum was
            // derived from cannot change afterwards.
            if(position<getCount()-1){
                priceRow.number2Edit.setEnabled(false);
                priceRow.priceEdit.setEnabled(false);
            }else {
                priceRow.number2Edit.setEnabled(true);
                priceRow.priceEdit.setEnabled(true);
            }

            return priceRow.rowView;
        }
    }
}
