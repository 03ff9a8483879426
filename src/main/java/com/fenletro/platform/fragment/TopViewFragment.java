/*
 * Builds one slide of a looping header pager from an Article: onCreateView inflates a layout
 * chosen by the catagory, fills the title and sub-title, loads the large thumbnail through AQuery
 * and opens the article on tap. The owner must call setCatagory, setArticle and setTopPager before
 * the view is created. The bitmap callback sets the image as the background and, the first time,
 * sizes the shared pager to the display width at the image's aspect ratio, storing that height in
 * a static field that onResume reapplies. It then posts to a handler that slides in the pager's
 * indicator view.
 */
package com.fenletro.platform.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.R;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.widget.UTextView;
import com.imbryk.viewPager.LoopViewPager;

public class TopViewFragment extends Fragment {

	private Catagory catagory;
	private Article article;
	private LoopViewPager topPager;
	
	private ImageButton imageBtn;
	private UTextView textTitle,textSubTitle;
    private static final int SHOW_INDICATOR = 1;
    /**
     * Static, so one measured height is shared by every instance; onResume uses it to size the
     * pager for slides that did not measure it themselves.
     */
    private static int pagerHeight;

    public void setCatagory(Catagory catagory) {
        this.catagory = catagory;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
	
	public void setTopPager(LoopViewPager topPager){
		this.topPager = topPager;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	
    	View view ;
    	if(catagory.isEnrrepreneurs()){
    		view = inflater.inflate(R.layout.main_list_top_view_with_subtext, null);
    	}else{
    		view = inflater.inflate(R.layout.main_list_top_view, null);
    	}
    	imageBtn = (ImageButton)view.findViewById(R.id.main_top_image);
    	textTitle = (UTextView)view.findViewById(R.id.tvSlideTitle);
    	// findViewById returns null when the inflated layout lacks the id, which is why
    	// textSubTitle is null-checked below.
    	textSubTitle = (UTextView)view.findViewById(R.id.tvSlideTitleSub);
    	if(article!=null){
    		textTitle.setText(article.getTitle());
    		if(article.getSubText()!=null && textSubTitle!=null){
    			textSubTitle.setText(article.getSubText());
    		}
    		
    		AQuery aqTop = new AQuery(view);
    		// Memory and file caching on, no target width or fallback resource; the custom
    		// callback replaces AQuery's default handling of the result.
    		aqTop.id(imageBtn.getId()).image(article.getThumbnailBigUrl(view.getContext()),true,true,0, 0, new CustomBitMapAjacCallback());
    		imageBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				ApplicationUtils.openNews(getActivity(),article, catagory.getName(), catagory);
    			}
    		});
    	}
        return view;
    }

    private class CustomBitMapAjacCallback extends BitmapAjaxCallback{
        @Override
        protected void callback(String url, ImageView iv, Bitmap bm,
                AjaxStatus status) {
            // An empty URL sets the delivered bitmap as background, collapses the view to zero
            // height and hides the title, then continues into the bitmap checks below.
            if(url.equals("")){
                iv.setBackgroundDrawable(new BitmapDrawable(bm));
                iv.getLayoutParams().height = 0;
                if(textTitle!=null){
            		textTitle.setVisibility(View.GONE);
            	}
            }
            if(bm!=null){
                iv.setBackgroundDrawable(new BitmapDrawable(bm));
				android.view.ViewGroup.LayoutParams params = topPager.getLayoutParams();
			    WindowManager wm = (WindowManager) iv.getContext()
			    	      .getSystemService(Context.WINDOW_SERVICE);
				// Computed only while the pager has no positive height: a 1080-pixel-wide display
				// and a 640x320 bitmap give 1080*320/640 = 540.
				if(params.height<=0){
					params.height = wm.getDefaultDisplay().getWidth()*bm.getHeight()/ bm.getWidth();
					pagerHeight = params.height;
				}
				handler.sendEmptyMessage(SHOW_INDICATOR);
            }else{
            	// With no bitmap delivered, a cached copy for the same URL is used and sized the
            	// same way; if none is cached, only the title is hidden.
            	AQuery atcache = new AQuery(iv.getContext());
            	Bitmap bCache = atcache.getCachedImage(url);
                if(bCache!=null){
                	 iv.setBackgroundDrawable(new BitmapDrawable((bCache)));
                	 android.view.ViewGroup.LayoutParams params = topPager.getLayoutParams();
                     WindowManager wm = (WindowManager) iv.getContext()
             	    	      .getSystemService(Context.WINDOW_SERVICE);
                     if(params.height<=0){
     					params.height = wm.getDefaultDisplay().getWidth()*bCache.getHeight()/bCache.getWidth();
     					pagerHeight = params.height;
     				}
                     handler.sendEmptyMessage(SHOW_INDICATOR);
                }else{
                	if(textTitle!=null){
                		textTitle.setVisibility(View.GONE);
                	}
                }
               
            }
           
        }
    }

    @Override
    public void onResume() {
        // Reapplies the stored height when this pager has none yet, so recreated slides keep the
        // pager sized.
        if(pagerHeight>0&&topPager!=null&&topPager.getLayoutParams().height<=0){
            topPager.getLayoutParams().height = pagerHeight;
        }
        super.onResume();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_INDICATOR:
                    Animation animShow = AnimationUtils.loadAnimation(topPager.getContext(), R.anim.right_in);
                    animShow.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            topPager.getIndicatorAdapter().getView().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    // Skips the animation when the indicator is missing or already on screen, so
                    // later image loads do not replay it.
                    if(topPager.getIndicatorAdapter().getView()!=null && topPager.getIndicatorAdapter().getView().isShown() == false){
                        topPager.getIndicatorAdapter().getView().startAnimation(animShow);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
