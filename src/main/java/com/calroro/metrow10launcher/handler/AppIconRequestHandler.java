/*
 * Lets Picasso load launcher icons for "app-icon" URIs by looking up the key in a list of grouped
 * app entries. getUri builds the URI, canHandleRequest claims it by scheme, and load finds the
 * matching AppDetail, resolves its ActivityInfo through Util and turns the icon into a bitmap. The
 * apps list passed to the constructor is read at load time, so later changes to it are seen.
 */
package com.calroro.metrow10launcher.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calroro.metrow10launcher.interfaces.Item;
import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;

public class AppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";
    private PackageManager mPackageManager;
    private Activity context;
    private ArrayList<ArrayList<Item>> apps;

    public AppIconRequestHandler(Activity context, ArrayList<ArrayList<Item>> apps) {
        this.context = context;
        this.mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    /**
     * Uri.fromParts encodes the key as the scheme-specific part, and load reads it back decoded.
     * For example, label "Clock" with package "a.b.clock" round-trips as the key "Clocka.b.clock".
     */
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
        int pos1 = -1, pos2 = -1;

        // The key is the app label followed by its package name; the break only leaves the inner loop
        for (int i = 0; i < apps.size(); i++) {
            for (int j = 0; j < apps.get(i).size(); j++) {
                // Section headers are skipped, because only AppDetail entries carry a label and
                // package to match.
                if (!apps.get(i).get(j).isSection()) {
                    if ((((AppDetail) apps.get(i).get(j)).label + ((AppDetail) apps.get(i).get(j)).pkg).equals(key)) {
                        // Within a group the first match is kept, but a match in a later group
                        // overwrites it, so the last matching group wins.
                        pos1 = i;
                        pos2 = j;
                        break;
                    }
                }
            }
        }
        ActivityInfo activityInfo = pos1 == -1 ? null
                : Util.getActivityInfo(context, ((AppDetail) apps.get(pos1).get(pos2)).pkg, ((AppDetail) apps.get(pos1).get(pos2)).info.name);
        if (activityInfo != null) {
            icon = Util.drawableToBmp(context, activityInfo.loadIcon(mPackageManager), 35);
        }

        // When no entry matches the key or no ActivityInfo is found, null is returned in place of
        // a Result.
        return icon != null ? new Result(icon, Picasso.LoadedFrom.DISK) : null;
    }
}
