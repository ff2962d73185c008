/*
 * Negative button of the open-Bluetooth dialog: it dismisses the dialog and clears
 * enableDialogShown, the same flag the enable button clears, so either choice leaves it false.
 */
package cn.tallerix.jieyan.fragment;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    final SmartFragmentPullRefresh pullRefresh;

    DialogDismissClickListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        pullRefresh.enableDialogShown = false;
    }

}
