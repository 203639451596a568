/*
 * Picasso request handler that maps "app-icon" URIs to launcher icons from a flat list of
 * AppDetail entries. It uses the same scheme string and key form as AppIconRequestHandler: the app
 * label followed by the package name. load finds the entry, asks Util for its ActivityInfo and
 * converts the loaded icon into a bitmap reported as loaded from disk.
 */
package com.calroro.metrow10launcher.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.List;

public class ChangeAppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";
    private PackageManager mPackageManager;
    private Activity context;
    private List<AppDetail> apps;

    public ChangeAppIconRequestHandler(Activity context, List<AppDetail> apps) {
        this.context = context;
        this.mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    public static Uri getUri(String key) {
        return Uri.fromParts(SCHEME_APP_ICON, key, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String key = request.uri.getSchemeSpecificPart();
        Bitmap icon = null;
        int pos1 = -1;

        loop:
        for (int i = 0; i < apps.size(); i++) {
            if ((apps.get(i).label + apps.get(i).pkg).equals(key)) {
                pos1 = i;
                // The labeled break stops at the first entry whose label plus package equals the
                // key.
                break loop;
            }
        }
        ActivityInfo activityInfo = pos1 == -1 ? null : Util.getActivityInfo(context, apps.get(pos1).pkg, apps.get(pos1).info.name);
        if (activityInfo != null) {
            icon = Util.drawableToBmp(context, activityInfo.loadIcon(mPackageManager), 35);
        }

        // If no entry matches or no ActivityInfo is found, null is returned instead of a Result.
        return icon != null ? new Result(icon, Picasso.LoadedFrom.DISK) : null;
    }
}
