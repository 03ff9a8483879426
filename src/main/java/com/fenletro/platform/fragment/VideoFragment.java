package com.fenletro.platform.fragment;

import android.support.v4.app.Fragment;

/**
 * 视频功能模块
 */
public class VideoFragment extends Fragment {
}
