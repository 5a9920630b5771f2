// Stand-in for the permissiongen library's PermissionGen: runtime permission requests answered through @PermissionSuccess/@PermissionFail methods.
package com.gaosubo.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gaosubo.permissiongen.internal.Utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PermissionGen {

    /** Runs the @PermissionSuccess(requestCode) method at once when everything is granted, else asks the user. */
    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        if (!Utils.isOverMarshmallow()) {
            invoke(activity, PermissionSuccess.class, requestCode);
            return;
        }
        List<String> denied = Utils.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        Method method = find(target.getClass(), type, requestCode);
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Method find(Class<?> cls, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getParameterTypes().length != 0) {
                    continue;
                }
                if (type == PermissionSuccess.class) {
                    PermissionSuccess a = m.getAnnotation(PermissionSuccess.class);
                    if (a != null && a.requestCode() == requestCode) {
                        return m;
                    }
                } else {
                    PermissionFail a = m.getAnnotation(PermissionFail.class);
                    if (a != null && a.requestCode() == requestCode) {
                        return m;
                    }
                }
            }
        }
        return null;
    }
}
