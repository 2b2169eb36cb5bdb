/*
 * Provides a form that creates a new shipping address or edits an existing one. When the launching
 * intent carries an "address" extra, the form is prefilled and the record's id is kept, and that
 * id goes into the save request; otherwise the id stays empty. The region comes from AreaPicker,
 * and its three parts are stored separately from the displayed text. A toolbar item added in
 * onPrepareOptionsMenu triggers saveAddress, which validates the fields and then posts them. On
 * success the activity returns RESULT_OK and closes.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.JavaBean.Address;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AreaPicker;
import com.zenrelix.weihui.gz.Util.CommonUtils;

/**
 * 描述：增加我的收货地址
 */
public class MyAddAddressActivity extends ToolbarActivity implements View.OnClickListener {

    private TextEditText nameInput;
    private TextEditText phoneInput;
    private TextView areaText;
    private RelativeLayout areaLayout;
    private TextEditText addressInput;
    private RelativeLayout defaultLayout;
    private ImageView defaultIcon;

    /**
     * These are the values sent as separate params. They are set only by fillForm or the picker,
     * while areaText holds just their display form.
     */
    private String province;
    private String city;
    private String county;

    private Address address;
    /**
     * Empty means a new address. fillForm sets it to the edited record's id, and it also chooses
     * which success message is shown.
     */
    private String addressId = "";

    /**
     * Always 0 or 1, toggled by the default row and sent as isSelect. fillForm does not load it,
     * so editing always starts unselected.
     */
    private int defaultFlag = 0;

    private void fillForm() {
        nameInput.setText(address.getName());
        phoneInput.setText(address.getPhone());
        // When province and city are equal, the city is left out of the display, so "A A B" is
        // shown as "A B"; the picker callback follows the same rule.
        if (address.getProvince().equals(address.getCity()))
            areaText.setText(address.getProvince() + " " + address.getCounty());
        else areaText.setText(address.getProvince() + " " + address.getCity() + " " + address.getCounty());
        addressInput.setText(address.getAddress());
        province = address.getProvince();
        city = address.getCity();
        county = address.getCounty();
        addressId = address.getId() + "";
    }

    private void bindViews() {
        nameInput = (TextEditText) findViewById(R.id.add_address_name);
        phoneInput = (TextEditText) findViewById(R.id.add_address_telephone);
        areaText = (TextView) findViewById(R.id.add_address_area);
        areaLayout = (RelativeLayout) findViewById(R.id.add_address_area_lay);
        addressInput = (TextEditText) findViewById(R.id.add_address_address);
        defaultLayout = (RelativeLayout) findViewById(R.id.add_address_default);
        defaultIcon = (ImageView) findViewById(R.id.add_default_icon);

        nameInput.setTitle(getString(R.string.add_name));
        phoneInput.setTitle(getString(R.string.add_telephone));
        addressInput.setTitle(getString(R.string.add_address_address));
    }

    private void saveAddress() {
        String nameText = nameInput.getText().toString().trim();
        String phoneText = phoneInput.getText().toString().trim();
        String areaString = areaText.getText().toString().trim();
        String addressText = addressInput.getText().toString().trim();

        // The area check uses the displayed text, which is empty until the picker or fillForm
        // fills it.
        if (CommonUtils.isAnyEmpty(nameText, phoneText, areaString, addressText)) {
            ToastUtil.show(this, getString(R.string.can_not_empty));
        } else {
            // The name must be 2 to 8 characters after trimming.
            if (nameText.length() > 8 || nameText.length() < 2) {
                ToastUtil.show(this, getString(R.string.add_name_toast));
                return;
            }
            // The phone must be 11 digits starting with 1, and its second and third digits must
            // match one of the listed prefix groups; for example, a number starting 13 passes and
            // one starting 12 fails.
            if (!phoneText.matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")) {
                ToastUtil.show(this, getString(R.string.add_mobile_toast));
                return;
            }
            // Address length must be 6 to 49 characters; exactly 5 or exactly 50 is rejected.
            if (addressText.length() >= 50||addressText.length()<=5) {
                ToastUtil.show(this, getString(R.string.add_address_toast));
                return;
            }
            // Each failed check above returns before this point, so a request is sent only when
            // every field passes.
            ApiClient.createRequest("/app/accept/save.api")
                    .addParam("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "")
                    .addParam("name", nameText)
                    .addParam("phone", phoneText)
                    .addParam("province", province)
                    .addParam("city", city)
                    .addParam("county", county)
                    .addParam("address", addressText)
                    .addParam("isSelect", defaultFlag + "")
                    .addParam("id", addressId)
                    .execute(new ApiClient.ApiCallback() {

                        @Override
                        public void onFault(String errCode, String errMsg) {
                            super.onFault(errCode, errMsg);
                            // The server message is shown and the form stays open for correction.
                            ToastUtil.show(MyAddAddressActivity.this, errMsg);
                        }

                        @Override
                        public void onResult(String data) {
                            if (addressId.isEmpty())
                                ToastUtil.show(MyAddAddressActivity.this, getString(R.string.add_success));
                            else ToastUtil.show(MyAddAddressActivity.this, getString(R.string.personal_modify_success));
                            Intent intent = new Intent();
                            // The result intent carries no data; the caller only learns that a
                            // save succeeded.
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_area_lay:
                // A new picker is created on each tap. Its callback updates the three stored parts
                // and the display text together.
                new AreaPicker().showPicker(this, new AreaPicker.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(String firstSelect, String secondSelect, String thirdSelect) {
                        province = firstSelect;
                        city = secondSelect;
                        county = thirdSelect;
                        if (firstSelect.equals(secondSelect))
                            areaText.setText(firstSelect + " " + thirdSelect);
                        else
                            areaText.setText(firstSelect + " " + secondSelect + " " + thirdSelect);
                    }
                });
                break;
            case R.id.add_address_default:
                // The icon and the flag are switched together so the visible state always matches
                // what will be sent.
                if (defaultFlag == 0) {
                    defaultIcon.setBackground(getResources().getDrawable(R.drawable.choose_p));
                    defaultFlag = 1;
                } else {
                    defaultIcon.setBackground(getResources().getDrawable(R.drawable.choose_empty));
                    defaultFlag = 0;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_add_address);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.add_address));

        // Null when the screen is opened to create a new address; fillForm then never runs and
        // addressId stays empty.
        address = (Address) this.getIntent().getSerializableExtra("address");
        // Views are bound before the listeners are attached and before fillForm, because both use
        // these fields.
        bindViews();

        defaultLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        if (address != null) {
            fillForm();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            // Id 1 is the save item added in onPrepareOptionsMenu.
            case 1:
                saveAddress();
                break;
        }
        // Invalidating after any item makes onPrepareOptionsMenu rebuild the menu.
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first keeps exactly one save item each time the menu is rebuilt.
        menu.clear();
        menu.add(0, 1, 0, R.string.add_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
