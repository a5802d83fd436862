package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

// Stand-in for Huawei's HMS Agent, which no registry serves here.
public interface LoginHandler {
    void onResult(int retCode, GameUserData user);

    void onChange();
}
