/*
 * Turns a category's articles into list rows, each showing a title, a picture count and one to
 * four images. The rows come from the list stored in typeArticleList under currentType.
 * getItemViewType maps each article's number of picture URLs to a row type from 0 to 3, and
 * getView builds or reuses a row for that type. All four types inflate the same row layout and
 * differ only in how ImageViews are placed across its two containers. ImageViews are created on a
 * row's first bind and reused by index on later binds, with AQuery loading each URL into them.
 */
package com.fenletro.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.R;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.widget.UTextView;

import java.util.HashMap;

/**
 * @ClassName: MainListAdapter4Picture
 * @Description: 首页图片列表adapter
 */
public class MainListAdapter4Picture extends GeneralListAdapter {

    /**
     * Stores the category and fragment and marks each sub-category in the category's type list as
     * not finished in dataFinished. A null category or null type list leaves dataFinished empty.
     * typeArticleList and playViewMap always start empty, so getCount returns 0 until a list is
     * put under currentType.
     */
    public MainListAdapter4Picture(Catagory catagory, CatagoryFragment catagoryFragment) {
        super();
        this.catagory = catagory;
        this.typeArticleList = new HashMap<>();
        this.catagoryFragment = catagoryFragment;
        this.dataFinished = new HashMap<>();
        if (this.catagory != null && this.catagory.getTypeList() != null) {
            for (Catagory catagory1 : this.catagory.getTypeList()) {
                // Each sub-category starts marked false.
                dataFinished.put(catagory1, false);
            }
        }
        // The database service and controller are only created when a fragment is given, so
        // dbServise and controller stay null otherwise.
        if (this.catagoryFragment != null) {
            this.dbServise = new DbService(catagoryFragment.getActivity());
            this.controller = Controller.getController(catagoryFragment.getActivity());
        }
        this.playViewMap = new HashMap<>();
    }

    /**
     * 获取列表项数
     */
    @Override
    public int getCount() {
        // Both the map and the entry for currentType are checked, so a type with no loaded list
        // gives an empty list view instead of an exception.
        if (this.typeArticleList != null
                && this.typeArticleList.get(this.currentType) != null) {
            return this.typeArticleList.get(this.currentType).size();
        }
        return 0;
    }

    /**
     * 获取指定项
     */
    @Override
    public Object getItem(int position) {
        // No item object is exposed; getView reads the Article straight from typeArticleList by
        // position.
        return null;
    }

    /**
     * 获取列表项id
     */
    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * Only this array's length is read, by getViewTypeCount. Its four slots line up with the row
     * types 0 to 3 returned by getItemViewType.
     */
    private static final int[] TYPES = new int[4];

    static {
        TYPES[1] = 1;
        TYPES[2] = 2;
        TYPES[3] = 3;
    }

    /**
     * 获取列表项的类型：2张图片为1，3张为2，4张为3，其余为0
     */
    @Override
    public int getItemViewType(int position) {
        // Starts at 0, so an absent or empty list gives the single-image type. So does any picture
        // count other than 2, 3 or 4.
        int type = 0;
        if (this.typeArticleList != null
                && this.typeArticleList.get(this.currentType) != null
                && !this.typeArticleList.get(this.currentType).isEmpty()) {
            // The list is known to be non-empty here, but position is not range-checked, so it
            // must be below getCount().
            Article article = this.typeArticleList.get(this.currentType).get(
                    position);
            // A null picture array counts as 0 pictures. Example: 3 URLs give type 2, while 5 URLs
            // fall to default and give type 0.
            int pictureNum = article.getPictureData() != null ? article
                    .getPictureData().length : 0;
            switch (pictureNum) {
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
                case 4:
                    type = 3;
                    break;

                default:
                    type = 0;
                    break;
            }
        }
        return type;
    }

