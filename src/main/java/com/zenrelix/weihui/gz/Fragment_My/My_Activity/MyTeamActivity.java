/*
 * Shows one user's downline team and their consumption-reward records as two paged tabs that share
 * a single ListView, swapping its adapter when the RadioGroup selection changes. onCreate reads
 * grade and userId from the intent, requests the first page of both lists and opens on the team
 * tab. After that, a drag that reaches the end of the list fetches the next page of the visible
 * tab, and pull-to-refresh clears only that tab and reloads it from offset 0. Each tab keeps its
 * own list, offset and loading flag, and tapping a team member opens this same screen one level
 * down with grade 2.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;
import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.ConsumeReward;
import com.zenrelix.weihui.gz.JavaBean.Team;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.PurchaseDialog;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own item-click listener for team rows and its own checked-change listener for the
 * two tab buttons.
 */
public class MyTeamActivity extends ToolbarActivity implements ListView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup teamGroup;
    private RadioButton teamListButton, consumeRewardButton;
    private ListView teamListView;
    private TeamAdapter teamAdapter;
    private ConsumeAdapter consumeAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;

    private int userId;
    private List<Team> teams = new ArrayList<Team>();
    private List<ConsumeReward> consumeRewards = new ArrayList<ConsumeReward>();
    /**
     * Each flag is true while a request is in flight and stays true after an empty page, which
     * marks the end of the data; resetList, onFailure and onFault set it back to false.
     */
    private boolean teamLoading = false, consumeLoading = false;//是否正在加载或已无更多数据
    /**
     * Read from the intent with a default of 1; at 2 the team rows hide their arrow and taps on
     * them do nothing.
     */
    private int grade = 0;//1 可进入下级团队 2 下级团队不可再展开

    /**
     * Counts of items received so far, sent as the "start" parameter; after pages of 10 and 7 the
     * next request asks for start 17.
     */
    private int teamOffset = 0, consumeOffset = 0;
    //监听listView滚动
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastVisiblePosition = view.getLastVisiblePosition();
            // The test passes once the last item is visible: with 10 teams the threshold is 8, so
            // last position 9 loads and 8 does not; with an empty list the threshold is -2, so any
            // drag asks for a page.
            if (showingTeams&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL&&(lastVisiblePosition >(teams.size()-2))){
                loadTeams(userId,teamOffset);
            }
            if(!showingTeams&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL&&(lastVisiblePosition >(consumeRewards.size()-2))){
                loadConsumeRewards(consumeOffset);
            }
            ToastUtil.log(scrollState+"  onScrollStateChanged  "+lastVisiblePosition);
        }
    };

    /**
     * Selects which list the scroll listener, pull-to-refresh, resetList and onItemClick act on;
     * switchTab is the only place that changes it.
     */
    boolean showingTeams = true;

    /**
     * 获得下级团队
     */
    private void loadTeams(int user, int off) {
        // This guard stops overlapping requests and, after an empty page, any further paging.
        if(!teamLoading) {
            // Starts the spinner for every page load, not only on pull-to-refresh; onRawResponse
            // turns it off.
            refreshLayout.setRefreshing(true);
            teamLoading = true;
            // "start" is the paging offset, "userId" is the user whose team is listed, and
            // "curUserId" is the logged-in user.
            ApiClient.createRequest("/app/user/myTeam.api")
                    .addParam("start", off)
                    .addParam("userId", user)
                    .addParam("curUserId", String.valueOf(CommonUtils.getUserId(context)))
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                Type listType = new TypeToken<List<Team>>() {
                                }.getType();
                                // This local list shadows the field, so the accumulated list has
                                // to be reached through MyTeamActivity.this.teams.
                                List<Team> teams=new Gson().fromJson(object.getString("list"),listType);
                                MyTeamActivity.this.teams.addAll(teams);
                                // The offset advances by the page size actually received rather
                                // than by a fixed amount.
                                teamOffset = teamOffset+teams.size();
                                // An empty page leaves teamLoading true, so scrolling sends no
                                // more requests until a refresh clears it.
                                if(teams.size() == 0){
                                    teamLoading = true;
                                }else {
                                    teamLoading = false;
                                }
                                teamAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The local page is out of scope here, so this checks the whole
                            // accumulated field list.
                            if(teams.size() !=0){
                                emptyImage.setVisibility(View.GONE);
                            }else {
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Request task, Exception e) {
                            super.onFailure(task, e);
                            // Clearing the flag lets the next drag at the bottom retry the same
                            // offset.
                            teamLoading = false;
                        }

                        @Override
                        public void onFault(String errType, String errMessage) {
                            super.onFault(errType, errMessage);
                            // Shows the server's error message to the user.
                            ToastUtil.show(context, errMessage);
                            teamLoading = false;
                        }

                        @Override
                        public void onRawResponse(String result) {
                            // Turns off the spinner that was started when the request was made.
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * 切换TAB
     */
    private void switchTab(boolean showTeams){
        // Stores the tab choice before anything else, so scroll and refresh immediately use the
        // new tab.
        showingTeams = showTeams;
        if (showTeams){
            teamListButton.setTextColor(getResources().getColor(R.color.textorange));
            consumeRewardButton.setTextColor(getResources().getColor(R.color.textBlack1));
            // Both tabs share one ListView, so switching tabs means swapping its adapter.
            teamListView.setAdapter(teamAdapter);
            // The team tab uses an empty picture in the placeholder, while the reward tab shows
            // adward_empty.
            emptyImage.setImageBitmap(null);
            if(teams.size() == 0){
                emptyImage.setVisibility(View.VISIBLE);
            }else {
                emptyImage.setVisibility(View.GONE);
            }
        }else {
            teamListButton.setTextColor(getResources().getColor(R.color.textBlack1));
            consumeRewardButton.setTextColor(getResources().getColor(R.color.textorange));
            teamListView.setAdapter(consumeAdapter);
            emptyImage.setImageResource(R.drawable.adward_empty);
            if(consumeRewards.size() == 0){
                emptyImage.setVisibility(View.VISIBLE);
            }else {
                emptyImage.setVisibility(View.GONE);
            }
        }
    }

    /*获取消费金和奖金*/
    private void loadConsumeRewards(int off){
        // Works like loadTeams but pages through the reward records with consumeLoading and
        // consumeOffset.
        if (!consumeLoading){
            refreshLayout.setRefreshing(true);
            consumeLoading = true;
            // Uses the same userId field as the team request, so a nested team screen lists that
            // member's rewards.
            ApiClient.createRequest("/app/user/consumeReward.api")
                    .addParam("start",off)
                    .addParam("userId",userId)
                    .addParam("curUserId",String.valueOf(CommonUtils.getUserId(context)))
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                Type listType = new TypeToken<List<ConsumeReward>>(){}.getType();
                                // The page is parsed from the "list" field of the response and
                                // appended to the existing records.
                                List<ConsumeReward> rewards= new Gson().fromJson(object.getString("list"),listType);
                                consumeRewards.addAll(rewards);
                                consumeOffset = consumeOffset+rewards.size();
                                // An empty page leaves consumeLoading set, which ends paging for
                                // this tab.
                                if (rewards.size() ==0){
                                    consumeLoading = true;
                                }else {
                                    consumeLoading = false;
                                }
                                consumeAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placeholder visibility follows the total number of records, not only
                            // the last page.
                            if(consumeRewards.size() == 0){
                                emptyImage.setVisibility(View.VISIBLE);
                            }else {
                                emptyImage.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onFailure(Request task, Exception e) {
                            super.onFailure(task, e);
                            consumeLoading = false;
                        }
                        @Override
                        public void onFault(String errType, String errMessage) {
                            super.onFault(errType, errMessage);
                            ToastUtil.show(context,errMessage);
                            consumeLoading = false;
                        }
                        @Override
                        public void onRawResponse(String result) {
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }
    /*初始化UI*/
    private void initViews(){
        teamGroup = (RadioGroup) findViewById(R.id.team_group);
        teamListButton = (RadioButton) findViewById(R.id.team_list_btn);
        consumeRewardButton = (RadioButton) findViewById(R.id.team_consume_reward_btn);
        teamListView = (ListView) findViewById(R.id.team_list);
        // Attaching the scroll listener here is what makes paging work for both tabs.
        teamListView.setOnScrollListener(scrollListener);//滚动监听
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Reset has to run first: it zeroes the offset and clears the loading flag, so the
               // reload passes the guard and starts from 0 even after the end of the data was
               // reached.
               resetList();//刷新的时候，首先清空当前列表数据
                if(showingTeams){
                    loadTeams(userId,0);
                }else {
                    loadConsumeRewards(0);
                }
            }
        });
    }
    /*清空数据*/
    private void resetList(){
        // Clears only the visible tab; the other tab keeps its pages and its offset.
        if(showingTeams){
            teams.clear();//清空数据，从第0位开始
            teamLoading = false;
            teamOffset = 0;
            teamAdapter.notifyDataSetChanged();
        }else {
            consumeRewards.clear();//清空数据，从第0位开始
            consumeLoading = false;
            consumeOffset = 0;
            consumeAdapter.notifyDataSetChanged();
        }
        // Shows the placeholder until the reload's result hides it again.
        emptyImage.setVisibility(View.VISIBLE);

    }
    //RadioGroup选中监听
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the team button selects the reward tab.
        if(checkedId == R.id.team_list_btn){
            switchTab(true);
        }else {
            switchTab(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.my_team));
        // Missing extras mean a top-level screen: grade 1 and the logged-in user's own id.
        grade = getIntent().getIntExtra("grade",1);
        userId = getIntent().getIntExtra("userId",(int)CommonUtils.getUserId(context));
        initViews();
        // Both first pages are requested at start, so the reward tab usually has data by the time
        // it is opened.
        loadTeams(userId,0);
        loadConsumeRewards(0);
        teamAdapter = new TeamAdapter();
        consumeAdapter = new ConsumeAdapter();
        teamListView.setAdapter(teamAdapter);
        teamListView.setOnItemClickListener(this);
        teamGroup.setOnCheckedChangeListener(this);
        // Sets the tab colours and placeholder to match the initial team view.
        switchTab(true);
    }

    /**
     * ListView的条目点击事件
     * @param parent ListView
     * @param view 被点击的ListView条目
     * @param position 点击的位置
     * @param id  点击的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a nested team screen only from the team tab, from the first level and for members
        // with branches; grade 2 in the new intent prevents further nesting.
        if (showingTeams && grade == 1 && teams.get(position).getBranchNum() != 0) {
            // The tapped member becomes this new screen's userId, so its requests load that
            // member's team and rewards.
            Intent intent = new Intent(context, MyTeamActivity.class);
            intent.putExtra("userId", (int) teams.get(position).getUserId());
            intent.putExtra("grade", 2);
            startActivity(intent);
        }
    }

    /**
     * 返回团队listview的条目
     */
    class TeamAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return teams.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so convertView is never used.
            View view = View.inflate(MyTeamActivity.this, R.layout.team_list_item_lay, null);
            ImageView icView = (ImageView) view.findViewById(R.id.team_icon);
            TextView nameView = (TextView) view.findViewById(R.id.team_name);
            TextView rewardView = (TextView) view.findViewById(R.id.team_personal_reward);
            TextView joinTime = (TextView) view.findViewById(R.id.team_join_time);
            TextView spreadView = (TextView) view.findViewById(R.id.team_spread);

            // Hiding the arrow at grade 2 matches onItemClick, which ignores taps at that level.
            if (grade == 2){
                view.findViewById(R.id.arrow_right).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            }
            // An empty head image path falls back to the bundled avatar; otherwise the relative
            // path is appended to AppConstants.imgHost.
            if(teams.get(position).getHeadImg().isEmpty()){
                icView.setImageResource(R.drawable.touxiang);
            }else{
                Glide.with(MyTeamActivity.this).load(AppConstants.imgHost + teams.get(position).getHeadImg()).into(icView);//头像

            }
            nameView.setText(teams.get(position).getName());//名字
            rewardView.setText(teams.get(position).getReward()+"");//佣金
            joinTime.setText(teams.get(position).getCreateTime());//加盟时间
            // The team_detail format takes two arguments: the member's branch count and their team
            // consumption.
            spreadView.setText(String.format(getString(R.string.team_detail),teams.get(position).getBranchNum(),teams.get(position).getTeamConsume()));//拓展信息
            return view;
        }
    }

    /**
     * 返回消费和奖金的条目
     */
    class ConsumeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return consumeRewards.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MyTeamActivity.this,R.layout.team_consume_list_item_lay,null);
            ImageView ic = (ImageView) view.findViewById(R.id.team_consume_icon);
            TextView nameView = (TextView) view.findViewById(R.id.team_consume_name);
            TextView gradeView = (TextView) view.findViewById(R.id.team_consume_grade);
            TextView numberView = (TextView) view.findViewById(R.id.team_consume_number);
            TextView timeView = (TextView) view.findViewById(R.id.team_consume_time);
            TextView rewardView = (TextView) view.findViewById(R.id.team_consume_reward);
            ImageView limitImage = (ImageView) view.findViewById(R.id.team_consume_limit_img);
            View limitView = view.findViewById(R.id.team_consume_limit_view);
            RelativeLayout upLayout = (RelativeLayout) view.findViewById(R.id.team_consume_up);

            if(consumeRewards.get(position).getHeadImg().isEmpty()){
                ic.setImageResource(R.drawable.touxiang);
            }else{
                Glide.with(MyTeamActivity.this).load(AppConstants.imgHost + consumeRewards.get(position).getHeadImg()).into(ic);
            }
            nameView.setText(consumeRewards.get(position).getName());//名字
            gradeView.setText(consumeRewards.get(position).getLevelName());//等级
            // Puts the consumption amount into the team_consumer format string.
            numberView.setText(String.format(getString(R.string.team_consumer),consumeRewards.get(position).getConsume()));//消费金额
            timeView.setText(consumeRewards.get(position).getCreateTime());//时间
            rewardView.setText(String.format(getString(R.string.team_reward),consumeRewards.get(position).getReward()));//奖金

            // When isGet is 1 the limit overlay is hidden; any other value keeps it visible and
            // makes the row's upper area open an upgrade prompt.
            if(consumeRewards.get(position).getIsGet() == 1){
                limitImage.setVisibility(View.GONE);
                limitView.setVisibility(View.GONE);
            }else {
                upLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PurchaseDialog dialog = new PurchaseDialog(context);
                        // The prompt names the record's level, taken from the same position, so it
                        // matches the level shown in this row.
                        dialog.showMessageDialog("您暂时还不是"+consumeRewards.get(position).getLevelName()+",无法领取奖金,是否升级");
                    }
                });
            }
            return view;
        }
    }
}
