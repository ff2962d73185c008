/*
 * Click handler that closes the feedback activity by calling finish, with no request sent.
 */
package cn.tallerix.jieyan.activity;

import android.view.View;

final class FeedbackSubmitListener implements View.OnClickListener
{
   FeedbackSubmitListener(FeedbackActivity activity)
   {
      this.activity = activity;
   }

   public final void onClick(View v)
   {
      this.activity.finish();
   }

   final FeedbackActivity activity;
}
