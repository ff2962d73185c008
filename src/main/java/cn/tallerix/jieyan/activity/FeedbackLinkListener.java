/*
 * Click handler that checks the typed feedback and posts it as JSON to "/app/suggestion" through
 * the activity's requester, with request code 0. Before it goes into the JSON map, the text is
 * URL-encoded as UTF-8. The reply comes back through the activity's result callback.
 */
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

   public final void onClick(View v)
   {
      String content = activity.feedbackInput.getText().toString();
      // Text shorter than five characters, including empty text, only shows a toast and sends
      // nothing.
      if (content.length() < 5)
      {
         activity.showToast("留言内容不得少于五个字");
      }
      else if (TextUtils.isEmpty(content))
      {
         activity.showToast("请输入内容");
      }
      else
      {
         HashMap<String, Object> params = new HashMap<String, Object>();
         try
         {
            params.put("content", URLEncoder.encode(content, "utf-8"));
         }
         catch (UnsupportedEncodingException e)
         {
            // If encoding fails, the request is still sent, but without a content entry.
            e.printStackTrace();
         }
         activity.requestHelper.postJson("/app/suggestion", JsonUtils.toJson(params), 0);
      }
   }

   final FeedbackActivity activity;
}
