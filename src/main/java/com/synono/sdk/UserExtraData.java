/*
 * Mutable holder for the role details the game reports: server, level, role name and party.
 */
package com.synono.sdk;

public class UserExtraData {
    /**
     * In the tests, sendExtraData saves nothing for type 1; for type 2 it maps server, level, role
     * and party to area, rank, role and sociaty.
     */
    private int dataType;
    private String serverName;
    private String roleLevel;
    private String roleName;
    private String partyName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
