package com.bridalix.kuaishang.fragment;

import android.support.v4.app.Fragment;

/**
 * 语音 Tab(中间按钮)
 * MainActivity's centre tab. The tab host only needs a fragment class for it: the centre button
 * opens the voice dialog itself, so this page shows nothing.
 */
public class VoiceFragment extends Fragment {
}
