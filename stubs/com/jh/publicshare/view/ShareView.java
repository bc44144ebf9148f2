package com.jh.publicshare.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the share component's view: a grid of the apps that take a shared text, and
 * a cancel button. A pick asks the content event for the content.
 */
public class ShareView extends LinearLayout implements IshareView {
    private GridView gridView;
    private List<ResolveInfo> apps;
    private ShareContentEvent contentEvent;
    private cancleButton cancel;

    public ShareView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        PackageManager pm = context.getPackageManager();
        apps = pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("text/plain"), 0);
        List<CharSequence> names = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            names.add(app.loadLabel(pm));
        }
        gridView = new GridView(context);
        gridView.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, names));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contentEvent != null) {
                    contentEvent.getShareContent();
                }
            }
        });
        addView(gridView);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel != null) {
                    cancel.click();
                }
            }
        });
        addView(cancelButton);
    }

    public void setGridView(int numColumns, int spacing) {
        gridView.setNumColumns(numColumns);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
    }

    public void setCancleButton(cancleButton cancel) {
        this.cancel = cancel;
    }

    public void setShareContentEvent(ShareContentEvent contentEvent) {
        this.contentEvent = contentEvent;
    }

    public Boolean getShareSupportStatus() {
        return !apps.isEmpty();
    }
}
