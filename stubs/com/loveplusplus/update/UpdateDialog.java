/*
 * Stand-in for the update library's UpdateDialog (com.loveplusplus.update, not served by any
 * registry): asks whether to download the new version; the download button opens the "url"
 * argument with an ACTION_VIEW intent.
 */
package com.loveplusplus.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class UpdateDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String url = getArguments().getString("url");
		return new AlertDialog.Builder(getActivity())
				.setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
