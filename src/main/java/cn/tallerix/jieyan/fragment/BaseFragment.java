/*
 * Base for the app's fragments. onCreate captures the host as MainActivity and creates an
 * HttpRequester that reports back through this fragment's ResultCallback, and onDestroy closes
 * that requester. Subclasses must call super.onCreate before they use activity or requester.
 */
package cn.tallerix.jieyan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.request.ResultCallback;

public abstract class BaseFragment extends Fragment implements ResultCallback
{
    public MainActivity activity;
    protected HttpRequester requester;

    protected final void showErrorToast()
    {
        // Skips the toast when the fragment is detached, because getResources needs an attached
        // host.
        if (getActivity() != null)
        {
            this.showToast(this.getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) getActivity();
        requester = new HttpRequester(this);
    }

    protected final void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        requester.close();
    }
}
