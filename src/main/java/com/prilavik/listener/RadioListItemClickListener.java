/*
 * On each News click, asks the shared player to connect and plays the item's track once an Output
 * is ready; position clicks do nothing.
 */
package com.prilavik.listener;

import android.view.View;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.News;

public class RadioListItemClickListener extends BaseListItemClickListener {
    @Override
    public void onItemClick(View v, final News news) {
        MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                output.play(news.getTrack());
            }
        });
    }
}
