package com.huawei.hms.support.api.entity.game;

// Stand-in for Huawei's HMS SDK, which no registry serves here.
public class GamePlayerInfo {
    public String area;
    public String rank;
    public String role;
    public String sociaty;
}
