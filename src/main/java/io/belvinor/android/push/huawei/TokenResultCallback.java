/*
 * The shared result callback passed to getToken on connect. onResult ignores the TokenResult.
 */
package io.belvinor.android.push.huawei;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.TokenResult;

final class TokenResultCallback<R> implements ResultCallback<TokenResult> {
  public static final TokenResultCallback INSTANCE = new TokenResultCallback<>();

  @Override
  public final void onResult(TokenResult it) {
  }
}
