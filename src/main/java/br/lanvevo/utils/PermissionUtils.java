/*
 * Checks runtime permissions and asks the user for those not yet granted. validate checks each
 * permission with checkPermission; when any is missing, it requests only the missing ones from the
 * fragment or activity and returns false. The answer later arrives in that component's
 * onRequestPermissionsResult with the same requestCode, and the onRequestPermissionsResult helper
 * here reduces the grant array to one boolean. alertAndFinish closes the activity after showing
 * the msg_permission_error message.
 */
package br.lanvevo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.veltaren.utils.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Returns true without a request when every permission is already granted, including when none
     * are passed. Checks go through the fragment's activity, so the fragment must be attached.
     */
    public static boolean validate(Fragment frag, int requestCode, String... permissions) {
        List<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            boolean ok = checkPermission(frag.getActivity(), permission);
            if (!ok) {
                list.add(permission);
            }
        }
        if (list.isEmpty()) {
            // Tudo ok, tem todas as permissões.
            return true;
        }
        // Lista de permissões negadas
        String[] newPermissions = new String[list.size()];
        // Only the denied permissions are requested, and the fragment's own
        // onRequestPermissionsResult receives the answer.
        list.toArray(newPermissions);

        // Solicita as permissões
        frag.requestPermissions(newPermissions, requestCode);
        return false;
    }

    /**
     * Activity counterpart of the fragment overload; the answer comes to the activity's
     * onRequestPermissionsResult.
     */
    public static boolean validate(Activity act, int requestCode, String... permissions) {
        List<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            boolean ok = checkPermission(act, permission);
            if (!ok) {
                list.add(permission);
            }
        }
        if (list.isEmpty()) {
            // Tudo ok, tem todas as permissões.
            return true;
        }
        // Lista de permissões negadas
        String[] newPermissions = new String[list.size()];
        list.toArray(newPermissions);

        // Solicita as permissões
        ActivityCompat.requestPermissions(act, newPermissions, requestCode);
        return false;
    }


    public static boolean checkPermission(Context ctx, String permission) {
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both fine and coarse location must be granted; either one alone gives false.
     */
    public static boolean isGpsPermissionOk(Context ctx) {
        boolean fineOk = checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseOk = checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineOk && coarseOk;
    }

    public static boolean isExternalStoragePermissionOk(Context ctx) {
        boolean writeOk = checkPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readOk = checkPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
        return writeOk && readOk;
    }

    /**
     * True when no entry is PERMISSION_DENIED, so an empty grantResults array also gives true.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean ok = true;
        for (int result : grantResults) {
            if (result
                    == PackageManager.PERMISSION_DENIED) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Only the OK button finishes the activity, so closing the dialog any other way leaves the
     * activity running.
     */
    public static void alertAndFinish(final Activity activity) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity);

        aBuilder.setTitle(R.string.app_name)
                .setMessage(R.string.msg_permission_error
                );

        aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        AlertDialog alert = aBuilder.create();
        alert.show();
    }
}
