/*
 * Builds a fixed eleven-row settings list with one case for each position constant, mixing blank
 * spacer rows with titled rows. Those rows' summaries come from stored user properties, the
 * package version and the cache size. getView ignores convertView and builds a new view on every
 * call, then records it in viewMap, so getView(int) returns the view last built for a position.
 * Values are read through Controller's context at bind time, so a row shows changed settings only
 * after it is built again.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenletro.platform.R;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.FileUtils;
import com.prilavik.utils.ViewUtils;
import com.fenletro.platform.widget.UTextView;

import java.io.File;

import net.oschina.app.widget.ToggleButton;

public class SettingListAdapter extends BaseAdapter
{

    /**
     * Each constant is both a row position and its meaning, so their order is the screen layout;
     * the INSULATOR rows are empty spacers.
     */
    public static final int TAG_POSITION_INSULATOR = 0;
    public static final int TAG_POSITION_CHANGE_LANGUAGE = 1;
    public static final int TAG_POSITION_INSULATOR1 = 2;
    public static final int TAG_POSITION_FONT_SIZE = 3;
    public static final int TAG_POSITION_NO_IMAGE = 4;
    public static final int TAG_POSITION_SAVE_ARTICLE_AUTOMATICALLY = 5;
    public static final int TAG_POSITION_CLEAR_CACHE = 6;
    public static final int TAG_POSITION_INSULATOR2 = 7;
    public static final int TAG_POSITION_CHECK_UPGRADE = 8;
    public static final int TAG_POSITION_ABOUT = 9;
    public static final int TAG_POSITION_INSULATOR3 = 10;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Last view built for each position, filled only by getView; getView(int) returns null for a
     * position not yet drawn.
     */
    private SparseArray<View> viewMap;
    private Controller controller;
    public SettingListAdapter(Context ctx)
    {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        viewMap = new SparseArray<View>();
        controller = Controller.getController(ctx);
    }

    public int getCount()
    {
        // Eleven rows, covering positions 0 to 10.
        return 11;
    }

    /**
     * Rows carry no data objects and every item id is 0, so callers must tell rows apart by
     * position.
     */
    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is overwritten in every case, so no row view is ever reused.
        switch (position)
        {
            case TAG_POSITION_INSULATOR:
                convertView = new LinearLayout(mContext);
                // Spacer with 10dp of padding above and below, used at the top and bottom of the
                // list.
                convertView.setPadding(0, ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 10));

                break;
            case TAG_POSITION_CHANGE_LANGUAGE:
                convertView = mInflater.inflate(R.layout.settings_list_row_radio, null);
                UTextView language = (UTextView) convertView.findViewById(R.id.title);
                language.setText(R.string.settings_title_language);
                UTextView summaryLanguage = (UTextView) convertView.findViewById(R.id.summary);
                summaryLanguage.setText(R.string.settings_title_language_summary);
                break;
            case TAG_POSITION_INSULATOR1:
                convertView = new LinearLayout(mContext);
                // A 19dp spacer marks a larger gap between groups of settings.
                convertView.setPadding(0, ViewUtils.dip2px(mContext, 19), 0, ViewUtils.dip2px(mContext, 19));

                break;
            case TAG_POSITION_FONT_SIZE:
                convertView = mInflater.inflate(R.layout.settings_list_row_radio, null);

                UTextView title = (UTextView) convertView.findViewById(R.id.title);
                UTextView summary = (UTextView) convertView.findViewById(R.id.summary);
                title.setText(R.string.font_size_alert_title);
                try {
                    // The stored FontSizePosition, default 1, indexes fontSizeNamesRes; any
                    // exception, such as a stored index out of range, falls back to entry 1.
                    summary.setText(FontSizeAlertDialogListAdapter.fontSizeNamesRes[controller.getContext()
                            .getUserPropertiesIntegerValue(mContext, "FontSizePosition", 1)]);
                } catch (Exception e) {
                    e.printStackTrace();
                    summary.setText(FontSizeAlertDialogListAdapter.fontSizeNamesRes[Integer.parseInt("1")]);
                }
                break;
            case TAG_POSITION_NO_IMAGE:
                convertView = mInflater.inflate(R.layout.settings_list_row_checkbox, null);

                UTextView titleNoImage = (UTextView) convertView.findViewById(R.id.title);
                titleNoImage.setText(R.string.settings_no_image_title);
                UTextView summaryNoImage = (UTextView) convertView.findViewById(R.id.summary);
                summaryNoImage.setText(R.string.settings_no_image_summary);
                ToggleButton cb = (ToggleButton) convertView.findViewById(android.R.id.checkbox);
                // The toggle is set to the stored ArticleNoImage flag each time the row is built.
                if (controller.getContext().getUserPropertiesBooleanValue(mContext, "ArticleNoImage"))
                {
                    cb.toggleOn();
                } else
                {
                    cb.toggleOff();
                }
                break;
            case TAG_POSITION_SAVE_ARTICLE_AUTOMATICALLY:
                convertView = mInflater.inflate(R.layout.settings_list_row_checkbox, null);

                UTextView tSave = (UTextView) convertView.findViewById(R.id.title);
                tSave.setText(R.string.settings_save_automatically_title);
                UTextView summarySaa = (UTextView) convertView.findViewById(R.id.summary);
                summarySaa.setText(R.string.settings_save_automatically_summary);
                ToggleButton cb_saa = (ToggleButton) convertView.findViewById(android.R.id.checkbox);
                if (controller.getContext().getUserPropertiesBooleanValue(mContext, "SaveAutomatically"))
                {
                    cb_saa.toggleOn();
                } else
                {
                    cb_saa.toggleOff();
                }
                break;
            case TAG_POSITION_CLEAR_CACHE:
                convertView = mInflater.inflate(R.layout.settings_list_row_radio, null);

                UTextView titleCache = (UTextView) convertView.findViewById(R.id.title);
                titleCache.setText(R.string.settings_clear_cache);
                UTextView summaryCache = (UTextView) convertView.findViewById(R.id.summary);
                // The cache is measured on the calling thread every time this row is built.
                summaryCache.setText(getCacheSize());

                break;
            case TAG_POSITION_INSULATOR2:
                convertView = new LinearLayout(mContext);
                convertView.setPadding(0, ViewUtils.dip2px(mContext, 19), 0, ViewUtils.dip2px(mContext, 19));

                break;
            case TAG_POSITION_CHECK_UPGRADE:
                convertView = mInflater.inflate(R.layout.settings_list_row_radio, null);

                UTextView titleCu = (UTextView) convertView.findViewById(R.id.title);
                titleCu.setText(R.string.settings_check_upgrade_title);
                UTextView summaryCu = (UTextView) convertView.findViewById(R.id.summary);
                PackageInfo pi;
                try
                {
                    pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    // Every "$" in the current_version string is replaced with the package's
                    // versionName.
                    summaryCu.setText(mContext.getResources().getString(R.string.current_version).replace("$", pi.versionName));
                } catch (PackageManager.NameNotFoundException e)
                {
                    // If the package info or the string cannot be found, the summary is left
                    // blank.
                    summaryCu.setText("");
                } catch (Resources.NotFoundException e)
                {
                    summaryCu.setText("");
                }
                break;
            case TAG_POSITION_ABOUT:
                convertView = mInflater.inflate(R.layout.settings_list_row_radio, null);

                UTextView titleAbout = (UTextView) convertView.findViewById(R.id.title);
                titleAbout.setText(R.string.tab_about);
                break;
            case TAG_POSITION_INSULATOR3:
                convertView = new LinearLayout(mContext);
                convertView.setPadding(0, ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 10));

                break;
        }

        // Recorded after the switch, so a position outside 0 to 10 maps to the convertView that
        // was passed in.
        viewMap.put(position, convertView);
        return convertView;
    }

    /**
     * Gives callers the view last built for a position without rebuilding it.
     */
    public View getView(int position)
    {
        return viewMap.get(position);
    }

    /**
     * Adds the sizes of the internal cache directory and, when ApplicationUtils.isMethodsCompat
     * accepts FROYO, the external one. The result stays "0KB" when the total is zero or when any
     * exception is thrown, and an exception also discards a size that was already summed.
     */
    public String getCacheSize()
    {
        String cacheSize = "0KB";
        long fileSize = 0;

        try
        {
            File cacheDir = mContext.getCacheDir();
            fileSize += FileUtils.getDirSize(cacheDir);

            if (ApplicationUtils.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO))
            {
                File externalCacheDir = mContext.getExternalCacheDir();
                fileSize += FileUtils.getDirSize(externalCacheDir);
            }

            if (fileSize > 0)
            {
                cacheSize = FileUtils.formatFileSize(fileSize);
            }
        } catch (Exception e)
        {
        }

        return cacheSize;
    }
}
