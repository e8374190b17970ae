// Stand-in for UMeng push (not served here): only the members this app calls.
package com.umeng.message;

import android.content.Context;

/** There is no push service here: nothing is registered, alias and switch calls fail. */
public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private static final String NO_SERVICE = "no push service";

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(false, NO_SERVICE);
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(false, NO_SERVICE);
    }

    public void disable(IUmengCallback callback) {
        callback.onFailure("-1", NO_SERVICE);
    }
}
