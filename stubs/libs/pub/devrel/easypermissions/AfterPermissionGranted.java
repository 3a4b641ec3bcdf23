package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for EasyPermissions' AfterPermissionGranted, written for this app (the served version
 * needs androidx): marks the no-argument method that EasyPermissions.onRequestPermissionsResult
 * calls again once every permission asked with this request code has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    /** The request code the permissions were asked with. */
    int value();
}
