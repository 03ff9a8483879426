/*
 * Base fragment holding three protected flags that subclasses set to mark video, audio or picture
 * content, exposed through getters.
 */
package com.fenletro.platform.fragment;

public class CatagoryFragmentParent extends BaseFragment {

	protected boolean isVideoInstance;
	protected boolean isAudioInstance;
	protected boolean isPictureInstance;
	
	public boolean isVideoInstance() {
		return isVideoInstance;
	}

	public boolean isAudioInstance() {
		return isAudioInstance;
	}

	public boolean isPictureInstance() {
		return isPictureInstance;
	}

	
}
