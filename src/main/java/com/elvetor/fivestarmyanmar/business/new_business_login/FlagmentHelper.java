/*
 * Static helpers that swap the fragment shown in a container using a fade transition, tagging it
 * so it can be found again by tag. Each can optionally record the swap on the back stack so Back
 * restores the previous fragment. The first always targets business_container; the second takes
 * the container view id from the caller.
 */
package com.elvetor.fivestarmyanmar.business.new_business_login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elvetor.fivestarmyanmar.R;

public class FlagmentHelper {

    public static void replaceFragmentToContentContainer(Fragment fragment, String tag, boolean isAddToBackStack, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.business_container, fragment, tag);
        // The back stack entry is named with the same tag as the fragment.
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public static void replaceFragmentToContentContainerToViewGroup(Fragment fragment, String tag, boolean isAddToBackStack, FragmentManager fragmentManager,int viewId) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(viewId, fragment, tag);
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
