package com.syradex.vclaim.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;

/**
 * A capture fragment that nothing adds; its host only cancels this upload progress on back.
 */
public class Camera2Fragment extends Fragment {
    public static ProgressDialog uploadingProgress;
}
