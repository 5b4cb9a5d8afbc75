/*
 * Process-wide singleton that builds pages of emoji entries from a string-array resource on a
 * worker thread and passes them to one listener. setOnDataLoadFinishedListener either replies at
 * once with the cached pages or starts a load. The worker stores its result in emojis and then
 * posts to mHandler, which marks loading as done and calls the listener that is current at that
 * moment. Each page holds up to 20 emoji slots followed by an entry with res id -1. A final
 * partial page is padded with res id 0 entries.
 */
package com.bellenor.myclass.module.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.bellenor.myclass.module.chat.emoji.EmojiBean;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

public class EmojiProvider {
    private Context mContext;
    /**
     * getInstance keeps the context from its first call. Contexts passed in later calls are
     * ignored.
     */
    private static EmojiProvider mEmojis;
    private SparseArray<ArrayList<EmojiBean>> emojis;
    private boolean loadDataFinished = false;
    private OnDataLoadFinishedListener onDataLoadFinishedListener;

    private EmojiProvider(Context mContext) {
        this.mContext = mContext;
    }

    public synchronized static EmojiProvider getInstance(Context mAppContext) {
        if (mEmojis == null) {
            mEmojis = new EmojiProvider(mAppContext);
        }
        return mEmojis;
    }

    /**
     * A Handler built with no Looper binds to the Looper of the thread running the constructor.
     * That makes getInstance's first call decide which thread runs handleMessage, and that thread
     * needs a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This flag is set only here, after emojis has been assigned on the worker thread, so
            // a later listener can be answered without reloading.
            loadDataFinished = true;
            if (onDataLoadFinishedListener != null) {
                onDataLoadFinishedListener.onLoadFinished(emojis);
            }
        }
    };


    private void loadEmojis() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                emojis = getEmojis();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void setOnDataLoadFinishedListener(OnDataLoadFinishedListener onDataLoadFinishedListener) {
        this.onDataLoadFinishedListener = onDataLoadFinishedListener;
        // Only one listener is kept, and a new call replaces the old one. If a load is still
        // running, another load starts, and each finished load notifies whichever listener is
        // current.
        if (loadDataFinished && emojis != null) {
            onDataLoadFinishedListener.onLoadFinished(emojis);
        } else {
            loadEmojis();
        }
    }

    private SparseArray<ArrayList<EmojiBean>> getEmojis() {
        String[] emojiAry = mContext.getResources().getStringArray(R.array.emoji_array);
        SparseArray<ArrayList<EmojiBean>> emsArray = new SparseArray<ArrayList<EmojiBean>>();
        int length = emojiAry.length;
        // For example, 47 names give rowNum 2 and rowNumLast 7. Pages 0 and 1 each hold 20 names,
        // and page 2 holds 7 names plus 13 padding slots.
        int rowNum = length / 20;
        int rowNumLast = length % 20;
        ArrayList<EmojiBean> mEmojis;
        for (int i = 0; i < rowNum; i++) {
            mEmojis = new ArrayList<EmojiBean>();
            for (int j = i * 20; j < (i + 1) * 20; j++) {
                try {
                    // Finds the drawable field whose name equals the string and reads its int id
                    // by reflection. A name with no matching field throws, and the empty catch
                    // skips it. That page then has fewer than 20 real entries, and no padding
                    // replaces the missing one.
                    int resourceId = Integer.parseInt(R.drawable.class
                            .getDeclaredField(emojiAry[j]).get(null).toString());
                    EmojiBean emoji = new EmojiBean();
                    emoji.setName(emojiAry[j]);
                    emoji.setKey("/:" + emojiAry[j]);
                    emoji.setResId(resourceId);
                    mEmojis.add(emoji);
                } catch (Exception e) {
                }
            }
            // Every page ends with this res id -1 entry after its slots. In the 47-name example
            // each of the three pages has 21 entries.
            EmojiBean emoji = new EmojiBean();
            emoji.setResId(-1);
            mEmojis.add(emoji);
            emsArray.put(i, mEmojis);
        }
        if (rowNumLast > 0) {
            mEmojis = new ArrayList<EmojiBean>();
            for (int i = 0; i < 20; i++) {
                if (i < rowNumLast) {
                    int pos = rowNum * 20 + i;
                    try {
                        int resourceId = Integer.parseInt(R.drawable.class
                                .getDeclaredField(emojiAry[pos]).get(null).toString());
                        EmojiBean emoji = new EmojiBean();
                        emoji.setName(emojiAry[pos]);
                        emoji.setKey("/:" + emojiAry[pos]);
                        emoji.setResId(resourceId);
                        mEmojis.add(emoji);
                    } catch (Exception e) {
                    }
                } else {
                    // Padding slots with res id 0 keep the last page at 20 slots before its -1
                    // entry.
                    EmojiBean emoji = new EmojiBean();
                    emoji.setResId(0);
                    mEmojis.add(emoji);
                }
            }
            EmojiBean emoji = new EmojiBean();
            emoji.setResId(-1);
            mEmojis.add(emoji);
            // The partial page goes under key rowNum, so the keys run without gaps from 0 to the
            // page count minus one.
            emsArray.put(rowNum, mEmojis);
        }
        return emsArray;
    }

    public interface OnDataLoadFinishedListener {
        void onLoadFinished(SparseArray<ArrayList<EmojiBean>> emojis);
    }
}
