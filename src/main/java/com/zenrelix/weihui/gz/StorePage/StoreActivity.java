/*
 * Shows one shop's page: a banner, the notice, view and follow counts, a follow toggle and a share
 * button, above an ExhibitionFragment that lists the shop's products. The "type" extra picks the
 * mode: 1 hides the banner and notice edit buttons, and any other value hides the store_status
 * view instead. loadShop fetches the shop into the store field and binds it to the views. The
 * notice editor, banner upload and follow toggle each send their own request and show the one
 * shared loading dialog until a callback dismisses it. onClick dispatches all four buttons, and
 * load-more from the scroll view is forwarded to the fragment.
 */
package com.zenrelix.weihui.gz.StorePage;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Request;
import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.JavaBean.Store;
import com.zenrelix.weihui.gz.ProduuctDisplay.ExhibitionFragment;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.UI.RecyclerScrollView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.ImageUtils;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends ToolbarActivity implements View.OnClickListener {
    ImageView bannerView, modifyBannerButton, modifyExplainButton;
    TextView explainView, attentionNumView, browseNumView, shareButton;
    CheckedTextView attentionButton;
    /**
     * Read from the "type" extra with 1 as default; it picks which controls initViews hides and is
     * also handed to the product fragment.
     */
    int type = 1;
    /**
     * Set to -1 when the intent has no "shopId"; it is sent with every request here and given to
     * the fragment.
     */
    int shopId;
    /**
     * Filled from the detail reply, and updateNotice writes the new notice back into it.
     */
    Store store;
    /**
     * A single dialog shared by all requests, created in onCreate before initViews and loadShop,
     * so it exists before any request shows it.
     */
    Dialog loadingDialog;
    ExhibitionFragment productFragment;

    /**
     * The 0 or 1 sent here as "type" means unfollow or follow, not the view mode.
     */
    private void setFollow(int follow) {
        loadingDialog.show();
        // The user id comes from the "id" preference, or 0 when it is absent.
        ApiClient.createRequest("/app/shopFollow/follow.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .addParam("shopId", String.valueOf(shopId))
                .addParam("type", String.valueOf(follow))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String apiResult) {
                        // Success toggles the box rather than setting a value: a checked box sends
                        // 0 and ends unchecked, and an unchecked one sends 1 and ends checked.
                        // Failure or fault only closes the dialog, so the box stays as it was.
                        attentionButton.toggle();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFault(String code, String msg) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the trimmed text from the editor dialog. On success both the store model and
     * explainView get the new notice, so the next edit starts from it.
     */
    private void updateNotice(final String notice) {
        loadingDialog.show();
        ApiClient.createRequest("/app/shop/updateNotice.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(this.context).get("id", Long.class)))
                .addParam("shopId", String.valueOf(shopId))
                .addParam("notice", notice)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResult(String apiResult) {
                        ToastUtil.showToast(context, R.string.send_success);
                        store.setNotice(notice);
                        explainView.setText(notice);
                        loadingDialog.dismiss();
                    }
                });
    }

    private void initViews() {
        bannerView = (ImageView) findViewById(R.id.banner);
        modifyBannerButton = (ImageView) findViewById(R.id.modify_banner);
        modifyExplainButton = (ImageView) findViewById(R.id.modify_explain);
        explainView = (TextView) findViewById(R.id.explain);
        attentionNumView = (TextView) findViewById(R.id.attention_num);
        browseNumView = (TextView) findViewById(R.id.browse_num);
        shareButton = (TextView) findViewById(R.id.share);
        attentionButton = (CheckedTextView) findViewById(R.id.attention);
        if (type == 1) {
            modifyBannerButton.setVisibility(View.GONE);
            modifyExplainButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.store_status).setVisibility(View.GONE);
        }
        // All four buttons share onClick; the hidden edit buttons still get the listener but
        // cannot be tapped while GONE.
        shareButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        modifyBannerButton.setOnClickListener(this);
        modifyExplainButton.setOnClickListener(this);
    }

    private void loadShop() {
        loadingDialog.show();
        ApiClient.createRequest("/app/shop/detail.api")
                .addParam("shopId", String.valueOf(shopId))
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResult(String apiResult) {
                        // The dialog closes before parsing, so it is also dismissed when parsing
                        // throws a JSON error.
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResult);
                            String shopJson = jsonObject.getString("shop");
                            // store stays null until this reply arrives; until then the notice
                            // editor does not open.
                            store = new Gson().fromJson(shopJson, Store.class);
                            bindShopInfo();
                        } catch (JSONException e) {
                            ToastUtil.showError(e);
                        }
                    }
                });
    }

    private void bindShopInfo() {
        // The banner URL is AppConstants.imgHost joined directly to the stored banner path, with
        // no separator added.
        Glide.with(context)
                .load(AppConstants.imgHost + store.getBanner())
                .into(bannerView);
        explainView.setText(store.getNotice());
        setTitleText(store.getShopName());
        // Each count line is the label string with the count appended directly after it.
        browseNumView.setText(getString(R.string.browse_num) + store.getViewCount());
        attentionNumView.setText(getString(R.string.attention_num) + store.getFollowCount());
        // A non-zero isFollow checks the button, and zero leaves its state untouched.
        if(store.getIsFollow()!= 0) attentionButton.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When getPickedBitmap returns null, the method does nothing; otherwise the picked image
        // is uploaded as the shop banner.
        final Bitmap bitmap = ImageUtils.getPickedBitmap(context, requestCode, resultCode, data);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // PNG is lossless, so the quality value 50 is ignored and the full bitmap is encoded
            // into baos before the upload.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            loadingDialog.show();
            ApiClient.createRequest("/app/shop/uploadBanner.api")
                    .addParam("userId", String.valueOf(PreferenceHelper.getInstance(this.context).get("id", Long.class)))
                    .addParam("shopId", String.valueOf(shopId))
                    .addFile("banner", baos.toByteArray())
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            super.onFailure(request, e);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFault(String code, String msg) {
                            super.onFault(code, msg);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onResult(String apiResult) {
                            ToastUtil.showToast(context, R.string.send_success);
                            // On success the banner shows the local bitmap directly instead of
                            // reloading it from the server.
                            bannerView.setImageBitmap(bitmap);
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_banner:
                // Camera and both storage permissions are asked for together; pickImage runs only
                // once they are granted, and a denial shows a toast.
                PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ImageUtils.pickImage(StoreActivity.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showToast(context,"请在应用信息->权限中获取对应权限");
                    }
                });
                break;
            case R.id.modify_explain:
                // The editor needs the loaded store for its starting text, so taps made before
                // loadShop succeeds do nothing.
                if (store == null) {
                    break;
                }
                // A plain EditText prefilled with the current notice becomes the dialog's content.
                final EditText editText = new EditText(this.context);
                editText.setText(store.getNotice());
                // The positive button passes the trimmed edited text to updateNotice, and the
                // negative button has no listener.
                CustomDialog.Builder postDialog = new CustomDialog.Builder(this.context)
                        .setTitle(R.string.refresh_store_text)
                        .setContentView(editText)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateNotice(editText.getText().toString().trim());
                            }
                        });
                postDialog.create().show();
                break;
            case R.id.share:
                CommonUtils.showShareDialog(this.context);
                break;
            case R.id.attention:
                // Following needs a login, read from the "loginStats" preference with false as
                // default; without it the login screen opens and no request is sent.
                if (!PreferenceHelper.getInstance(this.context).getPrefs().getBoolean("loginStats", false)) {
                    startActivity(new Intent(this.context, LoginActivity.class));
                } else {
                    // A checked button means the shop is followed, so a tap sends 0 to unfollow,
                    // and an unchecked one sends 1.
                    if (attentionButton.isChecked()) {
                        setFollow(0);
                    } else {
                        setFollow(1);
                    }
                }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        shopId = getIntent().getIntExtra("shopId", -1);
        Log.i("Log", shopId+"--");
        type = getIntent().getIntExtra("type", 1);
        loadingDialog = CommonUtils.createLoadingDialog(context);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        initViews();
        // loadShop runs before the fragment is attached, and its reply binds the header views
        // independently of the fragment.
        loadShop();
        // The fragment receives the view type, the value 6 and the shop id. A recreated activity
        // keeps the fragment it had.
        if (savedInstanceState == null) {
            productFragment = ExhibitionFragment.newInstance(type, 6, shopId);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_ll, productFragment).commit();
        } else {
            productFragment = (ExhibitionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_ll);
        }
        RecyclerScrollView recyclerScrollView = (RecyclerScrollView) findViewById(R.id.recycler_scroll);
        recyclerScrollView.setNeedMoreRequest(new RecyclerScrollView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more from the shared scroll view is passed on only while the fragment is
                // visible.
                if(productFragment.isVisible()) productFragment.refreshIfIdle();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the PermissionManager singleton used for the request in onClick; the
        // requestCode is not passed along.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions,grantResults);
    }
}
