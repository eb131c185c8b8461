/*
 * Checks for a newer app version and starts its download. check asks the server for the version
 * XML, parse pulls its fields into a VersionInfo, and parseResponse keeps it only if its
 * versioncode is greater than the caller's; onRequestSuccess stores the result in info and reports
 * update or no update to the VersionHandler. startDownload then hands info's url to UpdateService
 * through its static field, so it needs a preceding check that found an update.
 */
package com.obberex.seller.update;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import api.SellerApi;
import callback.ApiCallback;
import http.HttpRequest;

/**
 * 检查更新：取服务器上的 seller_version.xml，versioncode 比当前的大时把版本信息交给 VersionHandler；
 * startDownload 交给 UpdateService 下载安装包。
 */
public class VersionChecker {
    private final VersionHandler handler;
    private VersionInfo info;

    public VersionChecker(VersionHandler handler) {
        this.handler = handler;
    }

    public void check(final int currentVersionCode) {
        SellerApi.getSellerVersion(new ApiCallback<VersionInfo>() {
            @Override
            public VersionInfo parseResponse(String body) throws Exception {
                VersionInfo vi = parse(body);
                // Example: server versioncode "12" with current 11 returns the info; 11 or lower
                // returns null, which onRequestSuccess reports as no update. A non-numeric code
                // makes parseInt throw here.
                return Integer.parseInt(vi.getVersionCode()) > currentVersionCode ? vi : null;
            }

            @Override
            public void onRequestSuccess(VersionInfo vi) {
                // Overwritten on every successful reply, and set to null when there is no update.
                info = vi;
                if (vi != null) {
                    handler.onUpdateAvailable(vi);
                } else {
                    handler.onNoUpdate();
                }
            }

            @Override
            public void onRequestFailure(HttpRequest request, Exception e) {
                // Failures are only printed; neither handler method is called.
                e.printStackTrace();
            }
        });
    }

    /** 下载 check 找到的新版本 */
    public void startDownload(Context context) {
        UpdateService.downloadUrl = info.getUrl();
        context.startService(new Intent(context, UpdateService.class));
    }

    private static VersionInfo parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        VersionInfo vi = new VersionInfo();
        // Walks all events but acts only on start tags; nextText reads the element text and moves
        // to its end tag. A repeated tag overwrites the earlier value, and a missing tag leaves
        // its field null.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("versioncode".equals(tag)) {
                // versioncode and url are trimmed because one goes to parseInt and the other to
                // the HTTP request; the other fields keep their text as is.
                vi.setVersionCode(parser.nextText().trim());
            } else if ("versionname".equals(tag)) {
                vi.setVersionName(parser.nextText());
            } else if ("name".equals(tag)) {
                vi.setName(parser.nextText());
            } else if ("url".equals(tag)) {
                vi.setUrl(parser.nextText().trim());
            } else if ("description".equals(tag)) {
                vi.setDescription(parser.nextText());
            }
        }
        return vi;
    }
}
