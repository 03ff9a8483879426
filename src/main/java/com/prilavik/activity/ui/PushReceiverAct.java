/*
 * Handles a tapped push notification by reading the push SDK's extra JSON and opening the matching
 * content. An "id" of the form newsId-catId becomes a News item, flagged by an optional "type",
 * and is opened with REQUEST_CODE_FROM_PUSH. If that parsing fails, a "link" containing "http" is
 * opened in a browser instead. When the opened news returns, onActivityResult may broadcast a
 * request for the main screen, then finishes. onResume and onPause pass lifecycle events to the
 * push SDK.
 */
package com.prilavik.activity.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.prilavik.bean.News;
import com.prilavik.utils.ApplicationUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiverAct extends AppCompatActivity {

    public static final int REQUEST_CODE_FROM_PUSH = 0x65;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra is a JSON string. A malformed value makes the JSONObject constructor
                // throw, which skips ahead to the link fallback below.
                String extrasString = extras.getString(JPushInterface.EXTRA_EXTRA);
                try {
                    JSONObject extraJson = new JSONObject(extrasString);
                    String id = extraJson.getString("id");
                    if (id != null) {
                        try {
                            // Example: id "1024-7" gives news id 1024 and category 7. An id
                            // without a dash makes ids[1] throw, and a non-numeric part makes
                            // parseInt throw. Both are caught, so the link fallback runs.
                            String[] ids = id.split("-");
                            String newsId = ids[0];
                            String catId = ids[1];
                            News news = new News();
                            news.setPropId(Integer.parseInt(newsId));
                            news.setCatId(Integer.parseInt(catId));

                            // Type handling is best effort: a failure here is swallowed and the
                            // news still opens, just without the extra flags.
                            if (extraJson.has("type")) {
                                try {
                                String type = extraJson.getString("type");
                                if (type != null && !type.equals("")) {
                                    if (type.equals("video")) {
                                        news.setIsVideo(true);
                                    }
                                    // Outside links take their URL from "link" and default to an
                                    // empty string when that key is absent.
                                    if (type.equals("outside")) {
                                        news.setIsOutsideLink(true);
                                        if (extraJson.has("link")) {
                                            news.setWapUrl(extraJson.getString("link"));
                                        } else {
                                            news.setWapUrl("");
                                        }
                                    }
                                    if (type.equals("picture")) {
                                        news.setIsPicture(true);
                                    }
                                }
                                } catch (Exception e) {

                                }
                            }

                            // Returning without finishing keeps this activity alive, so it can
                            // receive the result in onActivityResult.
                            ApplicationUtils.openNews(this, news, REQUEST_CODE_FROM_PUSH);
                            return;
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                }

                // The extra is parsed a second time because the first JSONObject is out of scope
                // here. getString throws when "link" is missing, and that is caught.
                try {
                    JSONObject extraJson = new JSONObject(extrasString);
                    String url = extraJson.getString("link");
                    // Only a link containing "http" somewhere in it, such as one starting with
                    // "https", is opened in the browser.
                    if (url != null && url.indexOf("http") >= 0) {
                        ApplicationUtils.openBrowser(this, url);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks whether any of the ten most recent tasks is rooted at MainActivity. If none is,
        // the com.prilavik.action.open.main broadcast is sent before finishing.
        if (requestCode == REQUEST_CODE_FROM_PUSH) {
            boolean isFromMainTask = false;

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                ComponentName name = taskInfo.baseActivity;
                if (name.getClassName().equals("com.prilavik.activity.ui.MainActivity")) {
                    isFromMainTask = true;
                }
            }
            if (!isFromMainTask) {
                Intent action = new Intent();
                action.setAction("com.prilavik.action.open.main");
                sendBroadcast(action);
                finish();
                return;
            }
        }
        // Results for other request codes also end here, as does the case where a task rooted at
        // MainActivity was found.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
