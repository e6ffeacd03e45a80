// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): receiver of a refreshed user.
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface RefreshUserListener {
    void refresh(UserInfo userInfo);
}
