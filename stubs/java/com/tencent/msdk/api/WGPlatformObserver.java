// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): the game's receiver of the platform's notices.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet ret);

    void OnLocationNotify(RelationRet ret);

    void OnFeedbackNotify(int flag, String desc);

    String OnCrashExtMessageNotify();
}
