// Stand-in for the permissiongen library's @PermissionSuccess: marks the method run once the request code's permissions are granted.
package com.gaosubo.permissiongen.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSuccess {
    int requestCode();
}
