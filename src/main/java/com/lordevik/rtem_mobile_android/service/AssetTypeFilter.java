/*
 * Decides which zone types and actions the signed-in user may use, based on the roles and
 * permissions held in the global session. Every check reads Session.access, so a session must be
 * loaded first. Admin roles bypass per-item permissions; other users need an explicit permission
 * whose action and item both match.
 */
package com.lordevik.rtem_mobile_android.service;

import com.lordevik.rtem_mobile_android.MapConstants;
import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.model.Permission;
import com.lordevik.rtem_mobile_android.model.UserRole;
import com.lordevik.rtem_mobile_android.model.ZoneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AssetTypeFilter {
  public static List<ZoneType> filterTypes(Permission.PermissionAction action) {
    // Copying the map values gives a list in the map's iteration order, and filtered keeps that
    // order.
    List<ZoneType> result = new ArrayList<ZoneType>(ZoneType.types.values());
    List<ZoneType> filtered = new ArrayList<ZoneType>();
    for (ZoneType type : result) {
      if (isAllowed(action, type)) {
        filtered.add(type);
      }
    }
    return filtered;
  }

  public static boolean isEnabled() {
    return true;
  }

  private static boolean isAllowed(Permission.PermissionAction action, ZoneType type) {
    if (!Session.hasAccess()) {
      return false;
    }

    // Code "B" is refused for every user, admins included, because this check runs before the role
    // check.
    if ("B".equals(type.getCode())) {
      return false;
    }

    // disjoint is false as soon as one role code equals either admin name, so holding either admin
    // role allows every remaining type.
    if (!Collections
        .disjoint(getRoleCodes(),
            Arrays.asList(MapConstants.RoleNames.rtemAdminRole, MapConstants.RoleNames.sysAdminRole))) {

      return true;
    }

    for (Permission permission : Arrays.asList(Session.access.getPermissions())) {
      // Both the action and the item must match. For example, a permission with item "X" and the
      // requested action's value allows only the type whose code is "X".
      if (permission.getAction().equals(action.getValue()) && permission.getItem().equals(type.getCode())) {
        return true;
      }
    }

    return false;
  }

  public static boolean canTagAsset(){
    if (!Collections
        .disjoint(getRoleCodes(),
            Arrays.asList(MapConstants.RoleNames.rtemRole, MapConstants.RoleNames.rtemAdminRole,
                MapConstants.RoleNames.sysAdminRole))) {

      return true;
    }

    // Any TagAsset permission counts here, whatever its item.
    for (Permission permission : Arrays.asList(Session.access.getPermissions())) {
      if (permission.getAction().equals("TagAsset")){
        return true;
      }
    }

    return false;
  }

  public static boolean hasAnyRole(){

    List<String> roles = Arrays.asList(MapConstants.RoleNames.rtemRole, MapConstants.RoleNames.rtemAdminRole, MapConstants.RoleNames.powerRole,
            MapConstants.RoleNames.viewerRole, MapConstants.RoleNames.sysAdminRole);
    return !Collections.disjoint(getRoleCodes(), roles);
  }

  private static List<String> getRoleCodes() {
    // The list is rebuilt on every call, so role changes in the session are seen at once.
    List<String> result = new ArrayList<String>();
    for (UserRole role : Session.access.getRoles()) {
      result.add(role.getCode());
    }
    return result;
  }
}
