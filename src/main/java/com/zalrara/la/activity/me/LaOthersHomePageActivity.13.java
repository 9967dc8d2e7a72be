package com.zalrara.la.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrara.la.activity.dating.LaDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaDatingDetailNormalActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.loading.LaPhotoViewPagerActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.bean.TopicItem;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.util.AppUtils;
import app.util.BizUtil;
import app.util.Logger;

public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener
{
   private EditSessionInfo                  userInfo;

   public String                            avatarUrl2;

   public String                            nickName, sex, avatarUrl;

   SocializeListeners.SnsPostListener       shareListener2;

   private List<String[]>                   items;

   private Button                           actionButton;

   private String                           actionSuffix;

   /**
    * 列表项视图持有者
    */
   static class GalleryHolder
   {
      public ImageView image;
   }
   
   /**
    * 点击打开约会详情
    */
   class DatingClickListener implements View.OnClickListener
   {

      private TopicItem dating;

      private Context   context;

      /**
       * 构造函数
       * @param datingItem 约会对象
       * @param ctx 上下文
       */
      public DatingClickListener(TopicItem datingItem, Context ctx)
      {
         dating = datingItem;
         context = ctx;
      }

      @Override
      public void onClick(View v)
      {
         // Clicks that come too quickly, or while blocked, are dropped with no feedback.
         boolean fastClick = AppUtils.isFastClick();

         if (!fastClick)
         {
            boolean blocked = AppUtils.isBlocked(activity);
            if (!blocked)
            {
               // Only types "1" and "0" open a page. Any other type does nothing.
               if ("1".equals(dating.getType()))// 有奖约会
               {
                  if (userInfo.getCode().equals(avatarUrl))// 我的约会
                  {
                     Intent intent = new Intent(context, LaMyDatingDetailCompetitionActivity.class);
                     // The id is passed as a String extra under "datingid".
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
                  else if ("1".equals(sex))
                  {
                     // The hint shows until the user ticks the checkbox. Confirming it opens the
                     // same page as the else branch.
                     if (!PrefsDataProvider.getBoolean(context, "PREFS_SHOW_VIEW_DATING_MALE_HINT", false))
                     {
                        String msg = PrefsDataProvider.getString(activity, "la_view_dating_male", "");
                        // If the stored message is empty, the built-in string is used.
                        AppUtils.createDialog("温馨提示", TextUtils.isEmpty(msg) ? resources.getString(R.string.la_dating_male_view_detail_hint) : msg,
                              context.getResources().getString(R.string.la_i_know), "", new DialogInterface.OnClickListener()
                              {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which)
                                 {
                                    Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
                                    intent.putExtra("datingid", "" + dating.getId());
                                    context.startActivity(intent);
                                 }
                              }, null, null, false, context, R.layout.la_custom_dialog_with_closebtn_checkbox, context.getResources().getString(
                                    R.string.la_not_remind_any_more), true, handler, 256, 257, true).show();
                     }
                     else
                     {
                        Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
                        intent.putExtra("datingid", "" + dating.getId());
                        context.startActivity(intent);
                     }
                  }
                  else
                  {
                     Intent intent = new Intent(context, LaDatingDetailCompetitionActivity.class);
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
               }
               else if ("0".equals(dating.getType()))// 普通约会
               {
                  if (userInfo.getCode().equals(avatarUrl))// 我的约会
                  {
                     Intent intent = new Intent(context, LaMyDatingDetailNormalActivity.class);
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
                  else
                  {
                     Intent intent = new Intent(context, LaDatingDetailNormalActivity.class);
                     intent.putExtra("datingid", "" + dating.getId());
                     context.startActivity(intent);
                  }
               }
            }
         }
      }
   }

   /**
    * 点击打开照片
    */
   class PhotoClickListener implements View.OnClickListener
   {

      private int position;

      /**
       * 构造函数
       * @param index 位置
       */
      public PhotoClickListener(int index)
      {
         position = index;
      }

      @Override
      public void onClick(View v)
      {
         boolean fastClick = AppUtils.isFastClick();

         if (!fastClick)
         {
            boolean blocked = AppUtils.isBlocked(activity);
            if (!blocked)
            {
               // Element 3 of each row must be "0" (open) or "1" (locked). Any other value ignores
               // the click. The position must be within items.
               if ("0".equals(items.get(position)[3]))
               {
                  Intent intent = new Intent(LaOthersHomePageActivity.this, LaPhotoViewPagerActivity.class);
                  // getPairs must return a Serializable object, or this cast throws
                  // ClassCastException.
                  intent.putExtra("photos", (Serializable) userInfo.getPairs());
                  intent.putExtra("index", position);
                  intent.putExtra("sex", userInfo.getOrder());
                  startActivity(intent);
               }
               else if ("1".equals(items.get(position)[3]))
               {
                  if (userInfo.getPairs() != null)
                  {
                     // Locked entries follow the pair entries in the list, so the pair count is
                     // subtracted. With 3 pairs, position 5 gives photoIndex 2.
                     photoIndex = position - userInfo.getPairs().size();
                  }
                  else
                  {
                     // With no pairs, the list position is used unchanged as photoIndex.
                     photoIndex = position;
                  }
                  // photoIndex is assigned before this request is sent. The action name includes
                  // actionSuffix, so anything matching it must add the same suffix.
                  BizUtil.getInstance().getAccess(userInfo.getCode(), "2", activity,
                        "com.ralnetia.action_la_get_access_photo" + actionSuffix, "", "");
               }
            }
         }
      }
   }

   private int    photoIndex;

   /**
    * 图片加载监听器
    */
   class ImageLoadListener extends SimpleImageLoadingListener
   {
      /**
       * The list is synchronized because loading callbacks may arrive on different threads.
       */
      final List<String> loadedUrls    = Collections.synchronizedList(new LinkedList<String>());
      private boolean    deleteAfterLoad;

      /**
       * 构造函数 
       * @param deleteCache 加载后是否删除缓存文件
       */
      public ImageLoadListener(boolean deleteCache)
      {
         deleteAfterLoad = deleteCache;
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
      {
         // A null bitmap skips both the fade and the cache deletion.
         if (loadedImage != null)
         {
            ImageView imageView = (ImageView) view;
            // A URI fades in only the first time it is loaded. Later loads of the same URI show
            // without animation. The list only grows.
            boolean firstDisplay = !loadedUrls.contains(imageUri);
            if (firstDisplay)
            {
               FadeInBitmapDisplayer.animate(imageView, 500);
               loadedUrls.add(imageUri);
            }
            if (deleteAfterLoad)
            {
               // 加载完成后即删除
               try
               {
                  // The bitmap is already in memory, so the cached file can go. If the cache has
                  // no entry, the resulting exception is swallowed and nothing is deleted.
                  String path = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
                  File file = new File(path);
                  // Only a regular file is deleted, never a directory or a missing path.
                  if (file.isFile())
                  {
                     Logger.info("LaUp", "删除图片-个人详情页->" + path);
                     file.delete();
                  }
               }
               catch (Exception e)
               {
                  // 无对策
               }
            }
         }
      }
   }

}
