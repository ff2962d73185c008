package cn.tallerix.jieyan.activity;

import android.text.TextUtils;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import cn.tallerix.jieyan.util.JsonUtils;

final class FeedbackLinkListener implements View.OnClickListener
{
   FeedbackLinkListener(FeedbackActivity feedbackActivity)
   {
      activity = feedbackActivity;
   }

   public final void onClick(View paramView)
   {
      String str = activity.feedbackInput.getText().toString();
      if (str.length() < 5)
      {
         activity.showToast("留言内容不得少于五个字");
      }
      else if (TextUtils.isEmpty(str))
      {
         activity.showToast("请输入内容");
      }
      else
      {
         HashMap<String, Object> localHashMap = new HashMap<String, Object>();
         try
         {
            localHashMap.put("content", URLEncoder.encode(str, "utf-8"));
         }
         catch (UnsupportedEncodingException localUnsupportedEncodingException)
         {
            localUnsupportedEncodingException.printStackTrace();
         }
         activity.requestHelper.postJson("/app/suggestion", JsonUtils.toJson(localHashMap), 0);
      }
   }

   final FeedbackActivity activity;
}
