// Stand-in for easyPermission's per-request callback.
package com.pub.devrel.easyPermission;

public interface PermissionCallBackM {
    void onPermissionGrantedM(int requestCode, String... perms);

    void onPermissionDeniedM(int requestCode, String... perms);
}
