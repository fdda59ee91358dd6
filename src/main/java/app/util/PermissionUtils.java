/*
 * Two independent helpers. checkAppOpPermission combines a runtime permission check with the
 * matching app-op mode. enqueueRequest attaches a completion listener to a ListenableFuture.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.google.common.util.concurrent.ListenableFuture;
import app.core.TaggedCallback;
import app.concurrent.AppExecutors;

import task.CallbackRunnable;

public final class PermissionUtils
{
   public static int checkAppOpPermission(Context ctx, String perm) {
     
     int myUid = Process.myUid();
     String pkgName = ctx.getPackageName();
     int permMode = ctx.checkPermission(perm, Process.myPid(), myUid);
     
     // A permission refused at the runtime level returns PERMISSION_DENIED before any app op is
     // consulted.
     if (permMode == PackageManager.PERMISSION_DENIED) {
       return PackageManager.PERMISSION_DENIED;
     }
     
     String op = null;
     if (Build.VERSION.SDK_INT >= 23)
       op = AppOpsManager.permissionToOp(perm);
     // Below API 23 no op is looked up, so such devices always return here once the runtime check
     // has passed.
     if (op == null) {
       // Can't handle the app op. Consider it available.
       return PackageManager.PERMISSION_GRANTED;
     }
     
     if (pkgName == null) {
       // Falls back to the first package that shares this UID. A UID with no packages counts as
       // denied.
       String[] packages = ctx.getPackageManager()
         .getPackagesForUid(myUid);
       if (packages == null || packages.length <= 0) {
         return PackageManager.PERMISSION_DENIED;
       }
       pkgName = packages[0];
     }
     
     int mode;
     if (Build.VERSION.SDK_INT >= 23) {
       AppOpsManager appOpsMgr = ctx.getSystemService(
           AppOpsManager.class);
       // noteProxyOpNoThrow records the use of the op and returns a mode instead of throwing.
       mode = appOpsMgr.noteProxyOpNoThrow(op, pkgName);
     } else {
       mode = AppOpsManager.MODE_IGNORED;
     }
     
     // -2: denied by the app op
     return (mode == AppOpsManager.MODE_ALLOWED) ? PackageManager.PERMISSION_GRANTED
       : -2;
   }

   public static void enqueueRequest(ListenableFuture<?> request, String tag) {
     // Under Guava's contract, the listener runs on AppExecutors.direct when the future completes,
     // or at once if it has already completed.
     request.addListener(new CallbackRunnable(request, 
       new TaggedCallback(tag, 2)), 
       AppExecutors.direct);
   }
}
