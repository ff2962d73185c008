/*
 * Handler for the password-recovery screen. Message 101 runs the resend-code countdown. Message
 * 105 closes the login screen, opens the transition screen and finishes this one.
 */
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

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    default:
      return;
    case 101:
      // Each message 101 lowers countdown by one, shows it in seconds and schedules itself again a
      // second later. At 0 the button text is reset and the button re-enabled, which ends the
      // chain. For example, starting at 3, it shows 2, 1, 0, and the next message re-enables the
      // button.
      if (this.activity.countdown == 0)
      {
        this.activity.sendCodeButton.setText(R.string.send_code);
        this.activity.sendCodeButton.setEnabled(true);
        return;
      }
      this.activity.countdown--;
      this.activity.sendCodeButton.setText(this.activity.countdown + "秒");
      sendEmptyMessageDelayed(101, 1000L);
      return;
    case 105:
      LoginActivity.getInstance().finish();
      this.activity.startActivity(new Intent(this.activity, TransitionActivity.class));
      this.activity.finish();
      return;
    }
  }

  final FindPwdActivity activity;
}
