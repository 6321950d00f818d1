// Stand-in for MPermissions (com.zhy:mpermission-api, not served): what a generated <Activity>$$PermissionProxy implements.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T host, int what);

    void denied(T host, int what);

    void rationale(T host, int what);

    boolean needShowRationale(int what);
}
