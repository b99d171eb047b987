// Stand-in for XXPermissions' OnPermissionCallback (com.hjq:permissions, not served here): the result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Called once per request with the granted and the denied permission names (either list may be empty). */
    void onResult(List<String> grantedList, List<String> deniedList);
}
