/*
 * Forwards activity results to the single fragment whose tag equals the static curFragmentTag.
 * Since that field is shared by every instance, the tag set last decides which fragment receives
 * the result.
 */
package com.bellevex.wywy.base.myBase;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActiviy extends FragmentActivity {

    public static String curFragmentTag = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no fragment has that tag, the lookup returns null and the result is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(curFragmentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
