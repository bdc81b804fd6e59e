package com.tallelin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;

/**
 * Runtime permission requests and the dialog shown when one was denied.
 */
public abstract class PermissionUtils {

    /**
     * Asks for the permission; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, int requestId, String permission, boolean finishActivity) {
        // Only this one permission is asked for. requestId comes back with the result, so the
        // activity can tell which request it answers.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    /**
     * True when the permission is among the results and was granted.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // grantPermissions and grantResults are parallel arrays from the same callback. An empty
        // result, as after an interrupted request, falls through to false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells the user the permission is missing; closes the activity afterwards when asked to.
     */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        /**
         * The flag travels in the arguments bundle so it survives the fragment being recreated.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Location permission is needed to show your position on the map.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity() is null once the fragment is detached, so finishing is skipped then.
            if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY) && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
