// Stand-in for Umeng Share's WBShareCallBackActivity: the screen the Weibo app returns to after a share; with no
// Weibo app here there is no answer to read, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
