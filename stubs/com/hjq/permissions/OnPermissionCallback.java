// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve:
// the answer of one permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when the system will not ask again for one of them
     */
    void onDenied(List<String> permissions, boolean never);
}