    /**
     * 获取列表项的类型数目
     */
    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, so this count (4) must stay greater than the
        // largest value getItemViewType returns. A new picture layout needs another slot in TYPES.
        return TYPES.length;
    }

    /**
     * 刷新图片项的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context is used for inflating and also for the ImageViews, AQuery and click
        // handler created below.
        LayoutInflater inflater = LayoutInflater
                .from(parent.getContext());
        // There is one holder variable per row type. Only the one matching type is ever set, and
        // the binding switch below reads just that one.
        ViewHolderPicture holderPicture1 = null;
        ViewHolderPicture holderPicture2 = null;
        ViewHolderPicture holderPicture3 = null;
        ViewHolderPicture holderPicture4 = null;
        int type = getItemViewType(position);
        // A new row inflates the shared layout and caches its title, both containers and the size
        // text in a holder set as the view's tag. All four cases do the same lookups; the type
        // only decides which holder variable receives the holder.
        if (convertView == null) {
            switch (type) {
                case 0:
                    // With a null root, the inflater does not apply the layout's top-level layout_
                    // attributes.
                    convertView = inflater.inflate(
                            R.layout.main_list_row_picture, null, false);
                    holderPicture1 = new ViewHolderPicture();
                    holderPicture1.title = (UTextView) convertView
                            .findViewById(R.id.main_list_item_text);
                    holderPicture1.pictureContainer = (LinearLayout) convertView
                            .findViewById(R.id.picture_container);
                    holderPicture1.pictureContainer2 = (LinearLayout) convertView
                            .findViewById(R.id.picture_container2);
                    holderPicture1.size = (TextView) convertView
                            .findViewById(R.id.picture_size);
                    convertView.setTag(holderPicture1);
                    break;
                case 1:
                    convertView = inflater.inflate(
                            R.layout.main_list_row_picture, null, false);
                    holderPicture2 = new ViewHolderPicture();
                    holderPicture2.title = (UTextView) convertView
                            .findViewById(R.id.main_list_item_text);
                    holderPicture2.pictureContainer = (LinearLayout) convertView
                            .findViewById(R.id.picture_container);
                    holderPicture2.pictureContainer2 = (LinearLayout) convertView
                            .findViewById(R.id.picture_container2);
                    holderPicture2.size = (TextView) convertView
                            .findViewById(R.id.picture_size);
                    convertView.setTag(holderPicture2);
                    break;
                case 2:
                    convertView = inflater.inflate(
                            R.layout.main_list_row_picture, null, false);
                    holderPicture3 = new ViewHolderPicture();
                    holderPicture3.title = (UTextView) convertView
                            .findViewById(R.id.main_list_item_text);
                    holderPicture3.pictureContainer = (LinearLayout) convertView
                            .findViewById(R.id.picture_container);
                    holderPicture3.pictureContainer2 = (LinearLayout) convertView
                            .findViewById(R.id.picture_container2);
                    holderPicture3.size = (TextView) convertView
                            .findViewById(R.id.picture_size);
                    convertView.setTag(holderPicture3);
                    break;
                case 3:
                    convertView = inflater.inflate(
                            R.layout.main_list_row_picture, null, false);
                    holderPicture4 = new ViewHolderPicture();
                    holderPicture4.title = (UTextView) convertView
                            .findViewById(R.id.main_list_item_text);
                    holderPicture4.pictureContainer = (LinearLayout) convertView
                            .findViewById(R.id.picture_container);
                    holderPicture4.pictureContainer2 = (LinearLayout) convertView
                            .findViewById(R.id.picture_container2);
                    holderPicture4.size = (TextView) convertView
                            .findViewById(R.id.picture_size);
                    convertView.setTag(holderPicture4);
                    break;

                default:
                    break;
            }
        } else {
            // A recycled row comes from the pool for the same type, so its containers already hold
            // the ImageViews that type creates. If the tag is not a holder, the holder stays null,
            // binding is skipped and the view is returned as it was.
            switch (type) {
                case 0:
                    if (convertView.getTag() instanceof ViewHolderPicture) {
                        holderPicture1 = (ViewHolderPicture) convertView
                                .getTag();
                    }
                    break;
                case 1:
                    if (convertView.getTag() instanceof ViewHolderPicture) {
                        holderPicture2 = (ViewHolderPicture) convertView
                                .getTag();
                    }
                    break;
                case 2:
                    if (convertView.getTag() instanceof ViewHolderPicture) {
                        holderPicture3 = (ViewHolderPicture) convertView
                                .getTag();
                    }
                    break;
                case 3:
                    if (convertView.getTag() instanceof ViewHolderPicture) {
                        holderPicture4 = (ViewHolderPicture) convertView
                                .getTag();
                    }
                    break;

                default:
                    break;
            }
        }
        switch (type) {
            case 0:
                if (holderPicture1 != null) {
                    // The title and the article both come from the current type's list at this
                    // position.
                    holderPicture1.title.setText(this.typeArticleList
                            .get(this.currentType).get(position).getTitle());
                    Article article = this.typeArticleList
                            .get(this.currentType).get(position);
                    // recycle(convertView) points this AQuery at the current row before the
                    // id(...).image(...) calls below.
                    AQuery aQuery = new AQuery(parent.getContext())
                            .recycle(convertView);
                    // The picture count text is set on every bind.
                    holderPicture1.size.setText(article.getPictureNum() + "");
                    // Type 0 uses only pictureContainer2, with a single ImageView. If a recycled
                    // row already has that child, only its URL is replaced. Otherwise the child is
                    // created here, so the container never grows past one child.
                    if (holderPicture1.pictureContainer2.getChildCount() > 0) {
                        ImageView imageView = (ImageView) holderPicture1.pictureContainer2
                                .getChildAt(0);
                        if (imageView != null && article.getPictureData() != null
                                && article.getPictureData().length > 0) {
                            // Each image is loaded with the file cache on and the memory cache
                            // off, and falls back to no_image if the load fails. The same option
                            // chain is repeated for every image in this adapter.
                            BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                            bitmapAjaxCallback.url(article.getPictureData()[0])
                                    .memCache(false).fileCache(true)
                                    .targetWidth(0)
                                    .fallback(R.drawable.no_image)
                                    .animation(-2).ratio(Float.MAX_VALUE);

                            aQuery.id(imageView).image(bitmapAjaxCallback);
                        }
                    } else {
                        // An article with no picture data gets no ImageView, so the row shows only
                        // its title and count. A later bind of this row to an article with a
                        // picture creates the ImageView then.
                        if (article.getPictureData() != null && article.getPictureData().length > 0) {
                            ImageView imgView = new ImageView(parent.getContext());
                            // no_image stays visible until the download replaces it.
                            imgView.setImageResource(R.drawable.no_image);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

                            // FILL_PARENT with weight 1 lets sibling ImageViews share the
                            // container width equally.
                            params.weight = 1;
                            imgView.setLayoutParams(params);
                            BitmapAjaxCallback b = new BitmapAjaxCallback();

                            b.url(article.getPictureData()[0])
                                    .memCache(false).fileCache(true)
                                    .targetWidth(0)
                                    .fallback(R.drawable.no_image)
                                    .animation(-2).ratio(Float.MAX_VALUE);

                            aQuery.id(imgView).image(b);
                            holderPicture1.pictureContainer2.addView(imgView);
                        }
                    }
                    // The listener is replaced on every bind and captures this position's article,
                    // so a recycled row opens the article it currently shows.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ApplicationUtils.openPicture(parent.getContext(),
                                    article);
                        }
                    });
                }
                break;
            case 1:
                if (holderPicture2 != null) {
                    holderPicture2.title.setText(this.typeArticleList
                            .get(this.currentType).get(position).getTitle());
                    Article article = this.typeArticleList
                            .get(this.currentType).get(position);
                    holderPicture2.size.setText(article.getPictureNum() + "");


                    // Type 1 means exactly 2 URLs, so the array is non-null here and pictureNum is
                    // 2.
                    int pictureNum = article.getPictureData().length;
                    AQuery aQuery = new AQuery(parent.getContext())
                            .recycle(convertView);
                    // Both images sit side by side in pictureContainer2. A recycled type 1 row
                    // already holds two children, reused as child 0 and child 1.
                    if (holderPicture2.pictureContainer2.getChildCount() > 0) {

                        if (article.getPictureData() != null && article.getPictureData().length > 0) {
                            for (int i = 0; i < pictureNum; i++) {
                                ImageView imageView = (ImageView) holderPicture2.pictureContainer2
                                        .getChildAt(i);

                                BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                                bitmapAjaxCallback.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imageView).image(bitmapAjaxCallback);

                            }
                        }
                    } else {
                        if (article.getPictureData() != null && article.getPictureData().length > 0) {
                            for (int i = 0; i < pictureNum; i++) {
                                ImageView imgView = new ImageView(parent.getContext());
                                imgView.setImageResource(R.drawable.no_image);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                params.weight = 1;
                                // pictureNum is 2 here, so the first image gets a 5-pixel right
                                // margin and the second a 5-pixel left margin, leaving a 10-pixel
                                // gap between them.
                                if (pictureNum != 1)
                                    if (i == 0) {
                                        params.setMargins(0, 0, 5, 0);
                                    } else {
                                        params.setMargins(5, 0, 0, 0);
                                    }
                                imgView.setLayoutParams(params);
                                BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                                bitmapAjaxCallback.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imgView).image(bitmapAjaxCallback);
                                holderPicture2.pictureContainer2.addView(imgView);
                            }
                        }
                    }
                    // As for type 0, the listener captures the article now bound to this row.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ApplicationUtils.openPicture(parent.getContext(),
                                    article);
                        }
                    });

                }
                break;
            case 2:
                if (holderPicture3 != null) {
                    holderPicture3.title.setText(this.typeArticleList
                            .get(this.currentType).get(position).getTitle());
                    Article article = this.typeArticleList
                            .get(this.currentType).get(position);
                    holderPicture3.size.setText(article.getPictureNum() + "");

                    // Type 2 means exactly 3 URLs. The first goes alone into pictureContainer and
                    // the other two share pictureContainer2.
                    int pictureNum = article.getPictureData().length;
                    AQuery aQuery = new AQuery(parent.getContext())
                            .recycle(convertView);

                    if (article.getPictureData() != null && article.getPictureData().length > 0) {

                        // For this type, pictureContainer holds one child, created on first bind
                        // and reused afterwards.
                        if (holderPicture3.pictureContainer.getChildCount() > 0) {

                            ImageView imgView = (ImageView) holderPicture3.pictureContainer.getChildAt(0);

                            BitmapAjaxCallback b = new BitmapAjaxCallback();

                            b.url(article.getPictureData()[0])
                                    .memCache(false).fileCache(true)
                                    .targetWidth(0)
                                    .fallback(R.drawable.no_image)
                                    .animation(-2).ratio(Float.MAX_VALUE);

                            aQuery.id(imgView).image(b);


                        } else {
                            // First bind: the single top image is created and takes the full width
                            // of pictureContainer.
                            ImageView imgView = new ImageView(parent.getContext());
                            imgView.setImageResource(R.drawable.no_image);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

                            params.weight = 1;
                            imgView.setLayoutParams(params);
                            BitmapAjaxCallback b = new BitmapAjaxCallback();

                            b.url(article.getPictureData()[0])
                                    .memCache(false).fileCache(true)
                                    .targetWidth(0)
                                    .fallback(R.drawable.no_image)
                                    .animation(-2).ratio(Float.MAX_VALUE);

                            aQuery.id(imgView).image(b);
                            holderPicture3.pictureContainer.addView(imgView);
                        }

                        // URL index i (1 or 2) maps to child i - 1 of pictureContainer2. Example:
                        // URL index 2 goes to child 1.
                        if (holderPicture3.pictureContainer2.getChildCount() > 0) {
                            for (int i = 1; i < pictureNum; i++) {
                                ImageView imageView = (ImageView) holderPicture3.pictureContainer2
                                        .getChildAt(i - 1);

                                BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                                bitmapAjaxCallback.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imageView).image(bitmapAjaxCallback);

                            }
                        } else {
                            for (int i = 1; i < pictureNum; i++) {
                                ImageView imgView = new ImageView(parent.getContext());
                                imgView.setImageResource(R.drawable.no_image);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                params.weight = 1;

                                // A top margin of 10 separates this lower pair from the top image.
                                // The 5-pixel side margins split the gap between the two images.
                                if (i == 1) {
                                    params.setMargins(0, 10, 5, 0);
                                } else {
                                    params.setMargins(5, 10, 0, 0);
                                }
                                imgView.setLayoutParams(params);
                                BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                                bitmapAjaxCallback.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imgView).image(bitmapAjaxCallback);
                                holderPicture3.pictureContainer2.addView(imgView);
                            }
                        }
                        // For type 2 the listener is set inside the non-empty picture branch,
                        // which always runs here because the article has 3 URLs.
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ApplicationUtils.openPicture(parent.getContext(),
                                        article);
                            }
                        });

                    }
                }
                break;
            case 3:
                if (holderPicture4 != null) {
                    holderPicture4.title.setText(this.typeArticleList
                            .get(this.currentType).get(position).getTitle());
                    Article article = this.typeArticleList
                            .get(this.currentType).get(position);
                    holderPicture4.size.setText(article.getPictureNum() + "");

                    // Type 3 means exactly 4 URLs, laid out as a two-by-two grid: indices 0 and 1
                    // in pictureContainer, indices 2 and 3 in pictureContainer2.
                    if (article.getPictureData() != null && article.getPictureData().length > 0) {
                        int pictureNum = article.getPictureData().length;
                        AQuery aQuery = new AQuery(parent.getContext())
                                .recycle(convertView);
                        // i is shared by the four loops below, and each loop resets it.
                        int i;

                        // The top pair of ImageViews is created on first bind. Later binds reuse
                        // the existing children by index.
                        if (holderPicture4.pictureContainer.getChildCount() > 0) {
                            for (i = 0; i < pictureNum; i++) {
                                ImageView imageView = (ImageView) holderPicture4.pictureContainer
                                        .getChildAt(i);

                                BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                                bitmapAjaxCallback.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imageView).image(bitmapAjaxCallback);

                            }
                        } else {
                            // Exactly two ImageViews are created for the top row, for URL indices
                            // 0 and 1.
                            for (i = 0; i < 2; i++) {
                                ImageView imgView = new ImageView(parent.getContext());
                                imgView.setImageResource(R.drawable.no_image);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                params.weight = 1;

                                // pictureNum is 4 here, so the margin branch always runs and gives
                                // a 10-pixel gap between the two images.
                                if (pictureNum != 1)
                                    if (i == 0) {
                                        params.setMargins(0, 0, 5, 0);
                                    } else {
                                        params.setMargins(5, 0, 0, 0);
                                    }
                                imgView.setLayoutParams(params);
                                BitmapAjaxCallback b = new BitmapAjaxCallback();

                                b.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imgView).image(b);
                                holderPicture4.pictureContainer.addView(imgView);
                            }
                        }

                        if (holderPicture4.pictureContainer2.getChildCount() > 0) {
                            // URL index i (2 or 3) maps to child i - 2 of pictureContainer2.
                            // Example: URL index 3 goes to child 1.
                            for (i = 2; i < pictureNum; i++) {
                                ImageView imageView = (ImageView) holderPicture4.pictureContainer2
                                        .getChildAt(i - 2);

                                BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback();

                                bitmapAjaxCallback.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imageView).image(bitmapAjaxCallback);

                            }
                        } else {
                            // The bottom row gets URL indices 2 and 3, with a top margin of 10
                            // separating it from the top row.
                            for (i = 2; i < 4; i++) {
                                ImageView imgView = new ImageView(parent.getContext());
                                imgView.setImageResource(R.drawable.no_image);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                params.weight = 1;
                                if (pictureNum != 1)
                                    if (i == 2) {
                                        params.setMargins(0, 10, 5, 0);
                                    } else {
                                        params.setMargins(5, 10, 0, 0);
                                    }
                                imgView.setLayoutParams(params);
                                BitmapAjaxCallback b = new BitmapAjaxCallback();

                                b.url(article.getPictureData()[i])
                                        .memCache(false).fileCache(true)
                                        .targetWidth(0)
                                        .fallback(R.drawable.no_image)
                                        .animation(-2).ratio(Float.MAX_VALUE);

                                aQuery.id(imgView).image(b);
                                holderPicture4.pictureContainer2.addView(imgView);
                            }
                        }
                        // The listener captures the article now bound to this row and opens its
                        // pictures on tap.
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ApplicationUtils.openPicture(parent.getContext(),
                                        article);
                            }
                        });
                    }


                }
                break;

            default:
                break;
        }
        // Returns the inflated or recycled row, either bound to this position or left as it was
        // when no holder was found.
        return convertView;
    }

    /**
     * Caches the row's view lookups and is stored as the row's tag, so recycled rows skip
     * findViewById. The same class serves all four row types.
     */
    private static class ViewHolderPicture {
        public UTextView title;
        /**
         * pictureContainer is the top image row and is filled only for types 2 and 3.
         * pictureContainer2 receives images for every type.
         */
        public LinearLayout pictureContainer;
        public LinearLayout pictureContainer2;
        /**
         * Shows getPictureNum(), which is read separately from the length of the picture array
         * used for layout.
         */
        public TextView size;
    }

}
