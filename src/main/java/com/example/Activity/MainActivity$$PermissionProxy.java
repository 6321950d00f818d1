/*
 * Routes the outcome of a permission request for MainActivity by request code. A grant calls the
 * matching action on the host and a denial calls its matching message method: 321 pairs with
 * sharing, 1 with the avatar popup and 2 with the image selector. Other codes do nothing, and
 * needShowRationale returns false for every code.
 */
package com.example.Activity;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {
    @Override
    public void grant(MainActivity host, int what) {
        switch (what) {
            case 321:
                host.shareToPlatforms();
                break;
            case 1:
                host.showHeadPopup();
                break;
            case 2:
                host.openImageSelector();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(MainActivity host, int what) {
        switch (what) {
            case 321:
                host.showShareDenied();
                break;
            case 1:
                host.showHeadDenied();
                break;
            case 2:
                host.showSelectorDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(MainActivity host, int what) {
    }

    @Override
    public boolean needShowRationale(int what) {
        return false;
    }
}
