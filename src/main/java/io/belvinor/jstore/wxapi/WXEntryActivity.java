/*
 * Activity that passes its launching Intent to WeChatModule.handleIntent and finishes at once,
 * showing no UI of its own.
 */
package io.belvinor.jstore.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WeChatModule.handleIntent(getIntent());
    // Finishing right after the hand-off keeps the activity from remaining on screen.
    finish();
  }
}
