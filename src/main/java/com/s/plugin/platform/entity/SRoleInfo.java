/*
 * Converts a game role between a string map and typed fields. The constructor parses the map
 * passed to it, and getPropertys builds a new map from the current fields.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

public class SRoleInfo extends SEntityBase{

	public String roleId;
	public String roleName;
	public int roleLevel;
	public int roleVipLevel;
	public String zoneId;
	public String zoneName;
	public float balance;
	public boolean isNewRole;
	public String partyName;	//帮派系统 *
	public String inviteCode;	//可输入邀请码

	public SRoleInfo(Map<String, String> propertys){
		super(propertys);
		roleId = propertys.get("roleId");
		roleName = propertys.get("roleName");
		// roleLevel, roleVipLevel and balance must be present and numeric, or parsing throws
		// NumberFormatException.
		roleLevel = Integer.parseInt(propertys.get("roleLevel"));
		roleVipLevel = Integer.parseInt(propertys.get("roleVipLevel"));
		zoneId = propertys.get("zoneId");
		zoneName = propertys.get("zoneName");
		balance = Float.parseFloat(propertys.get("balance"));
		if(propertys.get("isNewRole") != null) {
			// isNewRole is optional; only "1" makes it true, and a missing key leaves it false.
			isNewRole = Integer.parseInt(propertys.get("isNewRole")) == 1;
		}
		partyName = propertys.get("partyName");
		inviteCode = propertys.get("inviteCode");
	}

	@Override
	public String toString() {
		return getPropertys().toString();
	}

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		// Numbers are turned into text by concatenation, so a balance of 12.5f becomes "12.5".
		map.put("roleLevel", ""+roleLevel);
		map.put("roleVipLevel", ""+roleVipLevel);
		map.put("zoneId", zoneId);
		map.put("zoneName", zoneName);
		map.put("balance", ""+balance);
		// The flag is written as "true" or "false", not "1" or "0".
		map.put("isNewRole", ""+isNewRole);
		map.put("partyName", partyName);
		map.put("inviteCode", inviteCode);
		return map;
	}


}
