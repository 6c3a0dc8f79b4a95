/*
 * Holds one game session's account, role and server values plus free key-value extras. The setters
 * fill it in as the game reports, and toString renders every field, printing unset ones as null,
 * so the whole object can be logged or checked as one string.
 */
package com.melvetro.unisdk.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's account, role and server data that is handed to the channel with each report; any
 * other value is kept by key through setData.
 */
public class UniGameData
{
  private String accountId;

  private String roleId;

  private String roleName;

  private String roleLevel;

  private String serverId;

  private String serverName;

  private String loginData;

  /**
   * LinkedHashMap keeps the extras in the order each key was first set, so toString lists them
   * that way; setting a key again replaces its value without moving it.
   */
  private final Map<String, String> data = new LinkedHashMap<String, String>();

  public String getAccountId()
  {
    return accountId;
  }

  public void setAccountId(String accountId)
  {
    this.accountId = accountId;
  }

  public String getRoleId()
  {
    return roleId;
  }

  public void setRoleId(String roleId)
  {
    this.roleId = roleId;
  }

  public void setRoleName(String roleName)
  {
    this.roleName = roleName;
  }

  public void setRoleLevel(String roleLevel)
  {
    this.roleLevel = roleLevel;
  }

  public String getServerId()
  {
    return serverId;
  }

  public void setServerId(String serverId)
  {
    this.serverId = serverId;
  }

  public void setServerName(String serverName)
  {
    this.serverName = serverName;
  }

  public String getLoginData()
  {
    return loginData;
  }

  public void setLoginData(String loginData)
  {
    this.loginData = loginData;
  }

  public void setData(String key, String value)
  {
    data.put(key, value);
  }

  @Override
  public String toString()
  {
    // roleName, roleLevel and serverName have no getters, so this string is the only place they
    // are read back.
    return "UniGameData{accountId=" + accountId + ", roleId=" + roleId + ", roleName=" + roleName
        + ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName
        + ", loginData=" + loginData + ", data=" + data + "}";
  }
}
