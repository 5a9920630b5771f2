/*
 * Shows one social post handed in through the "data" intent extra: its author, time, text and
 * attachments, with a list below that switches between the post's comments and the users who liked
 * it. onCreate binds the views, wires the listeners and fills the header from the post. onResume
 * then loads the first comment page, and pull gestures page through further comments. Every
 * network call goes through requestPraiseData, whose flag picks both the endpoint and how the
 * reply is applied. Like toggles change the shared post bean and the likes list in place, and
 * onBackPressed returns the list position, comment count and like state to the caller.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.NineGridVeiwAdapter;
import com.gartelio.xtongda.adapter.SNSDetailsAdapter;
import com.gartelio.xtongda.adapter.SNSLinkesAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CommentBean;
import com.gartelio.xtongda.model.LikesBean;
import com.gartelio.xtongda.model.ReplyBean;
import com.gartelio.xtongda.model.SNSBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.activity.ImageActivity;
import com.gartelio.xtongda.widget.view.CircleImageView;
import com.gartelio.xtongda.widget.view.HightLightTextView;
import com.gartelio.xtongda.widget.view.MyGridView;
import com.gartelio.xtongda.widget.view.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class SNSDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private Context mContext;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private TextView mName, mTime, mContent, mComment, mPraise, mTitle;
    private CircleImageView mIcon;
    private ImageView mPicture, mLeft_jt, mRight_jt;
    private LinearLayout mComment_ll;
    /**
     * num is the comment count shown on the comment tab and returned to the caller, position is
     * the caller's list index echoed back on exit, and postee is the tapped picture's index among
     * image-only attachments.
     */
    private int num, position, postee;
    /**
     * pathStr is rebuilt on each attachment tap as the comma-joined path list passed to
     * ImageActivity as "picurl".
     */
    private StringBuffer pathStr, pathStrs;
    private MyGridView mGridView;
    private MyListView mListView;
    /**
     * praiseFlag is true while the likes tab is shown, isFlag is whether the current user likes
     * the post, and isLike is whether the likes list has been fetched yet.
     */
    private boolean praiseFlag = false, isFlag = false, isLike = false;
    private ImageView mComment_iv, mPraise_iv;
    private SNSDetailsAdapter snsDetailsAdapter;
    private ArrayList<ReplyBean> mList;
    private ArrayList<LikesBean> mLikesBeans;
    private SNSLinkesAdapter snsLinkesAdapter;
    /**
     * Current comment page, starting at 1; it is rolled back when a load-more returns nothing or
     * fails, so the next pull asks for the same page again.
     */
    private int page = 1;
    private SNSBean mBean;
    private ArrayList<CommentBean> list;
    private HightLightTextView high_content;
    /**
     * Width of one grid cell in pixels (80dp converted), not the screen width; the grid width is a
     * multiple of it.
     */
    private int widthPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_details);
        mContext = this;
        widthPixels = DisplayUtil.dip2px(mContext, 80);
        initView();
        setListener();
        // setData must run after initView because it writes into the bound views; the listeners
        // only read mBean when clicked, so registering them first is fine.
        setData();
    }

    private void initView() {
        mIcon = (CircleImageView) findViewById(R.id.sns_details_picture);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText(R.string.detail);
        mName = (TextView) findViewById(R.id.sns_details_name);
        mTime = (TextView) findViewById(R.id.sns_details_time);
        mComment_ll = (LinearLayout) findViewById(R.id.sns_details_ll);
        mContent = (TextView) findViewById(R.id.sns_details_content);
        mComment = (TextView) findViewById(R.id.sns_details_comment);
        mPraise = (TextView) findViewById(R.id.sns_details_praise);
        mComment_iv = (ImageView) findViewById(R.id.sns_details_comment_iv);
        mPraise_iv = (ImageView) findViewById(R.id.sns_details_praise_iv);
        mPicture = (ImageView) findViewById(R.id.sns_details_iv);
        mLeft_jt = (ImageView) findViewById(R.id.sns_details_left_jiantou);
        mRight_jt = (ImageView) findViewById(R.id.sns_details_right_jiantou);
        mGridView = (MyGridView) findViewById(R.id.sns_details_gridView);
        mListView = (MyListView) findViewById(R.id.sns_details_lv);
        high_content = (HightLightTextView) findViewById(R.id.high_sns_item_content);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sns_details_sv);
        // BOTH enables pull-down to reload and pull-up to load more comments; the likes tab later
        // narrows this.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        // The (false, true) proxy targets only the end (footer) loading layout, so only the
        // pull-up label is changed.
        mPullToRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.text_pull_up));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 each time the screen returns makes a comment written in
        // SNSWriteCommentActivity appear; "getlist" also clears mList and resets num.
        page = 1;
        requestPraiseData("getlist", "5", page);
    }

    private void setData() {
        // The post arrives as a Serializable extra, and every later handler reads and updates this
        // same mBean.
        mBean = (SNSBean) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        pathStr = new StringBuffer();
        pathStrs = new StringBuffer();
        mLikesBeans = new ArrayList<>();
        mList = new ArrayList<>();
        UtilsTool.imageload_Circle(mContext, mIcon, mBean.getUserAvatar(), mBean.getUserName(), mBean.getUid());
        mName.setText(mBean.getUserName());
        mTime.setText(DateUtils.getTime(mBean.getTime()));
        mComment.setText(getString(R.string.sns_tip5) + mBean.getCommentNum());
        mPraise.setText(getString(R.string.sns_tip6) + mBean.getLikeNum());
        // "1" marks that the current user already likes the post; isFlag mirrors it so the toggle
        // starts from the right state.
        if (mBean.getIsLike().equals("1")) {
            isFlag = true;
            mPraise_iv.setImageResource(R.mipmap.sns_praise_ok);
        }
        // One attachment goes to the single image view, several go to the grid, and none hides
        // both.
        int size = mBean.getAttachment().size();
        if (size == 1) {
            mPicture.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            // The extension is the text after the last dot; with no dot, lastIndexOf gives -1, so
            // the whole path is used.
            String substring = mBean.getAttachment().get(0).getFile_real_path().substring(mBean.getAttachment().get(0).getFile_real_path().lastIndexOf(".") + 1);
            // getDrawable returning 1 is treated as an image; an "mp4" goes through imageloads
            // instead, and any other extension leaves the view empty.
            if (UtilsTool.getDrawable(substring) == 1) {
                UtilsTool.imageload(mContext, mPicture, mBean.getAttachment().get(0).getFile_real_path());
            } else if (substring.equals("mp4")) {
                UtilsTool.imageloads(mContext, mPicture, mBean.getAttachment().get(0).getFile_real_path());
            }
        } else if (size > 1) {
            mPicture.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);

            // Four attachments use a 2x2 grid; with 80dp cells the width is 2*80+2 = 162dp, while
            // three columns give 3*80+4 = 244dp.
            if (size == 4) {
                mGridView.setNumColumns(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels * 2 + DisplayUtil.dip2px(mContext, 2), LinearLayout.LayoutParams.WRAP_CONTENT);
                mGridView.setLayoutParams(params);
            } else {
                mGridView.setNumColumns(3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels * 3 + DisplayUtil.dip2px(mContext, 4), LinearLayout.LayoutParams.WRAP_CONTENT);
                mGridView.setLayoutParams(params);
            }

            NineGridVeiwAdapter mNineGridVeiwAdapter = new NineGridVeiwAdapter(mBean.getAttachment(), mContext, 2);
            mGridView.setAdapter(mNineGridVeiwAdapter);

        } else {
            mPicture.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
        }
        mComment_ll.setVisibility(View.GONE);
        high_content.setText(mBean.getMessage());
        high_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // Both adapters are created once over the same lists that later requests fill, so
        // notifyDataSetChanged or rebinding is enough to refresh them.
        snsDetailsAdapter = new SNSDetailsAdapter(mContext, mList);
        snsLinkesAdapter = new SNSLinkesAdapter(mContext, mLikesBeans);
        mListView.setAdapter(snsDetailsAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        mComment.setOnClickListener(this);
        mPraise.setOnClickListener(this);
        mComment_iv.setOnClickListener(this);
        mPraise_iv.setOnClickListener(this);
        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-attachment tap: an image opens ImageActivity with a one-item,
                // comma-terminated list at index 0, and an mp4 opens VideoViewTestActivity with
                // the raw path.
                String substring = mBean.getAttachment().get(0).getFile_real_path().substring(mBean.getAttachment().get(0).getFile_real_path().lastIndexOf(".") + 1);
                if (UtilsTool.getDrawable(substring) == 1) {
                    pathStr.delete(0, pathStr.length());
                    pathStr.append(mBean.getAttachment().get(0).getFile_real_path() + ",");
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    intent.putExtra("picurl", pathStr.toString());
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                } else if (substring.equals("mp4")) {
                    Intent intent = new Intent(mContext, VideoViewTestActivity.class);
                    intent.putExtra("path", mBean.getAttachment().get(0).getFile_real_path());
                    mContext.startActivity(intent);
                }
            }
        });
        // 屏蔽网格的滑动事件
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MotionEvent.ACTION_MOVE is 2; only moves are consumed, so taps still reach the
                // item click listener below.
                return 2 == event.getAction();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String substring = mBean.getAttachment().get(position).getFile_real_path().substring(mBean.getAttachment().get(position).getFile_real_path().lastIndexOf(".") + 1);
                if (UtilsTool.getDrawable(substring) == 1) {
                    // Only image attachments are joined, so a separator follows each image except
                    // when it is the last attachment overall; a trailing comma left by a final
                    // video is dropped by split.
                    if (pathStr.length() > 0) {
                        pathStr.delete(0, pathStr.length());
                    }
                    for (int i = 0; i < mBean.getAttachment().size(); i++) {
                        if (UtilsTool.getDrawable(mBean.getAttachment().get(i).getFile_real_path().substring(mBean.getAttachment().get(i).getFile_real_path().lastIndexOf(".") + 1)) == 1) {
                            pathStr.append(mBean.getAttachment().get(i).getFile_real_path());
                            if (i != mBean.getAttachment().size() - 1) {
                                pathStr.append(",");
                            }
                        }
                    }
                    // The tapped index counts videos, so the viewer index is found again by path:
                    // for [a.jpg, b.mp4, c.jpg] the string is "a.jpg,c.jpg", and tapping c.jpg
                    // (position 2) gives postee 1. If two entries share a path, the last match
                    // wins.
                    String[] split = pathStr.toString().split(",");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].equals(mBean.getAttachment().get(position).getFile_real_path())) {
                            postee = i;
                        }
                    }
                    Intent intent = new Intent(SNSDetailsActivity.this, ImageActivity.class);
                    intent.putExtra("picurl", pathStr.toString());
                    intent.putExtra("position", postee);
                    startActivity(intent);
                } else if (substring.equals("mp4")) {
                    Intent intent = new Intent(SNSDetailsActivity.this, VideoViewTestActivity.class);
                    intent.putExtra("path", mBean.getAttachment().get(position).getFile_real_path());
                    startActivity(intent);
                }
            }
        });

        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile, passing the author's uid and name with flag "1".
                Intent intent = new Intent(mContext, PersonalDetailActivity.class);
                intent.putExtra("uid", mBean.getUid());
                intent.putExtra("flag", "1");
                intent.putExtra("username", mBean.getUserName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The caller gets back its own list position, the comment count loaded here and the
        // possibly toggled like count and state, so it can update its row without reloading.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("commentNum", num);
        intent.putExtra("likeNum", mBean.getLikeNum());
        intent.putExtra("isLike", mBean.getIsLike());
        setResult(RESULT_OK, intent);
        // The activity is closed through AppManager rather than the default back handling, and the
        // result set above is still delivered.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sns_details_comment:
                // The disabled label marks the current tab; rebinding snsDetailsAdapter restores
                // the comment list, and BOTH restores paging.
                mComment.setEnabled(false);
                mPraise.setEnabled(true);

                mListView.setAdapter(snsDetailsAdapter);

                mLeft_jt.setVisibility(View.VISIBLE);
                mRight_jt.setVisibility(View.GONE);
                praiseFlag = false;
                mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case R.id.sns_details_praise:
                mComment.setEnabled(true);
                mPraise.setEnabled(false);

                // The first visit fetches likers with flag "10", whose success handler binds the
                // likes adapter; later visits reuse the list already loaded.
                if (isLike) {
                    mListView.setAdapter(snsLinkesAdapter);
                } else {
                    page = 1;
                    requestPraiseData("", "10", page);
                    isLike = true;
                }

                mLeft_jt.setVisibility(View.GONE);
                mRight_jt.setVisibility(View.VISIBLE);
                praiseFlag = true;
                // Likes are not paged, so only pull-down is allowed, and it just ends the refresh.
                mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case R.id.sns_details_comment_iv:
                Intent intent = new Intent(this, SNSWriteCommentActivity.class);
                intent.putExtra("wid", mBean.getWid());
                intent.putExtra("flag", 4);
                startActivity(intent);
                break;
            case R.id.sns_details_praise_iv:
                // Before the likes list is loaded, the count is taken from mBean and moved by one,
                // for example "7" becomes 8; this path returns before any request is sent.
                if (!isLike) {
                    int parseInt = Integer.parseInt(mBean.getLikeNum());
                    if (!isFlag) {
                        parseInt += 1;
                        mPraise.setText(getString(R.string.sns_tip6) + parseInt);
                        isFlag = true;
                        mBean.setIsLike("1");
                        mPraise_iv.setImageResource(R.mipmap.sns_praise_ok);
                    } else {
                        parseInt -= 1;
                        mPraise.setText(getString(R.string.sns_tip6) + parseInt);
                        isFlag = false;
                        mBean.setIsLike("0");
                        mPraise_iv.setImageResource(R.mipmap.sns_praise_no);
                    }
                    mBean.setLikeNum(parseInt + "");
                    return;
                }

                // Once the likes list is loaded, the count shown is its size; the current user's
                // entry is found by the "uid" stored in Cfg and the first match is removed.
                if (isFlag) {
                    for (int i = 0; i < mLikesBeans.size(); i++) {
                        if (mLikesBeans.get(i).getLikeUId().equals(Cfg.loadStr(this, "uid", ""))) {
                            mLikesBeans.remove(i);
                            break;
                        }
                    }
                    // The adapter is notified only while the likes tab is visible; it shares
                    // mLikesBeans, so rebinding on the next tab switch shows the change anyway.
                    if (praiseFlag) {
                        snsLinkesAdapter.notifyDataSetChanged();
                    }
                    mPraise.setText(getString(R.string.sns_tip6) + mLikesBeans.size());
                    isFlag = false;
                    mBean.setIsLike("0");
                    mPraise_iv.setImageResource(R.mipmap.sns_praise_no);
                } else {
                    // A local entry is built from the stored uid, name and avatar so the list
                    // updates at once, without waiting for the server.
                    LikesBean bean = new LikesBean();
                    bean.setLikeUId(Cfg.loadStr(this, "uid", ""));
                    bean.setLikeUserName(Cfg.loadStr(this, "userName", ""));
                    bean.setLikeUserrAvatar(Cfg.loadStr(this, "avatar", ""));
                    mLikesBeans.add(bean);
                    if (praiseFlag) {
                        snsLinkesAdapter.notifyDataSetChanged();
                    }
                    mPraise.setText(getString(R.string.sns_tip6) + mLikesBeans.size());
                    isFlag = true;
                    mBean.setIsLike("1");
                    mPraise_iv.setImageResource(R.mipmap.sns_praise_ok);
                }
                // The like count is taken from the list size, and then flag "2" posts to the
                // update endpoint; the success handler does nothing for this flag.
                mBean.setLikeNum(mLikesBeans.size() + "");
                page = 1;
                requestPraiseData("", "2", page);
                break;
            default:
                break;
        }
    }

    /**
     * 获取评论、点赞数据或更新点赞状态
     *
     * @param type "getlist"为刷新评论数据
     *             "getmore"为加载更多评论数据
     * @param flag "5"为请求评论数据
     *             "10"为请求点赞用户
     *             "2"为更新点赞数据
     * @param page 评论页码
     */
    private void requestPraiseData(final String type, final String flag, int page) {
        // Every request carries the post's wid; if the flag matches none of the three cases, the
        // url stays empty.
        RequestParams params = new RequestParams();
        String url = "";
        params.put("wid", mBean.getWid());
        if (flag.equals("10")) {
            url = "/weChat/getLikeUser";
        } else if (flag.equals("5")) {
            params.put("pageSize", "5");
            params.put("page", page);
            params.put("useFlag", "true");
            url = "/weChatComment/selectWeChatCommentByWID";
        } else if (flag.equals("2")) {
            url = "/weChat/updateWeChatByPrimaryKey";
        }

        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                if (flag.equals("5")) {
                    // The comment reply holds its items under "obj"; "getlist" replaces mList and
                    // restarts num at this page's size, while "getmore" appends and adds to num.
                    JSONObject parseObject = JSON.parseObject(t.toString());
                    list = (ArrayList<CommentBean>) JSON.parseArray(parseObject.getJSONArray("obj").toString(), CommentBean.class);
                    if (list != null) {
                        if (type.equals("getlist")) {
                            mList.clear();
                            num = list.size();
                        } else {
                            // An empty next page means the end was reached, so the page increment
                            // from onPullUpToRefresh is undone and the refresh spinner is stopped
                            // before returning.
                            if (list.size() == 0) {
                                SNSDetailsActivity.this.page = SNSDetailsActivity.this.page - 1;
                                Toast.makeText(mContext, R.string.noMoreData, Toast.LENGTH_SHORT).show();
                                mPullToRefreshScrollView.onRefreshComplete();
                                return;
                            } else {
                                num += list.size();
                            }
                        }
                        mComment.setText(getString(R.string.sns_tip5) + num);
                        // Each comment and its replies are flattened into one list before being
                        // appended for the adapter.
                        mList.addAll(sortData(list));
                        snsDetailsAdapter.notifyDataSetChanged();
                        mPullToRefreshScrollView.onRefreshComplete();
                    }
                } else if (flag.equals("10")) {
                    JSONObject parseObject = JSON.parseObject(t.toString());
                    ArrayList<LikesBean> mlLikesBeans = (ArrayList<LikesBean>) JSON.parseArray(parseObject.getJSONArray("obj").toString(), LikesBean.class);
                    // Likers are appended, not replaced; the isLike check in onClick keeps this
                    // fetch to a single call.
                    mLikesBeans.addAll(mlLikesBeans);
                    mListView.setAdapter(snsLinkesAdapter);
                }
            }

            @Override
            public void onFailure(Object result) {
                // Only comment requests drive the pull spinner; for example, a failed load of page
                // 3 sets page back to 2, so the next pull asks for page 3 again.
                if (flag.equals("5")) {
                    if (type.equals("getmore")) {
                        SNSDetailsActivity.this.page = SNSDetailsActivity.this.page - 1;
                    }
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Each comment becomes a ReplyBean with an empty toName, followed directly by its replies;
     * comments A (replies r1, r2) and B give [A, r1, r2, B].
     */
    private ArrayList<ReplyBean> sortData(ArrayList<CommentBean> list) {
        ArrayList<ReplyBean> Data = new ArrayList<>();
        CommentBean bean;
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            ReplyBean replyBean = new ReplyBean();
            replyBean.setCid(bean.getCid());
            replyBean.setWid(bean.getWid());
            replyBean.setUid(bean.getUid());
            replyBean.setUserAvatar(bean.getUserAvatar());
            replyBean.setUserName(bean.getUserName());
            replyBean.setNname(bean.getNname());
            replyBean.setMessage(bean.getMessage());
            replyBean.setTime(bean.getTime());
            replyBean.setToName("");
            Data.add(replyBean);
            Data.addAll(bean.getWeChatCommentReplyList());
        }
        return Data;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down in the likes tab only ends the refresh, because likes are fetched once and not
        // paged.
        if (!praiseFlag) {
            page = 1;
            requestPraiseData("getlist", "5", page);
        } else {
            mPullToRefreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (!praiseFlag) {
            // The page is advanced before the request; both the empty-page and failure paths in
            // requestPraiseData undo this step.
            page = page + 1;
            requestPraiseData("getmore", "5", page);
        }
    }

    /**
     * Lowers the shown comment count by one without reloading or touching mList, and onBackPressed
     * returns the new value to the caller.
     */
    public void upDateNum() {
        num -= 1;
        mComment.setText(getString(R.string.sns_tip5) + num);
    }

}
