/*
 * Shows a list of BluetoothDeviceVo items as rows inflated from onekey_list_item, each with the
 * device name and the fixed no_bind status text. Rows are recycled through a ViewHolder stored
 * under the R.id.TAG key, while the plain view tag carries that row's device object. The
 * constructor also marks every current position as unchecked.
 */
package cn.tallerix.jieyan.d;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.BluetoothDeviceVo;

import java.util.HashMap;
import java.util.List;

public final class BluetoothDeviceAdapter extends BaseAdapter {

	public BluetoothDeviceAdapter(Context ct, List<BluetoothDeviceVo> st) {
		context = ct;
		devices = st;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// checkedStates is static, so all adapter instances share it; each new adapter resets
		// positions 0 to size-1 to false but leaves higher keys from a longer list in place.
		checkedStates = new HashMap<Integer, Boolean>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		initCheckedStates();
	}

	private void initCheckedStates() {
		for (int i = 0; i < devices.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	public final int getCount() {
		return devices.size();
	}

	public final Object getItem(int position) {
		return devices.get(position);
	}

	/**
	 * The position is used as the id, so ids move when items are inserted or removed.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.onekey_list_item, null);
			holder = new ViewHolder(this);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.txt_onekey_device_status);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_onekey_device_name);
			convertView.setTag(holder);
		} else {
			// Recycled rows read the holder from the keyed tag because the plain tag is replaced
			// by the device object at the end of this method.
			holder = (ViewHolder) convertView
					.getTag(R.id.TAG);
		}
		BluetoothDeviceVo vo = devices.get(position);
		holder.nameView.setText(vo.getName());
		vo.getUserid();
		holder.statusView.setText(R.string.no_bind);
		convertView.setTag(vo);
		convertView.setTag(R.id.TAG, holder);
		return convertView;
	}

	private static HashMap<Integer, Boolean> checkedStates;
	private Context context;
	private List<BluetoothDeviceVo> devices;
	private LayoutInflater inflater;
	private BluetoothAdapter bluetoothAdapter;
	private boolean selectable = false;

}
