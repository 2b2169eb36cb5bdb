/*
 * Shows the user's transactions as two paged lists, toggled by a radio group: account rows and
 * wallet income rows. onCreate resets both lists, requests the first page of each, adds a spinner
 * header to the income list, and binds the scroll listeners and adapters. Each scroll listener
 * asks for the next page when a touch scroll starts near the end, passing the running row count as
 * the start offset. Each page is appended to its backing list. Income rows also pass through the
 * spinner's filter into filteredIncomeList, which is all the income adapter shows. A loading flag
 * per list keeps at most one request per list in flight.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.TradeDetails;
import com.zenrelix.weihui.gz.JavaBean.WalletReward;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CircleImageView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易明细
 */
public class MyTradeDetailsActivity extends ToolbarActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup tradeGroup;
    private RadioButton accountButton, incomeButton;
    private ListView accountListView, incomeListView;
    /**
     * Every account row received so far, in arrival order; its size is what the account scroll
     * listener compares against.
     */
    List<TradeDetails> accountList = new ArrayList<>();
    /**
     * Every income row received, unfiltered, so the spinner can refilter without a new request.
     */
    List<WalletReward> incomeList = new ArrayList<>();
    /**
     * Income rows that pass incomeFilter; the income adapter reads only this list.
     */
    List<WalletReward> filteredIncomeList = new ArrayList<>();
    /**
     * Offsets for the next request, each grown by the size of every page received: after pages of
     * 20 and 15 rows, accountStart is 35.
     */
    private int accountStart = 0, incomeStart = 0;
    /**
     * The income spinner's selected item, which filters the rows of each income page received.
     */
    private int incomeFilter = 0;
    /**
     * Set on entry to a load and cleared on each non-empty page or fault; left true after an empty
     * page, which stops further paging until a reset.
     */
    private boolean accountLoading = false, incomeLoading = false;
    private MyTradeDetailsActivity.AccountAdapter accountAdapter;
    private MyTradeDetailsActivity.IncomeAdapter incomeAdapter;

    /**
     * 账户明细
     */
    private void loadAccountList(int start) {
        // Returns at once while a request is in flight or after the list has ended; the flag is
        // set before the request, so a second scroll event cannot send a duplicate.
        if (accountLoading)
            return;
        accountLoading = true;
        // The stored user id is sent as text, with start as the row offset.
        ApiClient.createRequest("/app/accountDetail/accountList.api")
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .addParam("start", start)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorCode, String message) {
                        super.onFault(errorCode, message);
                        // Clearing the flag on failure lets the next qualifying scroll retry the
                        // same offset.
                        accountLoading = false;
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        JSONObject data;
                        try {
                            data = new JSONObject(result);
                            Type type = new TypeToken<List<TradeDetails>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The rows arrive as a JSON array string under the list key; Gson
                            // turns it into TradeDetails objects through the TypeToken's generic
                            // type.
                            List<TradeDetails> page = gson.fromJson(data.getString("list"), type);
                            accountStart += page.size();
                            // An empty page marks the end: the flag stays true, so loadAccountList
                            // returns early until resetAccountList clears it.
                            if (page.size() == 0) {
                                accountLoading = true;
                            } else {
                                accountLoading = false;
                            }
                            accountList.addAll(page);
                            // The adapter is notified only when there is at least one row to show.
                            if (accountList.size() != 0) {
                                accountAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // On a JSON error the stack trace is printed and the flag keeps the
                            // true value set on entry, so no later page is requested for this
                            // list.
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Loads more account rows when the last visible position is past size minus 2: with 10 rows, a
     * last position of 9 triggers a load (9 > 8) and 8 does not.
     */
    AbsListView.OnScrollListener accountScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int i) {
            int last = view.getLastVisiblePosition();
            // Only the start of a finger drag counts; fling and idle states never request a page.
            if (i == SCROLL_STATE_TOUCH_SCROLL) {
                if (last > accountList.size() - 2) {
                    loadAccountList(accountStart);
                }
            }

            ToastUtil.log(i + "  onScrollStateChanged  " + last);
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    /**
     * 加载列表
     */
    private void loadIncomeList(int start) {
        // Same guard as the account list: returns while a request runs or after an empty page has
        // ended paging.
        if (incomeLoading)
            return;
        incomeLoading = true;
        ApiClient.createRequest("/app/accountDetail/walletList.api")
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .addParam("start", start)
                .addParam("operateType", -1)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorCode, String message) {
                        super.onFault(errorCode, message);
                        incomeLoading = false;
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        JSONObject data;
                        try {
                            data = new JSONObject(result);
                            Type type = new TypeToken<List<WalletReward>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Parsed the same way as account pages, into WalletReward objects.
                            List<WalletReward> page = gson.fromJson(data.getString("list"), type);
                            incomeStart += page.size();
                            if (page.size() == 0) {
                                incomeLoading = true;
                            } else {
                                incomeLoading = false;
                            }
                            incomeList.addAll(page);
                            // Only the new page is filtered and appended, so earlier filtered rows
                            // keep their order; index 0 takes every row, and index i takes rows
                            // whose operateType is i + 1, so index 2 keeps operateType 3.
                            for (WalletReward temp : page) {
                                if (incomeFilter == 0 || temp.getOperateType() == incomeFilter + 1) {
                                    filteredIncomeList.add(temp);
                                }
                            }
                            // The check is on the unfiltered list, so the adapter is refreshed
                            // even when no row of this page passed the filter.
                            if (incomeList.size() != 0) {
                                incomeAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // As with accounts, a JSON error leaves incomeLoading true, so paging
                            // stops for the income list.
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Mirrors the account listener but compares against the filtered row count the user actually
     * sees.
     */
    AbsListView.OnScrollListener incomeScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int i) {
            int last = view.getLastVisiblePosition();
            if (i == SCROLL_STATE_TOUCH_SCROLL) {
                // Positions here include the header row, and the size compared is that of the
                // rows shown.
                if (last > filteredIncomeList.size() - 2) {
                    loadIncomeList(incomeStart);
                }
            }

            ToastUtil.log(i + "  onScrollStateChanged  " + last);
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    /**
     * Draws accountList rows by position; getItem and getItemId return placeholders, so callers
     * get no row object or id from them.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row layout is inflated on every call; the recycled view argument is not used.
            View view1 = View.inflate(MyTradeDetailsActivity.this, R.layout.trade_account_item_lay, null);
            TextView type_inout = (TextView) view1.findViewById(R.id.trade_account_type_inout);
            TextView type = (TextView) view1.findViewById(R.id.trade_account_type);
            TextView account = (TextView) view1.findViewById(R.id.trade_account_account);
            TextView account_text = (TextView) view1.findViewById(R.id.trade_account_account_text);
            TextView time = (TextView) view1.findViewById(R.id.trade_account_time);
            TextView number = (TextView) view1.findViewById(R.id.trade_account_number);
            // operateType 0 gets the incoming label, the add format for the sum and the account
            // caption; any other value gets the outgoing label, the reduce format and the
            // cash-account caption.
            if (accountList.get(i).getOperateType() == 0) {
                type_inout.setText(getString(R.string.trade_account_in_type));
                number.setText(String.format(getString(R.string.trade_account_add), accountList.get(i).getSums()));
                account_text.setText(getString(R.string.trade_account_account));
            } else {
                type_inout.setText(getString(R.string.trade_account_out_type));
                number.setText(String.format(getString(R.string.trade_account_reduce), accountList.get(i).getSums()));
                account_text.setText(getString(R.string.trade_account_cashAccount));
            }
            type.setText(accountList.get(i).getName());
            account.setText(accountList.get(i).getAccount());
            time.setText(accountList.get(i).getCreateTime());
            return view1;
        }
    }

    /**
     * Draws filteredIncomeList rows; because the ListView wraps it for the header, the positions
     * it receives already exclude the header row.
     */
    class IncomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the filtered rows. Data in incomeList reaches this adapter when the spinner
            // listener copies it across and when a page arrives.
            return filteredIncomeList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = View.inflate(MyTradeDetailsActivity.this, R.layout.trade_income_item_lay, null);
            CircleImageView icon = (CircleImageView) view1.findViewById(R.id.trade_income_user_icon);
            TextView name = (TextView) view1.findViewById(R.id.trade_income_user_name);
            TextView type = (TextView) view1.findViewById(R.id.trade_income_type);
            TextView number = (TextView) view1.findViewById(R.id.trade_income_number);
            TextView time = (TextView) view1.findViewById(R.id.trade_income_time);
            // A non-empty head image path is loaded with Glide from AppConstants.imgHost plus that
            // path; a null or empty path shows the bundled default drawable.
            if (filteredIncomeList.get(i).getHeadImg() != null && !filteredIncomeList.get(i).getHeadImg().isEmpty()) {
                Glide.with(context).load(AppConstants.imgHost + filteredIncomeList.get(i).getHeadImg()).into(icon);
            } else {
                icon.setImageResource(R.drawable.touxiang);
            }
            name.setText(filteredIncomeList.get(i).getNickName());
            type.setText(filteredIncomeList.get(i).getName());
            number.setText(String.format(getString(R.string.trade_account_add), filteredIncomeList.get(i).getSums()));
            time.setText(filteredIncomeList.get(i).getCreateTime());
            return view1;
        }
    }

    /**
     * Returns the account list to its first-page state: offset 0, flag cleared, rows dropped; the
     * adapter is not notified here.
     */
    private void resetAccountList() {
        accountStart = 0;
        accountLoading = false;
        accountList.clear();
    }

    /**
     * Restores offset 0, clears the loading flag and empties incomeList, so the next load starts
     * from the first page.
     */
    private void resetIncomeList() {
        incomeStart = 0;
        incomeLoading = false;
        incomeList.clear();
    }

    /**
     * Builds the header view holding the type spinner; the order of the four entries fixes the
     * index-to-operateType mapping used by both filter loops.
     */
    private View buildIncomeHeader() {
        View view = View.inflate(this, R.layout.trade_income_headerview, null);

        Spinner spinner = (Spinner) view.findViewById(R.id.trade_income_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.trade_income_all));
        adapter.add(getString(R.string.trade_income_introduce));
        adapter.add(getString(R.string.trade_income_in));
        adapter.add(getString(R.string.trade_income_out));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the index so later pages use the same filter, then refilters every row
                // received so far, not just the latest page.
                incomeFilter = i;
                filteredIncomeList.clear();
                for (WalletReward temp : incomeList) {
                    if (i == 0) {
                        filteredIncomeList.add(temp);
                    } else if (temp.getOperateType() == i + 1) {
                        filteredIncomeList.add(temp);
                    }
                }
                // The adapter is notified so the list redraws from the refilled filteredIncomeList.
                incomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    /**
     * Shows one list and hides the other, giving the chosen button textorange and the other
     * textBlack1; any id other than the account button selects the income view.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.trade_account_btn) {
            accountButton.setTextColor(getResources().getColor(R.color.textorange));
            incomeButton.setTextColor(getResources().getColor(R.color.textBlack1));
            accountListView.setVisibility(View.VISIBLE);
            incomeListView.setVisibility(View.GONE);
        } else {
            accountButton.setTextColor(getResources().getColor(R.color.textBlack1));
            incomeButton.setTextColor(getResources().getColor(R.color.textorange));
            accountListView.setVisibility(View.GONE);
            incomeListView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trade_details);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.trade_details));
        tradeGroup = (RadioGroup) findViewById(R.id.trade_group);
        accountButton = (RadioButton) findViewById(R.id.trade_account_btn);
        incomeButton = (RadioButton) findViewById(R.id.trade_income_btn);
        accountListView = (ListView) findViewById(R.id.trade_account_listView);
        incomeListView = (ListView) findViewById(R.id.trade_income_listView);
        // Both lists are reset and their first pages requested before the adapters exist; the
        // result callbacks notify accountAdapter and incomeAdapter, which are assigned at the end
        // of this method.
        resetAccountList();
        loadAccountList(0);
        resetIncomeList();
        loadIncomeList(0);
        // The header is added before setAdapter, which older Android releases require for ListView
        // header views.
        incomeListView.addHeaderView(buildIncomeHeader());
        tradeGroup.setOnCheckedChangeListener(this);
        accountListView.setOnScrollListener(accountScrollListener);
        incomeListView.setOnScrollListener(incomeScrollListener);
        accountAdapter = new AccountAdapter();
        accountListView.setAdapter(accountAdapter);
        incomeAdapter = new IncomeAdapter();
        incomeListView.setAdapter(incomeAdapter);
    }
}
