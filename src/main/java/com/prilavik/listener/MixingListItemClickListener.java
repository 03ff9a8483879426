/*
 * Dispatches a click on a news list row by the id of the tapped view: fixed ids open the news
 * page, start audio, open the channel list, show the rejection reason or open the editor. Any
 * other view falls to the default branch, which handles advertisement rows and plain rows
 * differently.
 */
package com.prilavik.listener;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.News;
import com.prilavik.utils.ApplicationUtils;
import com.fenletro.platform.R;

public class MixingListItemClickListener extends BaseListItemClickListener {

    private AppCompatActivity parentActivity;
    public MixingListItemClickListener(AppCompatActivity generalActivityBase) {
        parentActivity = generalActivityBase;
    }

    @Override
    public void onItemClick(View v, final News news) {

        switch (v.getId()){
            case R.id.root:{
                ApplicationUtils.openNews(parentActivity, news, 1122);
            }break;
            case R.id.list_item_id_voice:{
                // Playback starts only after the player reports a connected Output; news is final
                // so the callback can read its track.
                MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(news.getTrack());
                    }
                });
            }break;
            case R.id.ChannelListItemRoot:{     //  打开频道列表
                ApplicationUtils.openChannelList(parentActivity, news);
            }break;
            case R.id.ListItemOpenCausation:{
                ApplicationUtils.openNewsRefuse(parentActivity, news);
            }break;
            case R.id.ListItemEdit:{    //  编辑
                ApplicationUtils.openNewsEdit(parentActivity, news);
            }break;
            default:{
                if(news.isAdv()){
                    if(news.isAdvLink() && news.getAdvLink().indexOf("http")>-1){
                        ApplicationUtils.openBrowser(parentActivity, news.getAdvLink());
                    }else{
                        ApplicationUtils.openNews(parentActivity, news, -1);
                    }
                }else{
                    // A non-ad row opens only when the clicked view carries a tag; an untagged
                    // view is ignored.
                    Object tag = v.getTag();
                    if(tag !=null){ //  打开新闻详情界面
                        ApplicationUtils.openNews(parentActivity, news, -1);
                    }
                }
            }break;
        }
    }
}
