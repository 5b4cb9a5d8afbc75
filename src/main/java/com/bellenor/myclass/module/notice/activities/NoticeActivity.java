package com.bellenor.myclass.module.notice.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellenor.myclass.BaseFragmentActivity;
import com.bellenor.myclass.module.notice.fragment.NoticeDraftFragment;
import com.bellenor.myclass.module.notice.fragment.NoticeReceiveFragment;
import com.bellenor.myclass.module.notice.fragment.NoticeSendFragment;
import com.bellenor.myclass.view.PagerSlidingTabStrip;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

public class NoticeActivity extends BaseFragmentActivity {

    @InjectView(R.id.title_right_image)
    ImageButton btnRight;
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    public static TextView tvUnReadMessageNums;

    private NoticePagerAdapter adapter;
    private Fragment[] mFmAry;
    private PushMessageReceiver mPushMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        this.tvTitle.setText(getString(R.string.notice));
        this.tvTitle.setVisibility(View.VISIBLE);
        onBack();
        onTitleRight();
        initListener();
        registerPushMsgBroadCastReceiver();
        mFmAry = new Fragment[3];
        tvUnReadMessageNums = (TextView) findViewById(R.id.tv_unread_message_nums);

        adapter = new NoticePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);// 设置ADAPTER
        Intent intent = getIntent();
        int type = intent.getIntExtra("Type", 0);
        int unRead = intent.getIntExtra("UnRead", 0);
        pager.setCurrentItem(type);
        tabs.setViewPager(pager);// 将TABVIEW与VIEWPAGER绑定起来
        update(unRead);
    }

    private void setFragmentRefresh(int type) {
        Fragment fm = mFmAry[type];
        if (type == 0) {
            if (fm != null && fm instanceof NoticeReceiveFragment) {
                NoticeReceiveFragment nrFragment = (NoticeReceiveFragment) fm;
                nrFragment.refreshData();
            }
        } else if (type == 1) {
            if (fm != null && fm instanceof NoticeSendFragment) {
                NoticeSendFragment nsFragment = (NoticeSendFragment) fm;
                nsFragment.refreshData();
            }
        } else if (type == 2) {
            if (fm != null && fm instanceof NoticeDraftFragment) {
                NoticeDraftFragment ndFragment = (NoticeDraftFragment) fm;
                ndFragment.refreshData();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int type = intent.getIntExtra("Type", 0);
        setFragmentRefresh(type);
        pager.setCurrentItem(type);
    }

    private void registerPushMsgBroadCastReceiver() {
        mPushMessageReceiver = new PushMessageReceiver();
        IntentFilter mInFilter = new IntentFilter();
        mInFilter.addAction("yuyin.android.intent.action.message");
        registerReceiver(mPushMessageReceiver, mInFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterPushMsgBroadCastReceiver();
    }

    private void unRegisterPushMsgBroadCastReceiver() {
        IntentFilter mInFilter;
        try {
            if (mPushMessageReceiver != null) {
                mInFilter = new IntentFilter();
                mInFilter.addAction("yuyin.android.intent.action.message");
                unregisterReceiver(mPushMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 右按钮
     */
    private void onTitleRight() {
        btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, CreateNoticeActivity.class);
                startActivity(it);
            }
        });
    }

    public static void update(int unRead) {
        if (unRead > 0) {
            if (tvUnReadMessageNums != null) {
                if (unRead > 99) {
                    tvUnReadMessageNums.setText("99+");
                } else {
                    tvUnReadMessageNums.setText(String.valueOf(unRead));
                }
                tvUnReadMessageNums.setVisibility(View.VISIBLE);
            }
        } else if (tvUnReadMessageNums != null) {
            tvUnReadMessageNums.setVisibility(View.INVISIBLE);
        }
    }

    class PushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null)
                return;
            int type = data.getIntExtra("type", -1);
            if (type == 3) {
                int unRead = data.getIntExtra("unRead", -1);
                update(unRead);
                Fragment fm = mFmAry[0];
                if (fm instanceof NoticeReceiveFragment) {
                    NoticeReceiveFragment nrFragment = (NoticeReceiveFragment) fm;
                    nrFragment.refreshData();
                }

            }
        }
    }

    public class NoticePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        FragmentManager fm;

        private final int[] TITLES = { R.string.notice_receive, R.string.notice_send, R.string.notice_draft };

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }

        @Override
        public int getPageIconResId(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fm = mFmAry[position];
            if (fm == null) {
                switch (position) {
                case 0:
                    fm = mFmAry[position] = new NoticeReceiveFragment();
                    break;
                case 1:
                    fm = mFmAry[position] = new NoticeSendFragment();
                    break;
                case 2:
                    fm = mFmAry[position] = new NoticeDraftFragment();
                    break;
                default:
                    break;
                }
            }
            return fm;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
