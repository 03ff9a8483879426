/*
 * Maps layout resource ids to their generated binding classes, view tags of the form
 * "layout/<name>_0" back to layout resource ids, and integer binding ids to property names.
 * getDataBinder builds a binding for a layout already inflated into a view, getLayoutId recovers
 * which layout a tagged root came from, and convertBrIdToString reads a static name table indexed
 * by id. No method keeps state between calls; each answers from a fixed switch or array.
 */
package android.databinding;

import android.view.View;

import com.fenletro.platform.R;
import com.fenletro.platform.databinding.AccountMainListItemBinding;
import com.fenletro.platform.databinding.ActivityCommentsBinding;
import com.fenletro.platform.databinding.ActivityMainBinding;
import com.fenletro.platform.databinding.ActivityNewsBinding;
import com.fenletro.platform.databinding.ActivityNewsGeneralBinding;
import com.fenletro.platform.databinding.ActivityNewsPictureBinding;
import com.fenletro.platform.databinding.CommentSendBarBinding;
import com.fenletro.platform.databinding.FirstAdverItemBinding;
import com.fenletro.platform.databinding.FragmentRadioBinding;
import com.fenletro.platform.databinding.MainListItemBinding;
import com.fenletro.platform.databinding.MainListItemChannelBinding;
import com.fenletro.platform.databinding.MainListItemImageBinding;
import com.fenletro.platform.databinding.MainListItemTopBinding;
import com.fenletro.platform.databinding.MainListItemTopItemBinding;
import com.fenletro.platform.databinding.MainListMediaCardBinding;
import com.fenletro.platform.databinding.MyNewsListItemBinding;
import com.fenletro.platform.databinding.RadioListItemGeneralBinding;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;
    public DataBinderMapper() {
    }
    /**
     * Picks the generated binding class by layout id and lets its static bind attach to the given
     * root view and component; any layout id not listed returns null, so callers must treat null
     * as "no binding for this layout".
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch(layoutId) {
            case  R.layout.account_main_list_item:
                return AccountMainListItemBinding.bind(view, component);
            case  R.layout.activity_comments:
                return ActivityCommentsBinding.bind(view, component);
            case  R.layout.activity_main:
                return ActivityMainBinding.bind(view, component);
            case  R.layout.activity_news:
                return ActivityNewsBinding.bind(view, component);
            case  R.layout.activity_news_general:
                return ActivityNewsGeneralBinding.bind(view, component);
            case  R.layout.activity_news_picture:
                return ActivityNewsPictureBinding.bind(view, component);
            case  R.layout.comment_send_bar:
                return CommentSendBarBinding.bind(view, component);
            case  R.layout.first_adver_item:
                return FirstAdverItemBinding.bind(view, component);
            case  R.layout.fragment_radio:
                return FragmentRadioBinding.bind(view, component);
            case  R.layout.main_list_item:
                return MainListItemBinding.bind(view, component);
            case  R.layout.main_list_item_channel:
                return MainListItemChannelBinding.bind(view, component);
            case  R.layout.main_list_item_image:
                return MainListItemImageBinding.bind(view, component);
            case  R.layout.main_list_item_top:
                return MainListItemTopBinding.bind(view, component);
            case  R.layout.main_list_item_top_item:
                return MainListItemTopItemBinding.bind(view, component);
            case  R.layout.main_list_media_card:
                return MainListMediaCardBinding.bind(view, component);
            case  R.layout.my_news_list_item:
                return MyNewsListItemBinding.bind(view, component);
            case  R.layout.radio_list_item_general:
                return RadioListItemGeneralBinding.bind(view, component);
        }
        return null;
    }
    /**
     * The multi-root overload has no cases, so every call returns null and none of these layouts
     * is bound from an array of root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        return null;
    }
    /**
     * Turns a root view tag into its layout id, for example "layout/activity_news_0" gives
     * R.layout.activity_news; a null tag or any tag not listed yields 0, which callers read as
     * "unknown layout".
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The switch on the string hash only narrows the candidates; the equals check inside each
        // case confirms the exact tag, so another string that happens to share a hash value falls
        // through to break and ends at return 0.
        final int code = tag.hashCode();
        switch(code) {
            case 487296368: {
                if(tag.equals("layout/activity_comments_0")) {
                    return  R.layout.activity_comments;
                }
                // Reached when the hash matched but the text did not, which leaves the switch and
                // returns 0.
                break;
            }
            case 456498191: {
                if(tag.equals("layout/activity_news_0")) {
                    return  R.layout.activity_news;
                }
                break;
            }
            case -1105082504: {
                if(tag.equals("layout/activity_news_general_0")) {
                    return  R.layout.activity_news_general;
                }
                break;
            }
            case -570336004: {
                if(tag.equals("layout/main_list_media_card_0")) {
                    return  R.layout.main_list_media_card;
                }
                break;
            }
            case -1506221180: {
                if(tag.equals("layout/main_list_item_0")) {
                    return  R.layout.main_list_item;
                }
                break;
            }
            case 272883360: {
                if(tag.equals("layout/main_list_item_image_0")) {
                    return  R.layout.main_list_item_image;
                }
                break;
            }
            case 423753077: {
                if(tag.equals("layout/activity_main_0")) {
                    return  R.layout.activity_main;
                }
                break;
            }
            case -1707433144: {
                if(tag.equals("layout/main_list_item_channel_0")) {
                    return  R.layout.main_list_item_channel;
                }
                break;
            }
            case 1744072206: {
                if(tag.equals("layout/activity_news_picture_0")) {
                    return  R.layout.activity_news_picture;
                }
                break;
            }
            case -388650150: {
                if(tag.equals("layout/main_list_item_top_item_0")) {
                    return  R.layout.main_list_item_top_item;
                }
                break;
            }
            case 1413866778: {
                if(tag.equals("layout/main_list_item_top_0")) {
                    return  R.layout.main_list_item_top;
                }
                break;
            }
            case -178178747: {
                if(tag.equals("layout/radio_list_item_general_0")) {
                    return  R.layout.radio_list_item_general;
                }
                break;
            }
            case -234126222: {
                if(tag.equals("layout/comment_send_bar_0")) {
                    return  R.layout.comment_send_bar;
                }
                break;
            }
            case -359954878: {
                if(tag.equals("layout/fragment_radio_0")) {
                    return  R.layout.fragment_radio;
                }
                break;
            }
            case -1349103321: {
                if(tag.equals("layout/my_news_list_item_0")) {
                    return  R.layout.my_news_list_item;
                }
                break;
            }
            case -45143369: {
                if(tag.equals("layout/first_adver_item_0")) {
                    return  R.layout.first_adver_item;
                }
                break;
            }
            case 1451927126: {
                if(tag.equals("layout/account_main_list_item_0")) {
                    return  R.layout.account_main_list_item;
                }
                break;
            }
        }
        return 0;
    }
    /**
     * The array index is the binding id, so id 0 gives "_all", 13 gives "news" and 22 gives
     * "track"; a negative id or one at or past the array length (23 or more here) returns null
     * rather than throwing.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Holding the table in a nested static class means the array is only built when the class is
     * first used, on the first convertBrIdToString call.
     */
    private static class InnerBrLookup {
        /**
         * Position is the contract: the entry at index n must be the name of binding id n, so
         * inserting or reordering entries shifts every later id to the wrong name.
         */
        static String[] sKeys = new String[] {
            "_all"
            ,"bad"
            ,"commentable"
            ,"commentsCount"
            ,"content"
            ,"follow"
            ,"followState"
            ,"good"
            ,"inFavorites"
            ,"loaded"
            ,"mediaCard"
            ,"mixingList"
            ,"name"
            ,"news"
            ,"playState"
            ,"seekDuration"
            ,"seekPosition"
            ,"seekPositionForProgressView"
            ,"subject"
            ,"timeDuration"
            ,"timePosition"
            ,"title"
            ,"track"};
    }
}
