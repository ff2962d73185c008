/*
 * Routes clicks in BindAsyncActivity. The bind button needs Bluetooth on; it then clears the
 * stored current MAC and every device row before opening DeviceListActivity. The other button
 * opens LighterIntroduceActivity.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.view.View;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.provider.DeviceContract;

/**
 * 按钮组件的监听器
 * 
 *
 */
final class ButtonClickListener implements View.OnClickListener
{
    final BindAsyncActivity activity;
    /**
     * Holds the last Intent built and is replaced on each click.
     */
    Intent intent;

    ButtonClickListener(BindAsyncActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bindBtn: // 绑定设备
                // 判断蓝牙是否打开
                if (!activity.bluetoothAdapter.isEnabled())
                {
                    // 弹出对话框提示开启蓝牙
                    activity.showEnableDialog(activity.bluetoothAdapter, false);
                    // Returns early, so the saved MAC and device rows stay untouched while
                    // Bluetooth is off.
                    return;
                }

                ExampleApplication.getInstance().setConfigParam("currentmac", null);
                // A null selection deletes every row under DeviceContract.CONTENT_URI.
                activity.getContentResolver().delete(DeviceContract.CONTENT_URI, null, null);

                intent = new Intent(activity, DeviceListActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.unbindBtn: // 打火机介绍
                intent = new Intent(activity, LighterIntroduceActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
