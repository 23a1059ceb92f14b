/*
 * Shows a screen with one button and moves on to LoginActivity, finishing this screen, once the
 * inherited permission check passes. It goes the same way when a permission result with its own
 * request code reports the first grant as given. Otherwise it shows a short toast.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class LocationRequestActivtiy extends BaseActivity {
    /**
     * Only permission results carrying this code are handled; results with any other code fall
     * through the switch unchanged.
     */
    private static final int REQUEST_CODE_LOC_PERMISSION = 1240;

    Button btn_allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_request_activtiy);
        btn_allow=(Button)findViewById(R.id.btn_allow);
        btn_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the check returns false, the tap does nothing on this screen.
                if (permissionManager.checkPermission(requiredPermissions)){
                    startActivityFinish(getApplicationContext(),LoginActivity.class);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOC_PERMISSION:
                // An empty result array counts as denied, and only the first entry is inspected
                // even when several permissions were asked.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startActivityFinish(getApplicationContext(), LoginActivity.class);
                } else {

                    // permission denied
                    Toast.makeText(activity, "Oh no", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
