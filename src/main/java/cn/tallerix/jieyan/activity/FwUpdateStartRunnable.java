package cn.tallerix.jieyan.activity;

final class FwUpdateStartRunnable implements Runnable
{
  FwUpdateStartRunnable(FwUpdateActivity paramFwUpdateActivity)
  {
    this.activity = paramFwUpdateActivity;
  }

  public final void run()
  {
    this.activity.startTransfer();
    this.activity.startElapsedTimer();
  }

  final FwUpdateActivity activity;
}
