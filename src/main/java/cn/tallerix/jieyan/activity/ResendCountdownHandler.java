package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.tallerix.jieyan.R;

final class ResendCountdownHandler extends Handler
{
  ResendCountdownHandler(FindPwdActivity findPwdActivity)
  {
    this.activity = findPwdActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    default:
      return;
    case 101:
      if (this.activity.countdown == 0)
      {
        this.activity.sendCodeButton.setText(R.string.send_code);
        this.activity.sendCodeButton.setEnabled(true);
        return;
      }
      this.activity.countdown = (-1 + this.activity.countdown);
      this.activity.sendCodeButton.setText(new StringBuilder(String.valueOf(this.activity.countdown)).append("秒").toString());
      sendEmptyMessageDelayed(101, 1000L);
      return;
    case 105:
      LoginActivity.getInstance().finish();
      Intent localIntent = new Intent(this.activity, TransitionActivity.class);
      this.activity.startActivity(localIntent);
      this.activity.finish();
      return;
    }
  }

  final FindPwdActivity activity;
}
