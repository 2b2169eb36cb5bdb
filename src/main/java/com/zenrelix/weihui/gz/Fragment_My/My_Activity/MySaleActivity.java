/*
 * Collects a consignment sale listing (contact name, phone, region, street address, product name,
 * category, description, price, stock note and photos) and posts it to the save endpoint. onCreate
 * binds the views, fills the category spinner from AppConstants.sortList and wires the photo grid.
 * The grid's last cell opens the image picker, capped so that no more than nine photos can be
 * picked, and any other cell opens a preview. onActivityResult then appends to or replaces
 * imagePaths and gives the grid a new adapter. submitIssue checks the fields in a fixed order,
 * then compresses and attaches each photo on a worker thread before executing the request. The
 * region text comes from showRegionPicker, and a TextWatcher keeps the price field in a simple
 * decimal form.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenrelix.weihui.gz.Fragment_My.ImageShowActivity;
import com.zenrelix.weihui.gz.JavaBean.Province;
import com.zenrelix.weihui.gz.JavaBean.Sort;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.MyGridView;
import com.zenrelix.weihui.gz.Util.AppConstants;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AreaDao;
import com.zenrelix.weihui.gz.Util.AreaPicker;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.ImageUtils;
import com.zenrelix.weihui.gz.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySaleActivity extends ToolbarActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Text inputs read by submitIssue; each value is trimmed before the emptiness and length
     * checks.
     */
    private EditText nameInput, phoneInput, addressDetailInput, productNameInput, productDescInput, priceInput, stockDescInput;
    private ImageView itemImage;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private MyGridView imageGrid;
    private Spinner productTypeSpinner;
    private Button applyButton;
    private ImageGridAdapter imageAdapter;
    private AreaDao provinceSource;
    private List<Province> provinces;
    private List<String> provinceNames;
    /**
     * Compressed photo bytes for the current submission: cleared at the start of each submit, then
     * filled by the worker thread.
     */
    private List<ByteArrayOutputStream> imageStreams = new ArrayList<>();
    /**
     * Local paths of the chosen photos in display order. The grid shows one cell per entry plus a
     * trailing add cell, and a preview result replaces the whole list.
     */
    private List<String> imagePaths = new ArrayList<>();
    DisplayImageOptions imageOptions;
    int imageSize, imagePadding;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_sale);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.my_sale));
        imageAdapter = new ImageGridAdapter();
        bindViews();
        // Caches in memory only, shows the pic drawable while loading, on failure and for an empty
        // URI, and decodes as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.pic)
                .showImageOnFail(R.drawable.pic)
                .showImageOnLoading(R.drawable.pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Dimension resources come back in pixels as floats; the cast to int drops any fraction.
        imageSize = (int) getResources().getDimension(R.dimen.size_100);
        imagePadding = (int) getResources().getDimension(R.dimen.padding_10);
        provinceSource = new AreaDao();
        progressDialog = CommonUtils.createLoadingDialog(context);
        loadProvinces();
        // Entries are added in the same order as AppConstants.sortList, so a spinner position
        // indexes the same Sort in that list; submitIssue relies on this to find the category id.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Sort sort : AppConstants.sortList) {
            typeAdapter.add(sort.getName());
        }
        productTypeSpinner.setAdapter(typeAdapter);

        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // getCount is imagePaths.size() + 1, so the position equal to the size is the
                // trailing add cell. With 3 photos, positions 0 to 2 are photos and 3 is the add
                // cell.
                if (position == imagePaths.size()) {//表示点中加号
                    if (imagePaths.size() < 9) {
                        // Only the remaining slots up to nine may be picked: with 3 photos already
                        // chosen, the picker is limited to 9 - 3 = 6.
                        AppConstants.maxSelectCount = 9 - imagePaths.size();
                        AppConstants.maxSelectCount = 9 - imagePaths.size();
                        CommonUtils.pickImages(MySaleActivity.this, AppConstants.maxSelectCount);
                    } else {

                        Toast.makeText(MySaleActivity.this,
                                getString(R.string.sale_product_img_limit),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The preview receives the whole list, and its result comes back under request
                    // code 1672.
                    Intent previewIntent = new Intent(context, ImageShowActivity.class);
                    previewIntent.putExtra("list", (Serializable) imagePaths);
                    startActivityForResult(previewIntent, 1672);
                }

            }
        });
        addressLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Both long text fields share the touch listener, so the parent view does not take over
        // scrolling inside them.
        productDescInput.setOnTouchListener(this);
        stockDescInput.setOnTouchListener(this);
    }

    /**
     * Replaces provinces with the AreaDao query result and appends each name to provinceNames, so
     * the same index refers to the same province in both lists.
     */
    private void loadProvinces() {
        if (provinces == null) {
            provinces = new ArrayList<>();
        }
        if (provinceNames == null) {
            provinceNames = new ArrayList<>();
        }
        provinces = provinceSource.queryProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getProvinceName());
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.sale_name);
        phoneInput = (EditText) findViewById(R.id.sale_telephone);
        addressLayout = (RelativeLayout) findViewById(R.id.sale_address_lay);
        addressText = (TextView) findViewById(R.id.sale_address);
        addressDetailInput = (EditText) findViewById(R.id.sale_address_details);
        itemImage = (ImageView) findViewById(R.id.sale_img_item);
        imageGrid = (MyGridView) findViewById(R.id.sale_img_gridView);
        productNameInput = (EditText) findViewById(R.id.sale_product_name);
        productTypeSpinner = (Spinner) findViewById(R.id.sale_product_type);
        productDescInput = (EditText) findViewById(R.id.sale_product_explain);
        priceInput = (EditText) findViewById(R.id.sale_product_price);
        stockDescInput = (EditText) findViewById(R.id.sale_product_stock_explain);
        applyButton = (Button) findViewById(R.id.sale_apply);

        // Rewrites the price as it is typed. Each setText fires this watcher again with the
        // corrected text, and that text then passes all three checks unchanged.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //添加监听只让小数点后面只输入两位
                if (s.toString().contains(".")) {
                    // The digits after the point number length - 1 - index of the point. For
                    // "12.345" that is 6 - 1 - 2 = 3, so the text is cut to its first index + 3 =
                    // 5 characters, "12.34", and the cursor goes to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        priceInput.setText(s);
                        priceInput.setSelection(s.length());
                    }
                }

                //以下为：解决输入“.”时不能输入
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    priceInput.setText(s);
                    priceInput.setSelection(2);
                }
                //如果以0（含多个0）开头的时候，后一位只能是.不能是其他的数
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceInput.setText(s.subSequence(0, 1));
                        priceInput.setSelection(1);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提交发布
     */
    private void submitIssue() {
        // Every field is trimmed first, so input made only of spaces counts as empty in the check
        // below.
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String region = addressText.getText().toString().trim();
        String addressDetail = addressDetailInput.getText().toString().trim();
        String productName = productNameInput.getText().toString().trim();
        String productType = productTypeSpinner.getSelectedItem().toString().trim();
        // The category id is looked up by spinner position in AppConstants.sortList, which depends
        // on the spinner having been filled from that list in the same order.
        int id = AppConstants.sortList.get(productTypeSpinner.getSelectedItemPosition()).getId();
        String desc = productDescInput.getText().toString().trim();
        String price = priceInput.getText().toString().trim();
        String stockDesc = stockDescInput.getText().toString().trim();
        if (!CommonUtils.isAnyEmpty(name, phone, region, addressDetail, productName, productType, desc, price, stockDesc)) {
            // The phone must be 11 digits: a 1, then a two-digit group from the listed ranges,
            // then 8 more digits. The checks run in order and only the first failing rule is
            // shown.
            if (!phone.matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")) {
                ToastUtil.show(this, "请正确输入手机号码");
            } else if (addressDetail.length() > 50) {
                ToastUtil.show(this, "地址长度有误,限50个字");
            } else if (productName.length() > 10) {
                ToastUtil.show(this, "商品名称长度有误,限10个字");
            } else if (desc.length() > 140 || desc.length() < 10) {
                ToastUtil.show(this, "商品说明长度有误,限140个字,不低于10个字");
            } else if (stockDesc.length() > 140 || stockDesc.length() < 20) {
                ToastUtil.show(this, "库存说明长度有误,限140个字,不低于20个字");
            } else if (imagePaths.size() == 0) {
                ToastUtil.show(this, "请放入主图");
            } else {
                // The dialog and the disabled button block a second submit while the upload runs.
                // onFault restores both, while onResult dismisses the dialog and finishes the
                // activity.
                progressDialog.show();
                applyButton.setEnabled(false);
                // Each text field is sent as a one-element string array, and userId is taken from
                // the stored "id" preference.
                final RequestParams params = ApiClient.createRequest("/app/consignment/save.api")
                        .addParams("name", new String[]{name})
                        .addParams("mobile", new String[]{phone})
                        .addParams("region", new String[]{region})
                        .addParams("address", new String[]{addressDetail})
                        .addParams("goodsName", new String[]{productName})
                        .addParams("goodsSortId", new String[]{String.valueOf(id)})
                        .addParams("des", new String[]{desc})
                        .addParams("price", new String[]{price})
                        .addParams("stockDes", new String[]{stockDesc})
                        .addParams("userId", new String[]{PreferenceHelper.getInstance(this).get("id", Long.class) + ""});
                // Clearing here means a retry after a failed request does not resend streams from
                // the earlier attempt.
                imageStreams.clear();
                // Compression runs on a new thread instead of the UI thread, and the request is
                // executed from that thread once every photo is attached.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String path : imagePaths) {
                            ByteArrayOutputStream stream = ImageUtils.compressFile(path);
                            // A path whose compression returns null is skipped, so fewer files
                            // than photos can be sent.
                            if (stream != null) imageStreams.add(stream);
                        }

                        for (ByteArrayOutputStream stream : imageStreams) {
                            try {
                                // Each photo becomes its own "imgFile" part, in imagePaths order.
                                // Its stream is closed right after the bytes are copied, and a
                                // close failure is only logged.
                                params.addFiles("imgFile", new byte[][]{stream.toByteArray()});
                                stream.close();
                            } catch (IOException e) {
                                ToastUtil.logException(e);
                            }
                        }

                        params.execute(new ApiClient.ApiCallback() {
                            @Override
                            public void onFault(String code, String message) {
                                super.onFault(code, message);
                                ToastUtil.show(context, message);
                                applyButton.setEnabled(true);
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onResult(String result) {
                                ToastUtil.show(context, R.string.issue_product_success);
                                progressDialog.dismiss();
                                finish();
                            }
                        });
                    }
                }).start();
            }
        } else {
            ToastUtil.show(this, getString(R.string.can_not_empty));
        }
    }

    /**
     * 显示区域选择
     */
    private void showRegionPicker() {
        new AreaPicker().showPicker(this, new AreaPicker.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String city, String area) {
                // When the picker reports the same name for province and city, the city is left
                // out: province P, city P and area A give "P A" rather than "P P A".
                if (province.equals(city)) {
                    addressText.setText(province + " " + area);
                } else {
                    addressText.setText(province + " " + city + " " + area);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Code 1 carries newly picked paths under "select_result", which are appended to the
        // current list. Setting a new adapter redraws the grid from imagePaths.
        if (resultCode == RESULT_OK && requestCode == 1) {
            imagePaths.addAll(data
                    .getStringArrayListExtra("select_result"));
            imageGrid.setAdapter(new ImageGridAdapter());
        }
        // Code 1672 is the preview screen. Its returned list replaces imagePaths outright, so the
        // grid shows exactly what the preview sent back.
        if (resultCode == RESULT_OK && requestCode == 1672) {
            imagePaths = (List<String>) data.getSerializableExtra("list");
            imageGrid.setAdapter(new ImageGridAdapter());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the region row and the apply button are registered with this listener.
        switch (v.getId()) {
            case R.id.sale_address_lay:
                showRegionPicker();
                break;
            case R.id.sale_apply:
                submitIssue();
                break;
        }
    }

    /**
     * Reads imagePaths directly. Positions below its size show photos loaded with Glide, and the
     * single extra position shows the add icon.
     */
    public class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View layout = View.inflate(context, R.layout.sale_img_item, null);
            ImageView itemImage = (ImageView) layout
                    .findViewById(R.id.sale_img_item);

            if (position == imagePaths.size()) {
                itemImage.setBackgroundResource(R.drawable.add_icon);
            } else {
                Glide.with(context).load(imagePaths.get(position)).into(itemImage);
            }
            if (position == imagePaths.size()) {
                itemImage.setBackgroundResource(R.drawable.add_icon);

            }
            return layout;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the shared PermissionManager instance rather than being handled
        // here.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Asking the parent not to intercept lets a long text field scroll its own content.
        // Returning false leaves the event to the EditText's normal handling.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
