/*
 * Collects a feedback text and up to three picked images, then uploads them in one request. The
 * image grid always shows one extra trailing cell. Tapping that cell opens the picker for the
 * remaining slots, and tapping any image opens a preview screen whose returned list replaces the
 * current one. On submit the text length is checked first. Then a loading dialog is shown, the
 * button is disabled, and a background thread compresses each path, attaches the bytes and
 * executes the request. Every outcome dismisses the dialog and re-enables the button, and only
 * success closes the screen.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import okhttp3.Request;
import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.Fragment_My.ImageShowActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.MyGridView;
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

/**
 * 描述：意见反馈
 */
public class FeedBackActivity extends ToolbarActivity {

    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    private EditText contentInput;
    private Button submitButton;



    /**
     * Filled only inside the submit thread, one stream per entry of imagePaths in the same order;
     * it is cleared at the start of each run so a retried submit does not attach the same images
     * twice.
     */
    private List<ByteArrayOutputStream> imageStreams = new ArrayList<>();


    private MyGridView imageGrid;

    /**
     * The grid is built from this list: its size decides which index is the add cell. It is
     * appended to by the picker result and replaced wholesale by the preview result.
     */
    private List<String> imagePaths = new ArrayList<>();

    int imageSize;
    int imagePadding;

    Dialog progressDialog;

    private void loadDimensions() {

        imageSize = (int) getResources().getDimension(R.dimen.size_100);
        imagePadding = (int) getResources().getDimension(R.dimen.padding_10);
    }

    /**
     * 提交意见反馈数据
     */
    private void submitFeedback() {

        String content = contentInput.getText().toString().trim();
        // Length is measured after trim, so nine characters padded with spaces still fail; lengths
        // of exactly 10 and 500 are accepted, and a rejected text returns before the dialog or
        // request is touched.
        if (content.length() < 10 || content.length() > 500) {
            ToastUtil.show(context, R.string.issue_text);
            return;
        }

        progressDialog.show();

        final RequestParams params = ApiClient.createRequest("/app/feedback/save.api")
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .addParam("content", content);


        // Disabled before the thread starts so a second tap cannot launch a parallel upload; each
        // of the three callbacks below turns it back on.
        submitButton.setEnabled(false);

        // Compression and upload run off the UI thread; params is final so the anonymous Runnable
        // can capture it.
        new Thread(new Runnable() {
            @Override
            public void run() {

                imageStreams.clear();
                for (String imagePath : imagePaths) {
                    ByteArrayOutputStream baos = ImageUtils.compressFile(imagePath);
                    if (baos != null) imageStreams.add(baos);
                }


                for (ByteArrayOutputStream baos : imageStreams) {
                    try {
                        // Each image becomes its own "imgFile" part holding one byte array, so
                        // three images produce three parts with the same name.
                        params.addFile("imgFile", new byte[][]{baos.toByteArray()});
                        baos.close();
                    } catch (IOException ex) {
                        // A failure on one image is only logged; the loop goes on and the request
                        // is still sent with the other images.
                        ToastUtil.printError(ex);
                    }
                }

                params.execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        // The dialog and button are reset so the user can retry with the same text
                        // and images still in place.
                        progressDialog.dismiss();
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onFault(String errCode, String errMsg) {
                        super.onFault(errCode, errMsg);
                        ToastUtil.show(context, errMsg);
                        progressDialog.dismiss();
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onResult(String data) {
                        ToastUtil.show(context, R.string.feedback_success);
                        progressDialog.dismiss();
                        submitButton.setEnabled(true);
                        // Only the success path closes the screen; failure and fault leave the
                        // form as it was.
                        finish();
                    }
                });

            }
        }).start();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended, so earlier picks stay; the count handed to the picker keeps
        // the total at three or fewer.
        if (resultCode == RESULT_OK && requestCode == 1) {
            imagePaths.addAll(data.getStringArrayListExtra("select_result"));
            Log.i("Log", imagePaths.size() + "---");

            // Setting a fresh adapter makes the grid query getCount again and redraw every cell
            // with the new paths.
            imageGrid.setAdapter(new ImageGridAdapter());

        }

        if (resultCode == RESULT_OK && requestCode == 1928) {
            // The preview screen returns the whole list, which replaces the current one, so
            // removals made there take effect here.
            imagePaths = (List<String>) data.getSerializableExtra("list");
            imageGrid.setAdapter(new ImageGridAdapter());
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.set_suggestion));


        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.pic).showImageOnFail(R.drawable.pic)
                .showImageOnLoading(R.drawable.pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

        // Dimensions and the dialog are prepared before any click handler exists, because
        // submitFeedback shows progressDialog without a null check.
        loadDimensions();
        progressDialog = CommonUtils.createLoadingDialog(context);

        contentInput = (EditText) findViewById(R.id.suggestion_content);
        submitButton = (Button) findViewById(R.id.suggestion_btn);
        imageGrid = (MyGridView) findViewById(R.id.suggestion_img);
        // With imagePaths still empty, the grid starts with only the add cell.
        imageGrid.setAdapter(new ImageGridAdapter());
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });


        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last cell is the "add image" button
                if (position == imagePaths.size()) {
                    // Example: with one image already chosen, maxSelectCount becomes 2 and the
                    // picker allows two more; with three images, the limit hint is shown instead.
                    if (imagePaths.size() < 3) {
                        AppConstants.maxSelectCount = 3 - imagePaths.size();
                        CommonUtils.pickImages(FeedBackActivity.this, AppConstants.maxSelectCount);
                    } else {
                        Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_imgHint2), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Any image cell opens the preview with the full list; the tapped index is not
                    // passed along.
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtra("list", (Serializable) imagePaths);
                    startActivityForResult(intent, 1928);
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Results are forwarded only to the PermissionManager singleton; the superclass handler is not
     * called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }


    /**
     * Shows one cell per path plus a final add cell, always reading the activity's current
     * imagePaths.
     */
    public class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: two paths give three cells, with indices 0 and 1 showing images and index 2
            // showing the add icon.
            return imagePaths.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return 0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new view is inflated on every call; the recycled view passed in is ignored.
            view = View.inflate(context, R.layout.sale_img_item2, null);
            ImageView id_item_image = (ImageView) view.findViewById(R.id.sale_img_item2);
            if (position == imagePaths.size()) {
                id_item_image.setBackgroundResource(R.drawable.add_icon);
            } else {
                // Glide loads the local file path into the cell asynchronously.
                Glide.with(context).load(imagePaths.get(position)).into(id_item_image);

            }
            if (position == imagePaths.size()) {
                id_item_image.setBackgroundResource(R.drawable.add_icon);
            }


            return view;
        }

    }
}
