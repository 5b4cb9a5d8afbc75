/*
 * Shows one received notice, chosen by the "Position" extra from the receive fragment's shared
 * list, with its sender avatar, text, send time, image thumbnails, an optional voice clip and
 * office file attachments. onCreate fills the views in initData before it builds the image grid
 * adapter, because that adapter reads the screen width and the image list set there. Taps on the
 * forward button, thumbnails and office files save the scroll offset, which onResume restores when
 * the user comes back. Delete removes the notice locally, asks the server to delete it and returns
 * RESULT_DELETE. The voice clip is cached on disk, downloaded when missing and played through a
 * player that is built on first use.
 */
package com.bellenor.myclass.module.notice.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.FileDownloader;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.NoticeDao;
import com.bellenor.myclass.db.NotificationReceiverDeleteDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NoticeReceiveBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationReceiverDelete;
import com.bellenor.myclass.model.OfficeAttach;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.VoiceAttach;
import com.bellenor.myclass.module.classroom.activities.MemberInfoActivity;
import com.bellenor.myclass.module.message.AttachConfig;
import com.bellenor.myclass.module.message.VoicePlayer;
import com.bellenor.myclass.module.notice.fragment.NoticeReceiveFragment;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.NotiDetailGridView;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class NotificationReceiveDetailActivity extends BaseActivity implements View.OnClickListener
{
  @InjectView(R.id.title_text)
  TextView tvTitle;
  
  @InjectView(R.id.tv_noti_content)
  TextView tvContent;
  
  @InjectView(R.id.tv_sender)
  TextView tvSender;
  
  @InjectView(R.id.tv_time)
  TextView tvSendTime;
  
  @InjectView(R.id.iv_head)
  ImageView ivHead;
  
  @InjectView(R.id.gv_noti_pics)
  NotiDetailGridView gvNotificationView;
  
  private NotiDetailGVAdapter mNotiAdapter;
  
  @InjectView(R.id.ll_attach_all)
  LinearLayout llAttachs;
  
  @InjectView(R.id.fm_voice_bg)
  FrameLayout fmVoice;
  
  @InjectView(R.id.ll_voice)
  LinearLayout llVoice;
  
  /**
   * Index into NoticeReceiveFragment.mNoticeBeans of the notice to show; it is read once in
   * initData.
   */
  @InjectExtra("Position")
  int position;
  
  @InjectView(R.id.ll_redirect_send)
  LinearLayout llRedirect;
  
  @InjectView(R.id.ll_delete)
  LinearLayout llDelete;
  
  /**
   * Created on first playback in play and reused after that; stopped in onPause and destroyed in
   * onDestroy.
   */
  private VoicePlayer mVoicePlayer;
  
  @InjectView(R.id.tv_duration)
  TextView tvDuration;
  
  @InjectView(R.id.pb_progress)
  ProgressBar pbProgress;
  
  @InjectView(R.id.lv_attach)
  ListView lvAttach;
  
  @InjectView(R.id.sv)
  ScrollView sv;
  
  /**
   * The notice on screen; every click handler copies its fields from here.
   */
  private NoticeReceiveBean.Notice mNotice;
  
  private NoticeDao mNoticeDao;
  
  /**
   * Holds receiver ids written by deleteNotice when the server-side delete does not succeed.
   */
  private NotificationReceiverDeleteDao mDeleteDao;
  
  /**
   * 通知Detail图片列表
   */
  private ArrayList<ImgAttach> attachs = new ArrayList<ImgAttach>();
  /**
   * VoiceList
   */
  private ArrayList<VoiceAttach> voiceAttaches = new ArrayList<VoiceAttach>();
  /**
   * OfficeList
   */
  private ArrayList<OfficeAttach> officeAttaches = new ArrayList<OfficeAttach>();
  
  @Inject
  LayoutInflater inflater;
  
  /**
   * Only one confirm dialog is kept; each delete click dismisses the previous one before building
   * a new one.
   */
  private ConfirmDialog mDialog;
  
  /**
   * 删除通知返回码
   */
  public static final int RESULT_DELETE = 3;
  
  /**
   * Device width in pixels, set in initData and read by the grid adapter's field initializers.
   */
  private int width;
  
  /**
   * Bounds in pixels for the voice bar width and the growth per unit of clip length, computed in
   * initData.
   */
  private int maxWidth;
  private int minWidth;
  private int perWidth;
  
  /**
   * Scroll offset saved before leaving for another screen and restored in onResume; it stays 0
   * until first saved.
   */
  private int scrollY;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification_receive_detail);
    onBack(this);
    onTitle();
    initData();
    initNotiDetailGridView();
    initListener();
    
  }
  
  private void initNotiDetailGridView() {
    mNotiAdapter = new NotiDetailGVAdapter();
    gvNotificationView.setAdapter(mNotiAdapter);
  }
  
  private void initListener() {
    ivHead.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View view) {
        // Copies the sender fields of the notice into a profile bean; admin is forced to false and
        // the cellular value fills both the number and its display field.
        PersonBean mBean = new PersonBean();
        mBean.setUserid(mNotice.getSenderid());
        mBean.setName(mNotice.getFrom());
        mBean.setIdentity(mNotice.getIdentify());
        mBean.setHeadPortrait(mNotice.getHeadPortrait());
        mBean.setAdmin(false);
        mBean.setClassName(mNotice.getClassTitle());
        mBean.setCellular(mNotice.getCellular());
        mBean.setSchool(mNotice.getSchoolName());
        mBean.setChatOn(mNotice.getChatOn());
        mBean.setInstall(mNotice.getInstall());
        mBean.setCellularDisplay(mNotice.getCellular());
        Intent it = new Intent(mContext, MemberInfoActivity.class);
        it.putExtra("PersonBean", mBean);
        startActivity(it);
      }
    });
    
    llRedirect.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Saved so onResume can return to the same spot after the forward screen closes.
        scrollY = sv.getScrollY();
        Intent it = new Intent(mContext, RedirectNoticeActivity.class);
        NoticeDraftBean.NoticeDraft mNoticeDraft = new NoticeDraftBean.NoticeDraft();
        mNoticeDraft.setNoticeid(mNotice.getNoticeid());
        mNoticeDraft.setContent(mNotice.getContent());
        mNoticeDraft.setAttachNum(mNotice.getAttachNum());
        mNoticeDraft.setVoiceAttaches(voiceAttaches);
        mNoticeDraft.setOfficeAttaches(officeAttaches);
        // Image attachments become PhotoBean items marked as coming from the network, with the
        // attach id turned into a string id; the raw list also goes along as "Attaches".
        ArrayList<PhotoBean> mDraftBeans = new ArrayList<PhotoBean>();
        for (int i = 0; i < attachs.size(); i++) {
          PhotoBean dBean = new PhotoBean();
          dBean.setInfoid(attachs.get(i).getAttachId() + "");
          dBean.setPath(attachs.get(i).getAttachUrl());
          dBean.setThumbnail(attachs.get(i).getThumbnail());
          dBean.setFromNet(true);
          mDraftBeans.add(dBean);
        }
        it.putExtra("Bean", mNoticeDraft);
        it.putExtra("DraftBeans", mDraftBeans);
        it.putExtra("Attaches", attachs);
        startActivity(it);
      }
    });
    
    llDelete.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
        }
        mDialog = new ConfirmDialog(mContext, R.style.Dialog);
        // Not cancelable, so the user must pick OK or cancel; the cancel listener does nothing,
        // which leaves the notice untouched.
        mDialog.setCancelable(false);
        mDialog.setDes(getString(R.string.dialog_delete_notice_msg));
        
        mDialog.setOKListener(new ConfirmDialog.OnOKListener() {
          
          @Override
          public void onOKListener() {
            try {
              // If nrid does not parse, the exception skips both the server request and the local
              // delete, but the result and finish below still run.
              Long nrid = Long.parseLong(mNotice.getNrid());
              // The server call is asynchronous, so the local row is deleted at once without
              // waiting for the server's answer.
              deleteNotice(nrid);
              mNoticeDao.delete(mNotice);
            } catch (Exception e) {
              e.printStackTrace();
            }
            Intent it = new Intent();
            it.putExtra("Notice", mNotice);
            setResult(RESULT_DELETE, it);
            finish();
          }
        });
        
        mDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
          
          @Override
          public void onCancelListener() {
            
          }
        });
        mDialog.show();
      }
    });
    
    llVoice.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Only the first voice attachment is played; this row is shown only when the voice list is
        // not empty.
        String voiceUrl = voiceAttaches.get(0).getAttachUrl();
        if (TextUtils.isEmpty(voiceUrl)) {
          return;
        }
        try {
          // 缓存文件名
          String fileName = MD5Utils.parseUrlToFileName(voiceUrl);
          
          // The cache file name comes from the URL, so a clip is downloaded once and reused while
          // the file exists with non-zero length.
          File file = new File(AppConfig.file_download_cache_voice_url + File.separator + fileName);
          
          if (file.exists() && file.isFile() && file.length() > 0) {
            play(file);
          } else {
            pbProgress.setVisibility(View.VISIBLE);
            // Both download callbacks change views, so they hop to the UI thread; the spinner is
            // hidden on either outcome.
            mApi.execDownload(voiceUrl, file, new FileDownloader.OnDownloadCallBack() {
              
              @Override
              public void onSuccess(final File file) {
                runOnUiThread(new Runnable() {
                  public void run() {
                    pbProgress.setVisibility(View.GONE);
                    play(file);
                  }
                });
              }
              
              @Override
              public void onError() {
                runOnUiThread(new Runnable() {
                  public void run() {
                    AppManager.toast_Short(mContext, "该语音不可播放，或以损坏");
                    pbProgress.setVisibility(View.GONE);
                  }
                });
              }
            });
          }
        } catch (Exception e) {
          // Any exception while building the cache path or starting the download only shows a
          // toast.
          AppManager.toast_Short(mContext, "未知错误");
        }
      }
    });
    
    lvAttach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        scrollY = sv.getScrollY();
        Intent it = new Intent(mContext, PreviewOfficeAttachActivity.class);
        // The row position maps straight into officeAttaches because the list adapter is backed by
        // that same list.
        OfficeAttach mAttach = officeAttaches.get(position);
        it.putExtra("FileType", AttachConfig.getAttachConfigType(mAttach.getAttachUrl()));
        it.putExtra("Attach", mAttach);
        startActivity(it);
      }
    });
  }
  
  /**
   * Builds the player and its listener only on first use and reuses them after that. Start begins
   * the bar animation; stop, complete and both error callbacks restore the still icon, and a
   * prepare error also shows a toast.
   */
  private void play(File file) {
    if (mVoicePlayer == null) {
      mVoicePlayer = new VoicePlayer(mApplication);
      mVoicePlayer.setPlayerListener(new VoicePlayer.OnPlayerCallBackListener() {
        
        @Override
        public void onPause() {
          
        }
        
        @Override
        public void onStop() {
          stopPlayVoiceAni();
        }
        
        @Override
        public void onStart() {
          startPlayVoiceAni();
        }
        
        @Override
        public void onComplete() {
          stopPlayVoiceAni();
        }
        
        @Override
        public void onPrepareError(int errorCode) {
          stopPlayVoiceAni();
          AppManager.toast_Short(mContext, "播放失败");
        }
        
        @Override
        public void onError() {
          stopPlayVoiceAni();
        }
      });
    }
    mVoicePlayer.playVoice(file.getPath());
  }
  
  /**
   * The frames run only because the background is set to the animation-list resource before
   * getBackground is cast to AnimationDrawable.
   */
  private void startPlayVoiceAni() {
    fmVoice.clearAnimation();
    fmVoice.setBackgroundResource(R.drawable.notice_bf_drawable_list);
    AnimationDrawable animationDrawable = (AnimationDrawable) fmVoice.getBackground();
    animationDrawable.start();
  }
  
  /**
   * Replacing the background with the static selector also drops the running animation drawable.
   */
  private void stopPlayVoiceAni() {
    fmVoice.clearAnimation();
    fmVoice.setBackgroundResource(R.drawable.selector_notify_voice);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Playback stops whenever the screen leaves the foreground.
    if (mVoicePlayer != null) {
      mVoicePlayer.stopPlaying();
    }
  }
  
  /**
   * Request 71 carries the session id and nrid. It counts as a success only when the response code
   * is "1"; any other code, or a Volley error, counts as a failure.
   */
  private void deleteNotice(final long nrid) {
    // 删除失败时记录到本地，待后续重试
    mApi.execRequest(71,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            if (!"1".equals(ResponseParser.parseJSONObjectToBase(response).getRespCode())) {
              NotificationReceiverDelete mDelete = new NotificationReceiverDelete(Long.valueOf(nrid));
              mDeleteDao.insertOrReplace(mDelete);
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            NotificationReceiverDelete mDelete = new NotificationReceiverDelete(Long.valueOf(nrid));
            mDeleteDao.insertOrReplace(mDelete);
          }
        }, new Object[]{userManager.getSessionid(), Long.valueOf(nrid)});
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Returns to the offset saved before a forward, image or office preview screen was opened; on
    // first display scrollY is 0.
    sv.smoothScrollTo(0, scrollY);
  }
  
  @Override
  protected void onStop() {
    super.onStop();
  }
  
  @Override
  public void onClick(View v) {
    // Only the back button in the title bar is handled here; it finishes with RESULT_OK (-1) and
    // no data.
    switch (v.getId()) {
      case R.id.title_left_back:
        setResult(-1);
        this.finish();
        break;
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret;
    // Hardware back also finishes with RESULT_OK rather than RESULT_DELETE and consumes the event.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent it = new Intent();
      setResult(-1, it);
      finish();
      ret = true;
    } else {
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }
  
  @SuppressLint("NewApi")
  private void initData() {
    mNoticeDao = DbManager.getInstance(mContext, userManager.getUserID()).getNoticeDao();
    mDeleteDao = DbManager.getInstance(mContext, userManager.getUserID())
        .getNotificationReceiverDeleteDao();
    // Reads from the fragment's static list, so that list must still hold the same notices in the
    // same order as when this screen was opened.
    mNotice = NoticeReceiveFragment.mNoticeBeans.get(position);
    width = DeviceUtils.getDeviceWidth(mContext);
    // Example: on a 1080 px screen at density 3, 80dp is 240 px, so maxWidth is 630, minWidth is
    // 210 and perWidth is (630 - 210) / 60 = 7.
    maxWidth = (width - DensityUtils.dp2px(mContext, 80)) * 3 / 4;
    minWidth = (width - DensityUtils.dp2px(mContext, 80)) / 4;
    perWidth = (maxWidth - minWidth) / 60;
    attachs = mNotice.getImgAttaches();
    tvSender.setText(mNotice.getFrom());
    tvSendTime.setText(DateTimeUtils.getByDate(mNotice.getSendTime(), mContext));
    tvContent.setText(mNotice.getContent());
    voiceAttaches = mNotice.getVoiceAttaches();
    officeAttaches = mNotice.getOfficeAttaches();
    if (voiceAttaches.size() > 0) {
      llVoice.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams fmLp = (LinearLayout.LayoutParams) fmVoice.getLayoutParams();
      // The getFileSize value is used as the clip length and printed followed by two quotes; a
      // length of 20 gives 210 + 7 * 20 = 350 px, and 60 or more reaches the 630 px cap.
      int duration = voiceAttaches.get(0).getFileSize();
      // This local width hides the field for the rest of the block; the field keeps the screen
      // width.
      int width = minWidth + perWidth * duration;
      if (width > maxWidth) {
        width = maxWidth;
      }
      fmLp.width = width;
      tvDuration.setText(duration + "''");
    } else {
      llVoice.setVisibility(View.GONE);
    }
    
    // The office list adapter is attached only when there is at least one office attachment.
    if (officeAttaches.size() > 0) {
      llAttachs.setVisibility(View.VISIBLE);
      AttachDetailListAdapter mAdapter = new AttachDetailListAdapter();
      lvAttach.setAdapter(mAdapter);
    } else {
      llAttachs.setVisibility(View.INVISIBLE);
    }
    
    String headPortrait = mNotice.getHeadPortrait();
    // An empty avatar URL skips Glide and shows the default circle avatar; a failed load shows the
    // same image.
    if (!TextUtils.isEmpty(headPortrait)) {
      Glide.with(mContext).load(headPortrait)
          .placeholder(R.drawable.icon_defaultavatar_circle)
          .error(R.drawable.icon_defaultavatar_circle)
          .bitmapTransform(new CropCircleTransformation(mContext)).crossFade()
          .into(ivHead);
    } else {
      ivHead.setImageResource(R.drawable.icon_defaultavatar_circle);
    }
  }
  
  private void onTitle() {
    tvTitle.setText(getString(R.string.noti_detail));
    tvTitle.setVisibility(View.VISIBLE);
  }
  
  /**
   * Rounds to two decimals: 1000 bytes is 0.9765625 K, and 97.65625 rounds to 98, which gives
   * 0.98.
   */
  double convert(double d) {
    long l1 = Math.round(d * 100); // 四舍五入
    double ret = l1 / 100.0; // 注意：使用 100.0 而不是 100
    return ret;
  }
  
  /**
   * Lists officeAttaches, with each row showing a type icon, the file name and the size in K.
   */
  class AttachDetailListAdapter extends BaseAdapter {
    
    public AttachDetailListAdapter() {
    }
    
    @Override
    public int getCount() {
      return officeAttaches.size();
    }
    
    @Override
    public Object getItem(int position) {
      return officeAttaches.get(position);
    }
    
    @Override
    public long getItemId(int position) {
      return officeAttaches.get(position).getAttachId();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder mHolder;
      if (convertView == null) {
        // A row is inflated once and its views are cached in a ViewHolder tag, so recycled rows
        // skip the lookups.
        convertView = inflater.inflate(R.layout.listview_item_attach_info, null);
        mHolder = new ViewHolder();
        mHolder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
        mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        mHolder.tvFileLength = (TextView) convertView.findViewById(R.id.tv_file_length);
        convertView.setTag(mHolder);
      } else {
        mHolder = (ViewHolder) convertView.getTag();
      }
      OfficeAttach mAttach = officeAttaches.get(position);
      String fileUrl = mAttach.getAttachUrl();
      // Types 1 to 5 set the word, excel, ppt, txt and pdf icons; any other value sets no icon in
      // this call.
      int type = AttachConfig.getAttachConfigType(fileUrl);
      switch (type) {
        case 1:
          mHolder.ivType.setImageResource(R.drawable.icon_word);
          break;
        case 2:
          mHolder.ivType.setImageResource(R.drawable.icon_excel);
          break;
        case 3:
          mHolder.ivType.setImageResource(R.drawable.icon_ppt);
          break;
        case 4:
          mHolder.ivType.setImageResource(R.drawable.icon_txt);
          break;
        case 5:
          mHolder.ivType.setImageResource(R.drawable.icon_pdf);
          break;
      }
      // 标题
      mHolder.tvTitle.setText(mAttach.getFileName());
      // The size is bytes divided by 1024, so 1536 bytes shows as 1.5K.
      mHolder.tvFileLength.setText(convert(mAttach.getFileSize() / 1024.0) + "K");
      return convertView;
    }
    
    class ViewHolder {
      ImageView ivType;
      TextView tvTitle;
      TextView tvFileLength;
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The dialog is dismissed before the activity goes away, and the player is released.
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    mDialog = null;
    if (mVoicePlayer != null) {
      mVoicePlayer.destroy();
    }
  }
  
  /**
   * Backs the image grid with attachs, sizing each cell from the width field that initData has
   * already set.
   */
  class NotiDetailGVAdapter extends BaseAdapter {
    /**
     * The cell side is a third of the width less 40dp; at 1080 px and density 3 that is (1080 -
     * 120) / 3 = 320 px.
     */
    private int slideLength = (width - DensityUtils.dp2px(mContext, 40)) / 3;
    
    private int gvImgLen = (int) (0.33 * width);
    
    public NotiDetailGVAdapter() {
    }
    
    public ArrayList<ImgAttach> getAttachs() {
      return attachs;
    }
    
    @Override
    public int getCount() {
      return attachs.size();
    }
    
    @Override
    public Object getItem(int position) {
      return attachs.get(position);
    }
    
    @Override
    public long getItemId(int position) {
      return attachs.get(position).getAttachId();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder mHolder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.gridview_item_noti_attach, null);
        mHolder = new ViewHolder();
        mHolder.iView = (ImageView) convertView.findViewById(R.id.iv_pic);
        // The square size is applied only when a cell is first inflated; recycled cells keep it.
        mHolder.iView.setLayoutParams(new RelativeLayout.LayoutParams(slideLength, slideLength));
        
        convertView.setTag(mHolder);
      } else {
        mHolder = (ViewHolder) convertView.getTag();
      }
      
      final NotificationAttach.Attach mAttach = attachs.get(position);
      
      // The listener is set again on every call so it captures the current position, since a
      // recycled cell can show a different image.
      mHolder.iView.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          scrollY = sv.getScrollY();
          Intent it = new Intent(mContext, PreviewImgAttachActivity.class);
          // The preview gets the whole image list and the tapped index, with Type 1.
          it.putExtra("Beans", attachs);
          it.putExtra("Position", position);
          it.putExtra("Type", 1);
          startActivity(it);
        }
      });
      String headPortrait = mAttach.getThumbnail();
      // An empty thumbnail URL shows the photo icon without starting a load.
      if (!TextUtils.isEmpty(headPortrait)) {
        Glide.with(mContext).load(headPortrait)
            .placeholder(R.drawable.icon_photo)
            .error(R.drawable.icon_photo)
            .bitmapTransform(new CropSquareTransformation(mContext)).crossFade()
            .into(mHolder.iView);
      } else {
        mHolder.iView.setImageResource(R.drawable.icon_photo);
      }
      
      return convertView;
    }
    
    class ViewHolder {
      ImageView iView;
    }
  }
}
