/*
 * Shows the user's messages in two tabs: chat conversations in a conversation list fragment and
 * system messages in a paged ListView, each tab with an unread badge. onCreate wires the views and
 * listeners, starts the first page load and adds the fragment; onCheckedChanged then switches tabs
 * by showing or hiding that fragment against the list. Pages of system messages are appended to
 * systemMsgs, which the adapter, the badge count and item clicks all read, while loadOffset and
 * loading track where the next page starts and whether a request may be sent. Opening an unread
 * message asks the server to mark it read, and badges are recounted on each resume.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.JavaBean.SystemMsg;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.BadgeView;
import com.zenrelix.weihui.gz.UI.MyRadioGroup;
import com.zenrelix.weihui.gz.Util.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgActivity extends ToolbarActivity implements View.OnClickListener, MyRadioGroup.OnCheckedIdChangeListener {
    private MyRadioGroup radioGroup;
    private RadioButton chatButton;
    private RadioButton systemButton;
    private ListView systemListView;
    private ImageView chatMsgIcon;
    private ImageView systemMsgIcon;
    private RelativeLayout chatButtonLayout;
    private RelativeLayout systemButtonLayout;
    BadgeView chatBadge;
    BadgeView systemBadge;
    EaseConversationListFragment chatFragment;
    private SystemMsgAdapter adapter;
    /**
     * Every loaded system message in list order; positions here match ListView positions, so item
     * clicks and getView index it directly.
     */
    private List<SystemMsg> systemMsgs = new ArrayList<>();

    private int selectedPosition = 0;
    /**
     * Count of system messages received so far, sent as the start parameter of the next page;
     * after pages of 10 and 10 it is 20.
     */
    private int loadOffset = 0;
    /**
     * Blocks overlapping page requests: set before each request and cleared when a non-empty page
     * or a fault comes back; an empty page leaves it set, so no further page is requested.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.my_msg));

        adapter = new SystemMsgAdapter();
        radioGroup = (MyRadioGroup) findViewById(R.id.msg_group);
        chatButton = (RadioButton) findViewById(R.id.msg_chat_btn);
        systemButton = (RadioButton) findViewById(R.id.msg_system_btn);
        systemListView = (ListView) findViewById(R.id.msg_system_listView);
        chatMsgIcon = (ImageView) findViewById(R.id.isChatMsg);
        systemMsgIcon = (ImageView) findViewById(R.id.isSystemMsg);
        chatButtonLayout = (RelativeLayout) findViewById(R.id.msg_chat_btn_lay);
        systemButtonLayout = (RelativeLayout) findViewById(R.id.msg_system_btn_lay);
        systemListView.setAdapter(adapter);

        radioGroup.setOnCheckedChangeListener(this);
        chatButtonLayout.setOnClickListener(this);
        systemButtonLayout.setOnClickListener(this);
        // Fetches the first page from offset 0; later pages come from the scroll listener using
        // loadOffset.
        loadMessages(0);


        systemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only an unread message (isRead 0) triggers the server call; the local flag flips
                // to 1 only after that call succeeds.
                if (systemMsgs.get(i).getIsRead() == 0) {
                    markRead(systemMsgs.get(i).getId());
                }
                selectedPosition = i;
                // The message travels as a Serializable extra under "msg"; on return, onResume
                // recounts the badges.
                Intent intent = new Intent(MyMsgActivity.this, SystemMsgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("msg", systemMsgs.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        chatFragment = new EaseConversationListFragment();
        chatFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // Opens a chat with the conversation's user name as the peer.
                ChatHelper.openChat(context, conversation.getUserName());
            }
        });
        // Adds the conversation fragment to fragment_ll at once; onCheckedChanged later shows or
        // hides this same instance, not a new one.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_ll, chatFragment).commit();

        // Each badge is attached to its tab's icon; the chat badge sits at top right, the system
        // badge centred along the top.
        chatBadge = new BadgeView(context);
        chatBadge.setTargetView(chatMsgIcon);
        chatBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        chatBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        systemBadge = new BadgeView(context);
        systemBadge.setTargetView(systemMsgIcon);
        systemBadge.setBadgeGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        systemBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        systemListView.setOnScrollListener(scrollListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts both badges each time the screen returns, picking up messages marked read while
        // SystemMsgActivity was open and any change in chat unread counts.
        refreshBadges();
    }

    AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            int lastItem = absListView.getLastVisiblePosition();
            // A new page is requested only when a finger-driven scroll starts while the last
            // visible row is at or past the second-to-last message; with 20 messages, last visible
            // position 19 passes (19 > 18) but 18 does not.
            if (i == SCROLL_STATE_TOUCH_SCROLL && lastItem > systemMsgs.size() - 2) {
                loadMessages(loadOffset);
            }
            ToastUtil.log(i + "  onScrollStateChanged  " + lastItem);
        }
        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    private void  markRead(final long msgId)
    {

        // Sends the current user id from preferences and the message id; on success every loaded
        // message with that id is set read in memory, and the list is not redrawn here.
        ApiClient.createRequest("/app/message/isRead.api").addParam("userId", PreferenceHelper.getInstance(this .context).get("id", Long.class)+"").addParam("msgId",msgId+"").execute(new ApiClient.ApiCallback() {
            @Override
            public void onFault(String s, String s1) {
                super.onFault(s, s1);
                ToastUtil.show(context, s1);
            }

            @Override
            public void onResult(String result) {
                for (SystemMsg systemMsg : systemMsgs) {
                    if (systemMsg.getId()==msgId)
                    {
                        systemMsg.setIsRead(1);
                    }
                }
            }
        });
    }

    private void loadMessages(int offset) {

        if (!loading) {
            loading = true;
            // Requests a page of system messages for the current user starting at offset.
            ApiClient.createRequest("/app/message/list.api").addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class)+"").addParam("start",offset).execute(new ApiClient.ApiCallback() {
                @Override
                public void onFault(String s, String s1) {
                    super.onFault(s, s1);
                    loading = false;
                    ToastUtil.show(context, s1);
                }

                @Override
                public void onResult(String result) {
                    Log.i("Log","系统消息==="+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String systemMsgsJson = jsonObject.getString("list");
                        Type type = new TypeToken<List<SystemMsg>>() {
                        }.getType();
                        List<SystemMsg> newList=new Gson().fromJson(systemMsgsJson, type);
                        // Advances the offset by the page size, so 0 plus a page of 10 gives 10
                        // for the next request.
                        loadOffset = loadOffset + newList.size();
                        if (newList.size()==0)
                        {
                            loading = true;
                        }else {
                            loading =false;
                        }
                        // Appends rather than replaces, so earlier pages stay in place and
                        // positions keep matching the list rows.
                        systemMsgs.addAll(newList);
                        adapter.notifyDataSetChanged();
                        // Recounts the system badge so it covers the newly loaded messages too.
                        refreshBadges();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void refreshBadges() {
        // Redraws rows first so read and unread styling follows the in-memory flags.
        adapter.notifyDataSetChanged();
        // Counts only messages already loaded, so messages on pages not yet fetched are not in the
        // system badge.
        int systemUnRead = 0;
        for (SystemMsg systemMsg : systemMsgs) {
            if (systemMsg.getIsRead() == 0) {
                systemUnRead++;
            }
        }
        int unReadCount = ChatHelper.getUnreadCount(context);
        chatBadge.setBadgeCount(unReadCount);
        // A zero count hides a badge with INVISIBLE, which keeps its layout space.
        if (unReadCount > 0)
        {
            chatBadge.setVisibility(View.VISIBLE );
        }else {
            chatBadge.setVisibility(View.INVISIBLE);
        }
        systemBadge.setBadgeCount(systemUnRead);
        if (systemUnRead > 0)
        {
            systemBadge.setVisibility(View.VISIBLE);
        }else {
            systemBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {

        // Any id other than the chat button is treated as the system tab.
        if (checkedId == R.id.msg_chat_btn) {
            chatButton.setTextColor(getResources().getColor(R.color.textorange));
            systemButton.setTextColor(getResources().getColor(R.color.textBlack1));

            getSupportFragmentManager().beginTransaction().show(chatFragment).commit();
            systemListView.setVisibility(View.GONE);
        } else {
            chatButton.setTextColor(getResources().getColor(R.color.textBlack1));
            systemButton.setTextColor(getResources().getColor(R.color.textorange));
            getSupportFragmentManager().beginTransaction().hide(chatFragment).commit();
            systemListView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the layout around a button checks that button, so the whole area acts as the
            // tab.
            case R.id.msg_chat_btn_lay:
                chatButton.setChecked(true);
                break;
            case R.id.msg_system_btn_lay:
                systemButton.setChecked(true);
                break;
        }
    }

    /**
     * Rows read systemMsgs directly by position, as does the item click handler.
     */
    class SystemMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return systemMsgs.size();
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
            // Inflates a new row on each call and fills title, content and time from the message
            // at position i.
            View item = View.inflate(MyMsgActivity.this, R.layout.msg_system_item_lay, null);
            TextView systemTitle = (TextView) item.findViewById(R.id.msg_system_title);
            TextView systemContent = (TextView) item.findViewById(R.id.msg_system_content);
            TextView systemTime = (TextView) item.findViewById(R.id.msg_system_time);
            TextView systemStatus = (TextView) item.findViewById(R.id.msg_system_details);
            systemTitle.setText(systemMsgs.get(i).getTitle());
            systemContent.setText(systemMsgs.get(i).getContent());
            systemTime.setText(systemMsgs.get(i).getCreateTime());
            // Unread messages get textBlack1 and the unread label; read ones get textBlack2 and
            // the read label.
            if (systemMsgs.get(i).getIsRead() == 0) {
                systemTitle.setTextColor(getResources().getColor(R.color.textBlack1));
                systemTime.setTextColor(getResources().getColor(R.color.textBlack1));
                systemStatus.setTextColor(getResources().getColor(R.color.textBlack1));
                systemStatus.setText("未读");
            } else {
                systemTitle.setTextColor(getResources().getColor(R.color.textBlack2));
                systemTime.setTextColor(getResources().getColor(R.color.textBlack2));
                systemStatus.setTextColor(getResources().getColor(R.color.textBlack2));
                systemStatus.setText("已读");
            }
            return item;
        }
    }
}
